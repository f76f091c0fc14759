/*
 * Turns an allowed protobuf enum value into a localized label from the Enums bundle, keyed by the
 * enum type's name and the value name in camel case. Values of any enum type outside allowedEnums
 * are rejected with IllegalStateException before any lookup.
 */
package app.game.util;

import com.google.protobuf.Descriptors;
import app.common.model.equipment.slots.Equipment.Slot;
import com.google.protobuf.ProtocolMessageEnum;
import game.types.player.Titles;

import com.badlogic.gdx.assets.AssetManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class EnumKeys extends Localizer {
	/**
	 * Filled once when the class loads; enumName rejects every value outside it.
	 */
	final static Set<ProtocolMessageEnum> allowedEnums = buildAllowedEnums();

	public EnumKeys (AssetManager assetManager) {
		super(assetManager, "Enums");
	}

	public String enumName (ProtocolMessageEnum value) {
		if (!allowedEnums.contains(value)) {
			throw new IllegalStateException("Enum is not allowed: " + value);
		}
		Descriptors.EnumValueDescriptor descriptor = value.getValueDescriptor();
		return localize(typeName(descriptor) + "." + EnumNames.toCamelCase(descriptor));
	}

	private String typeName (Descriptors.EnumValueDescriptor descriptor) {
		Descriptors.EnumDescriptor containingType = descriptor.getType();
		String containingTypeName = containingType.getName();
		if (!containingTypeName.equals("Enum")) {
			return containingTypeName;
		}
		// A type named "Enum" takes the name of the type that encloses it
		String[] nameParts = containingType.getFullName().split("\\.");
		// For a full name a.b.Outer.Enum the parts are [a, b, Outer, Enum], and index length - 2
		// picks Outer, giving keys like Outer.valueName. A full name with no dot would index -1
		// and throw.
		return nameParts[nameParts.length - 2];
	}

	private static Set<ProtocolMessageEnum> buildAllowedEnums () {
		Set<ProtocolMessageEnum> allowedEnums = new HashSet<>();
		allowedEnums.addAll(Arrays.asList(Titles.Title.Type.values()));
		allowedEnums.addAll(Arrays.asList(Slot.values()));
		return allowedEnums;
	}
}
