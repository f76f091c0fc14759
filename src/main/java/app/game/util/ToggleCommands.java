/*
 * Sets auto-walk or follow mode on the level, then shows a localized message naming the new state.
 */
package app.game.util;

import app.session2.LevelState;
import app.entity.TextEntity;

public class ToggleCommands {

	public static void setAutoWalk (boolean autoWalk, LevelState level, Localizer localizer) {
		level.setReady(autoWalk);
		// Runs on both enabling and disabling, so after either toggle the level's facing matches
		// the player's current direction.
		level.setFacing(level.getPlayer().getDirection());

		String messageKey = autoWalk ? "autoWalkEnabled" : "autoWalkDisabled";
		level.showMessage(new TextEntity(localizer.localize(messageKey)));
	}

	public static void setFollowMode (LevelState.FollowMode followMode, LevelState level, Localizer localizer) {
		level.setFollowMode(followMode);

		String messageKey;
		switch (followMode) {
			case FOLLOW_TARGET:
				messageKey = "followTargetEnabled";
				break;
			case FOLLOW_FRIENDLY_TARGET:
				messageKey = "followFriendlyTargetEnabled";
				break;
			// Any other FollowMode value shows the disabled message. A null mode reaches
			// setFollowMode before the switch throws.
			default:
				messageKey = "followTargetDisabled";
				break;
		}

		level.showMessage(new TextEntity(localizer.localize(messageKey)));
	}
}
