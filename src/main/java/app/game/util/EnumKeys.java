package app.game.util;

import b.a.a.U;
import b.a.a.ya;
import app.protocol.rpc.groupfour.Lookup;
import app.protocol.rpc.groupthree.Catalog;

import com.badlogic.gdx.assets.AssetManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class EnumKeys extends Localizer {
	/**
	 * Filled once when the class loads; keyOf rejects every value outside it.
	 */
	final static Set<ya> allowedEnums = buildAllowedEnums();

	public EnumKeys (AssetManager assetManager) {
		super(assetManager, "Enums");
	}

	/**
	 * Keys take the form "<TypeName>.<camelCaseValue>" in the "Enums" bundle.
	 */
	public String keyOf (ya value) {
		if (!allowedEnums.contains(value)) {
			throw new IllegalStateException("Enum is not allowed: " + value);
		}
		U.e descriptor = value.a();
		return localize(enumName(descriptor) + "." + EnumNames.toCamelCase(descriptor));
	}

	private String enumName (U.e descriptor) {
		U.d_2 containingType = descriptor.k();
		String containingTypeName = containingType.f();
		if (!containingTypeName.equals("Enum")) {
			return containingTypeName;
		}
		// A type named "Enum" takes the name of the type that encloses it
		String[] nameParts = containingType.d().split("\\.");
		return nameParts[nameParts.length - 2];
	}

	private static Set<ya> buildAllowedEnums () {
		Set<ya> allowedEnums = new HashSet<>();
		allowedEnums.addAll(Arrays.asList(Lookup.Kind.Variant.values()));
		allowedEnums.addAll(Arrays.asList(Catalog.Entry.SlotKind.values()));
		return allowedEnums;
	}
}
