/*
 * Formats protobuf enum value names for display or lookup keys: FOO_BAR becomes fooBar through
 * toCamelCase and Foo bar through toTitleCase.
 */
package app.game.util;

import com.google.protobuf.Descriptors;

public class EnumNames {

	public static String toCamelCase (Descriptors.EnumValueDescriptor descriptor) {
		String[] nameParts = descriptor.getName().split("_");
		StringBuilder builder = new StringBuilder();
		for (String namePart : nameParts) {
			// Only the first part is lower-cased without capitalizing. An empty later part, as
			// from a double underscore, makes capitalize throw, since substring(0, 1) needs a
			// character.
			builder.append(builder.length() == 0 ? namePart.toLowerCase() : capitalize(namePart));
		}
		return builder.toString();
	}

	public static String toTitleCase (Descriptors.EnumValueDescriptor descriptor) {
		return capitalize(descriptor.getName());
	}

	private static String capitalize (String str) {
		return str.substring(0, 1).toUpperCase() + str.substring(1).replace('_', ' ').toLowerCase();
	}
}
