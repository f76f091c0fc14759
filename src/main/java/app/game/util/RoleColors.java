/*
 * Maps a role to a light or dark color pair defined here. Only MODERATOR and PLAYER have their own
 * colors.
 */
package app.game.util;

import game.types.player.Roles;
import com.badlogic.gdx.graphics.Color;

public class RoleColors {
	static final Color lightPlayerColor = Color.valueOf("bdb8b9ff");
	public static final Color darkPlayerColor = Color.valueOf("7b7173ff");

	public static final Color darkModeratorColor = Color.valueOf("ff8f00ff");
	static final Color lightModeratorColor = Color.valueOf("ffc780ff");

	public static Color getLightRoleColor (Roles.Role.Type userRole) {
		switch (userRole) {
			case MODERATOR:
				return lightModeratorColor;
			case PLAYER:
				return lightPlayerColor;
			default:
				// Other roles get libGDX's shared Color.WHITE instance. A caller that modifies a
				// returned color alters it for all users, and the same holds for the fields here.
				return Color.WHITE;
		}
	}

	public static Color getDarkRoleColor (Roles.Role.Type userRole) {
		switch (userRole) {
			case MODERATOR:
				return darkModeratorColor;
			case PLAYER:
				return darkPlayerColor;
			default:
				return Color.WHITE;
		}
	}
}
