package app.game.util;

import b.a.a.U;

public class EnumNames {

	/**
	 * Example: "SLOT_KIND_EXTRA" becomes "slotKindExtra".
	 */
	public static String toCamelCase (U.e descriptor) {
		String[] nameParts = descriptor.f().split("_");
		StringBuilder builder = new StringBuilder();
		for (String namePart : nameParts) {
			builder.append(builder.length() == 0 ? namePart.toLowerCase() : capitalize(namePart));
		}
		return builder.toString();
	}

	public static String toTitleCase (U.e descriptor) {
		return capitalize(descriptor.f());
	}

	/**
	 * Example: "SLOT_KIND" becomes "Slot kind". An empty part, such as one from a double
	 * underscore, throws StringIndexOutOfBoundsException.
	 */
	private static String capitalize (String str) {
		return str.substring(0, 1).toUpperCase() + str.substring(1).replace('_', ' ').toLowerCase();
	}
}
