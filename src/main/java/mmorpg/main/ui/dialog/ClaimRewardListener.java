package mmorpg.main.ui.dialog;

import app.ui.ActionClickListener;

/**
 * Forwards a click to the owner's claimReward.
 */
class ClaimRewardListener extends ActionClickListener {
    final DailyRewardPanel owner;

    ClaimRewardListener(DailyRewardPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.claimReward();
    }
}
