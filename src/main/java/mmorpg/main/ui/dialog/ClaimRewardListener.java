package mmorpg.main.ui.dialog;

import app.ui.ActionClickListener;

/**
 * Forwards a click to the owner's claimReward.
 */
class ClaimRewardListener extends ActionClickListener {
    final QuestRewardTab owner;

    ClaimRewardListener(QuestRewardTab owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.claimReward();
    }
}
