/*
 * Decides whether gameplay conditions hold against a player's level state and a clock. A list of
 * conditions passes only when each one does. Each condition is sent by its type to a small
 * matcher: a threshold on the player's level, quest progress compared by kind and operator, event
 * timers, equipped items, backpack counts, gold, or the current minute of the hour. Dialog trees
 * reuse the same per-condition check on each choice, walking from node 0 through the choices whose
 * conditions hold.
 */
package app.game.util;

import game.protocol.ItemMessages;
import app.common.model.equipment.slots.Equipment.Slot;
import app.rpc.protocol.PlayerData;
import app.game.rpc.groupfive.Quest;
import app.game.rpc.requirement.Requirement.Condition;
import app.game.shop.item.Dialogs;
import app.session2.LevelState;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

public class ConditionEvaluator {
    /**
     * An empty list returns true. Checking stops at the first failing condition, so later
     * conditions are not evaluated.
     */
    public static boolean allConditionsMet(List<Condition> conditions, LevelState levelState, Clock clock) {
        for(Condition condition : conditions) {
            if(!conditionMet(condition, levelState, clock)) return false;
        }
        return true;
    }

    /**
     * Returns true when some path of passable choices, starting from the root node, reaches a
     * choice marked as an end.
     */
    public static boolean evaluateDialogTree(List<Dialogs.Tree.Node> tree, LevelState levelState, Clock clock) {
        // evaluation starts at the node with index 0
        return evaluateNode(findNode(0, tree), levelState, clock, tree);
    }

    /**
     * A missing quest state is treated as kind STATE_NOT_SET with value 0. That kind never equals
     * STATE_VALUE, so for a player without the quest only NOT_EQUAL passes.
     */
    private static boolean stateValueMatches(Quest.State state, int value, Condition.Progress.Op op) {
        return valuesMatch(state == null ? Quest.State.Kind.STATE_NOT_SET : state.getKind(), Quest.State.Kind.STATE_VALUE, state == null ? 0 : state.getValue(), value, op);
    }

    /**
     * Matches on presence alone: EQUAL holds when the quest has no stored state, and NOT_EQUAL
     * holds when it has any state. Every other operator fails.
     */
    private static boolean stateNotSetMatches(Quest.State state, Condition.Progress.Op op) {
        if(op == Condition.Progress.Op.EQUAL) {
            return state == null;
        } else if(op == Condition.Progress.Op.NOT_EQUAL) {
            return state != null;
        } else {
            return false;
        }
    }

    /**
     * Tries every choice whose condition holds. An end choice returns true at once; any other
     * choice recurses into the node at its next index, and the loop keeps exploring after a true
     * branch. Each recursive call gets the tree without the current node, so a path cannot revisit
     * a node already on it and cycles terminate. A next index that is absent or already removed
     * yields the default node, which has no choices, so that branch is false.
     */
    private static boolean evaluateNode(Dialogs.Tree.Node node, LevelState levelState, Clock clock, List<Dialogs.Tree.Node> tree) {
        boolean nodeMet = false;
        for(Dialogs.Tree.Node.Choice choice : node.getChoicesList()) {
            if(!conditionMet(choice.getCondition(), levelState, clock)) continue;
            if(choice.getEnd()) return true;
            nodeMet |= evaluateNode(findNode(choice.getNextIndex(), tree), levelState, clock, tree.stream().filter(other -> other != node).collect(Collectors.toList()));
        }
        return nodeMet;
    }

    /**
     * Uses the same missing-state rule as the other count matchers, comparing the stored monsters
     * count.
     */
    private static boolean monstersCountMatches(Quest.State state, int value, Condition.Progress.Op op) {
        return valuesMatch(state == null ? Quest.State.Kind.STATE_NOT_SET : state.getKind(), Quest.State.Kind.MONSTERS_COUNT, state == null ? 0 : state.getMonstersCount(), value, op);
    }

    /**
     * Matches on each node's index field rather than its list position. When indexes repeat, the
     * first match wins; when none matches, the default instance is returned.
     */
    private static Dialogs.Tree.Node findNode(int index, List<Dialogs.Tree.Node> tree) {
        for(Dialogs.Tree.Node node : tree) {
            if(node.getIndex() == index) return node;
        }
        return Dialogs.Tree.Node.getDefaultInstance();
    }

    /**
     * Condition types without a case here are treated as met.
     */
    private static boolean conditionMet(Condition condition, LevelState levelState, Clock clock) {
        switch(condition.getType()) {
            case LEVEL: return matchesThreshold(condition.getLevel(), levelState.getPlayer().getLevel());
            case QUEST:  return progressMatches(condition.getQuestId(), levelState.getQuestStates());
            // Premium status is read from the player's enabled flag.
            case IS_PREMIUM: return levelState.getPlayer().isEnabled();
            case EVENT_ACTIVE: return isBelowThreshold(condition.getEventId(), levelState.getEventTimeLeft());
            case WITH_EQUIPMENT: return hasTypeId(condition.getEquipment().getSlot(), levelState.getEquipment());
            case CONTAINS_ITEM_IN_BACKPACK: return hasEnoughCount(condition.getItems(), levelState.getInventory());
            case TIME_OF_DAY:
                return isInMinuteList(condition.getTimeWindow().getMinutesList(), clock);
            // The gold check is inclusive, so holding exactly the required amount passes.
            case HAS_AT_LEAST_GOLD_AMOUNT: return levelState.getGold() >= condition.getGold().getAmount();
            default: return true;
        }
    }

    /**
     * The target state's kind selects the comparison. The player's current state is looked up by
     * quest id and is null when the player has none. A target kind without a case makes the
     * condition fail.
     */
    private static boolean progressMatches(Condition.Progress progress, Map<Integer, Quest.State> questStates) {
        Quest.State current = questStates.get(progress.getQuestId());
        Quest.State target = progress.getState();
        Condition.Progress.Op op = progress.getOp();
        switch (target.getKind()) {
            case COMPLETED: return completedMatches(current, op);
            case ITEMS_COUNT: return itemsCountMatches(current, target.getItemsCount(), op);
            case MONSTERS_COUNT: return monstersCountMatches(current, target.getMonstersCount(), op);
            case STATE_VALUE: return stateValueMatches(current, target.getValue(), op);
            case STATE_NOT_SET: return stateNotSetMatches(current, op);
            default: return false;
        }
    }

    /**
     * A null state becomes kind STATE_NOT_SET, so against an ITEMS_COUNT target only NOT_EQUAL can
     * pass.
     */
    private static boolean itemsCountMatches(Quest.State state, int value, Condition.Progress.Op op) {
        return valuesMatch(state == null ? Quest.State.Kind.STATE_NOT_SET : state.getKind(), Quest.State.Kind.ITEMS_COUNT, state == null ? 0 : state.getItemsCount(), value, op);
    }


    /**
     * A quest with no stored state counts as not completed, so for it NOT_EQUAL passes and EQUAL
     * fails.
     */
    private static boolean completedMatches(Quest.State state, Condition.Progress.Op op) {
        if(op == Condition.Progress.Op.EQUAL) {
            return state != null && state.getCompleted();
        } else if(op == Condition.Progress.Op.NOT_EQUAL) {
            return state == null || !state.getCompleted();
        } else {
            return false;
        }
    }

    /**
     * When the stored kind differs from the expected kind, the values are not compared and only
     * NOT_EQUAL holds. Otherwise the operator decides, and the bitwise forms test whether every
     * bit of value is set. For example, a stored 6 (binary 110) with value 4 passes
     * BITWISE_AND_EQUALS, while value 1 passes BITWISE_AND_NOT_EQUALS.
     */
    private static boolean valuesMatch(Quest.State.Kind stateKind, Quest.State.Kind valueKind, int stateValue, int value, Condition.Progress.Op op) {
        if(stateKind != valueKind) {
            return op == Condition.Progress.Op.NOT_EQUAL;
        } else switch (op) {
            case EQUAL: return stateValue == value;
            case NOT_EQUAL: return stateValue != value;
            case EQUAL_OR_LESS_THAN: return stateValue <= value;
            case EQUAL_OR_GREATER_THAN: return stateValue >= value;
            case BITWISE_AND_EQUALS: return (stateValue & value) == value;
            case BITWISE_AND_NOT_EQUALS: return (stateValue & value) != value;
            default: return false;
        }
    }

    /**
     * Only the two inclusive bounds are checked; any other operator, such as EQUAL, lets every
     * level pass. Example: a threshold of at least 10 passes levels 10 and 11 and fails level 9.
     */
    private static boolean matchesThreshold(Condition.Threshold threshold, int value) {
        switch(threshold.getOp()) {
            case EQUAL_OR_GREATER_THAN: return value >= threshold.getValue();
            case EQUAL_OR_LESS_THAN: return value <= threshold.getValue();
            default: return true;
        }
    }

    /**
     * An event with no timer entry counts as inactive. Otherwise its remaining time must be
     * strictly below the limit, so a timer equal to the limit fails.
     */
    private static boolean isBelowThreshold(Condition.Limit limit, Map<Integer, Float> eventTimers) {
        Float timer = eventTimers.get(limit.getKey());
        return timer != null && timer < limit.getLimit();
    }

    /**
     * Scans every equipped item regardless of slot and passes if any has the given type id. An
     * empty equipment map fails.
     */
    private static boolean hasTypeId(int typeId, Map<Slot, PlayerData.EquippedItem> equipment) {
        for(PlayerData.EquippedItem item : equipment.values()) {
            if(item.getTypeId() == typeId) return true;
        }
        return false;
    }

    /**
     * Counts are summed across all inventory entries of the type, so stacks of 3 and 4 satisfy a
     * required count of 7. A required count of zero or less passes even when none are held.
     */
    private static boolean hasEnoughCount(Condition.Items items, Map<Integer, ItemMessages.Item> inventory) {
        int count = 0;
        for(ItemMessages.Item slot : inventory.values()) {
            if(slot.getTypeId() == items.getTypeId()) count += slot.getCount();
        }
        return count >= items.getCount();
    }

    private static boolean isInMinuteList(List<Integer> minutes, Clock clock) {
        // Epoch milliseconds are turned into whole minutes and reduced mod 60. For example,
        // 3,723,000 ms is 62 minutes, giving minute 2, and the list must contain that exact
        // minute.
        int minuteOfHour = (int) (TimeUnit.MILLISECONDS.toMinutes(clock.getCurrentTimeMillis()) % 60);
        return minutes.contains(minuteOfHour);
    }

}
