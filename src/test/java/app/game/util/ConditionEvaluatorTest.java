/*
 * Checks that ConditionEvaluator.evaluateDialogTree, given dialog nodes, a level state and a
 * Clock, still finds a chain that reaches an end choice when another choice loops back to an
 * earlier node. The node and choice helpers build the protobuf messages with only an index and a
 * next index or an end flag.
 */
package app.game.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.game.shop.item.Dialogs;
import app.session2.LevelState;
import app.session2.TestWorld;
import game.types.player.Titles;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ConditionEvaluatorTest {

    private static Dialogs.Tree.Node node(int index, Dialogs.Tree.Node.Choice... choices) {
        return Dialogs.Tree.Node.newBuilder().setIndex(index).addAllChoices(Arrays.asList(choices)).build();
    }

    private static Dialogs.Tree.Node.Choice next(int index) {
        return Dialogs.Tree.Node.Choice.newBuilder().setNextIndex(index).build();
    }

    @Test
    public void aChoiceBackToAnEarlierNodeEndsThatChainAndTheOthersAreStillTried() {
        LevelState level = TestWorld.level(2, 2, 1, Titles.Title.Type.MAGE);
        Dialogs.Tree.Node.Choice end = Dialogs.Tree.Node.Choice.newBuilder().setEnd(true).build();
        // Node 1 offers both a loop back to node 0 and an end choice, so following the loop first
        // must not hide the end choice, and the result is true.
        List<Dialogs.Tree.Node> backToStartThenEnd = Arrays.asList(node(0, next(1)), node(1, next(0), end));
        assertTrue(ConditionEvaluator.evaluateDialogTree(backToStartThenEnd, level, new Clock()));
        // With only the loop there is no end choice anywhere, so the call must return false rather
        // than keep cycling between nodes 0 and 1.
        List<Dialogs.Tree.Node> onlyBackToStart = Arrays.asList(node(0, next(1)), node(1, next(0)));
        assertFalse(ConditionEvaluator.evaluateDialogTree(onlyBackToStart, level, new Clock()));
    }
}
