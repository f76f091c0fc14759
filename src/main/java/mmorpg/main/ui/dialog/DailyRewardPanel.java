/*
 * Popup for the daily reward: an info text and a claim button that sends a ClaimRequest over the
 * legacy connection. claimReward and refresh read the same two pieces of session state, the
 * pending claim set when a request goes out and the profile's claimed flag. claimReward refuses
 * while either blocks, and refresh disables the button under the same two conditions. The button
 * exists only once createContent has run.
 */
package mmorpg.main.ui.dialog;

import app.assets.UiAssets;
import app.bundle.ResourcePair;
import app.entity.TextEntity;
import app.game.util.GamePrefs;
import app.game.util.Localizer;
import app.net.LegacyGameClient;
import app.session2.LevelState;
import app.ui.ColoredTextButton;
import game.protocol.GameMessages;
import mmorpg.main.ui.guide.DailyRewardGuide;
import mmorpg.main.ui.guide.Guide;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

/**
 * The daily reward: one claim a day, answered with the items it gives. The profile says whether
 * today's reward was claimed.
 */
public class DailyRewardPanel extends PopupDialog {
    /**
     * Null until createContent runs; refresh checks for that.
     */
    private ColoredTextButton claimButton;

    public DailyRewardPanel(LevelState session, LegacyGameClient connection, UiAssets skin, GamePrefs prefs, ResourcePair gameData) {
        super(session, connection, skin, prefs, gameData);
    }

    @Override
    protected String getTitle() {
        return new Localizer(skin, "DailyReward").localize("title");
    }

    @Override
    protected Image getIcon() {
        return new Image(skin.getSkin().getRegion("icon_reward"));
    }

    @Override
    protected Guide getGuide() {
        return new DailyRewardGuide(skin);
    }

    @Override
    protected Actor createContent() {
        Localizer local = new Localizer(skin, "DailyReward");
        Label info = new Label(local.localize("info"), skin.getSkin(), "small");
        info.setWrap(true);
        info.setAlignment(Align.center);
        claimButton = new ColoredTextButton(local.localize("claim"), skin.getSkin(), "big");
        claimButton.setName("claimButton");
        // Clicks go through ClaimRewardListener to claimReward, which repeats the checks that
        // refresh applies to the button.
        claimButton.addListener(new ClaimRewardListener(this));
        Table table = new Table();
        table.add(info).prefWidth(300f).row();
        table.add(claimButton).padTop(8f);
        return table;
    }

    /** Sends the claim; one at a time, and none once today's reward was taken. */
    final void claimReward() {
        // Two cases are refused: a claim already waiting for its answer, or today's reward already
        // taken; either way the generic "notPossible" text from the "Status" bundle is shown and
        // nothing is sent.
        if (session.getPendingClaim() != null || session.getProfile().getRewardClaimed()) {
            session.showMessage(new TextEntity(new Localizer(skin, "Status").localize("notPossible")));
            return;
        }
        // The request carries no fields, so the default instance is the whole payload, wrapped in
        // a LegacyClientMessage.
        GameMessages.ClaimRequest claim = GameMessages.ClaimRequest.getDefaultInstance();
        GameMessages.LegacyClientMessage.Builder request = GameMessages.LegacyClientMessage.newBuilder();
        request.setClaimRequest(claim);
        connection.sendMessage(request.build());
        // Set after the send; while set it blocks further claims and keeps the button disabled.
        session.setPendingClaim(claim);
    }

    /** True while today's reward waits to be claimed. */
    @Override
    public boolean refresh() {
        boolean nowClaimed = session.getProfile().getRewardClaimed();
        if (claimButton != null) {
            // For example, not claimed with a claim pending gives disabled true and returns true;
            // once claimed, disabled stays true and the result is false.
            claimButton.setDisabled(nowClaimed || session.getPendingClaim() != null);
        }
        // Depends only on the claimed flag, so a claim still in flight counts as waiting.
        return !nowClaimed;
    }
}
