/*
 * Holds the named accent colors, a 192-entry color list and tint helpers. The helpers set an
 * actor's color and return that same actor, so they can wrap a constructor call inline.
 * registerColors publishes yellow under the name hltd in libGDX's global Colors table, which font
 * markup looks up by name. It has to run before any markup text using that name is laid out.
 */
package app.game.util;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.Arrays;
import java.util.List;

public class Palette {

	/**
	 * Each string is parsed once at class load by Color.valueOf as RRGGBBAA hex. libGDX Color
	 * objects are mutable, and these same instances also sit in palette. Calling set or mul on one
	 * changes the field and its palette entry together.
	 */
	public static final Color red = Color.valueOf("e53935ff");
	public static final Color cyan = Color.valueOf("00acc1ff");
	public static final Color yellow = Color.valueOf("fbc02dff");

	public static void registerColors () {
		// Putting the name again replaces the earlier entry, so calling this more than once is
		// harmless.
		Colors.put("hltd", yellow);
	}

	/**
	 * The generic type lets the caller keep the actor's own class, as in a Label passed in and a
	 * Label returned.
	 */
	public static <A extends Actor> A tintYellow (A actor) {
		actor.setColor(yellow);
		return actor;
	}

	public static <A extends Actor> A tintCyan (A actor) {
		actor.setColor(cyan);
		return actor;
	}

	public static <A extends Actor> A tintRed (A actor) {
		actor.setColor(red);
		return actor;
	}

	/**
	 * When cond is false the actor keeps whatever color it already had, so this never resets a
	 * color to white.
	 */
	public static <A extends Actor> A tintRedIf (boolean cond, A actor) {
		if (cond) {
			tintRed(actor);
		}
		return actor;
	}

	/**
	 * Static initializers run top to bottom. Because this list is declared after red, cyan and
	 * yellow, those fields are already set when they are placed at indices 6, 76 and 127. Moving
	 * it above them would put nulls there. Arrays.asList gives a fixed-size list: set works, but
	 * add and remove throw UnsupportedOperationException. Every entry ends in ff, so all are fully
	 * opaque. Inserting or removing an entry shifts the index of every later color.
	 */
	public static final List<Color> palette = Arrays.asList(
		Color.valueOf("ffebeeff"),
		Color.valueOf("ffcdd2ff"),
		Color.valueOf("ef9a9aff"),
		Color.valueOf("e57373ff"),
		Color.valueOf("ef5350ff"),
		Color.valueOf("f44336ff"),
		red,
		Color.valueOf("d32f2fff"),
		Color.valueOf("c62828ff"),
		Color.valueOf("b71c1cff"),
		Color.valueOf("fce4ecff"),
		Color.valueOf("f8bbd0ff"),
		Color.valueOf("f48fb1ff"),
		Color.valueOf("f06292ff"),
		Color.valueOf("ec407aff"),
		Color.valueOf("e91e63ff"),
		Color.valueOf("d81b60ff"),
		Color.valueOf("c2185bff"),
		Color.valueOf("ad1457ff"),
		Color.valueOf("880e4fff"),
		Color.valueOf("f3e5f5ff"),
		Color.valueOf("e1bee7ff"),
		Color.valueOf("ce93d8ff"),
		Color.valueOf("ba68c8ff"),
		Color.valueOf("ab47bcff"),
		Color.valueOf("9c27b0ff"),
		Color.valueOf("8e24aaff"),
		Color.valueOf("7b1fa2ff"),
		Color.valueOf("6a1b9aff"),
		Color.valueOf("4a148cff"),
		Color.valueOf("ede7f6ff"),
		Color.valueOf("d1c4e9ff"),
		Color.valueOf("b39ddbff"),
		Color.valueOf("9575cdff"),
		Color.valueOf("7e57c2ff"),
		Color.valueOf("673ab7ff"),
		Color.valueOf("5e35b1ff"),
		Color.valueOf("512da8ff"),
		Color.valueOf("4527a0ff"),
		Color.valueOf("311b92ff"),
		Color.valueOf("e8eaf6ff"),
		Color.valueOf("c5cae9ff"),
		Color.valueOf("9fa8daff"),
		Color.valueOf("7986cbff"),
		Color.valueOf("5c6bc0ff"),
		Color.valueOf("3f51b5ff"),
		Color.valueOf("3949abff"),
		Color.valueOf("303f9fff"),
		Color.valueOf("283593ff"),
		Color.valueOf("1a237eff"),
		Color.valueOf("e3f2fdff"),
		Color.valueOf("bbdefbff"),
		Color.valueOf("90caf9ff"),
		Color.valueOf("64b5f6ff"),
		Color.valueOf("42a5f5ff"),
		Color.valueOf("2196f3ff"),
		Color.valueOf("1e88e5ff"),
		Color.valueOf("1976d2ff"),
		Color.valueOf("1565c0ff"),
		Color.valueOf("0d47a1ff"),
		Color.valueOf("e1f5feff"),
		Color.valueOf("b3e5fcff"),
		Color.valueOf("81d4faff"),
		Color.valueOf("4fc3f7ff"),
		Color.valueOf("29b6f6ff"),
		Color.valueOf("03a9f4ff"),
		Color.valueOf("039be5ff"),
		Color.valueOf("0288d1ff"),
		Color.valueOf("0277bdff"),
		Color.valueOf("01579bff"),
		Color.valueOf("e0f7faff"),
		Color.valueOf("b2ebf2ff"),
		Color.valueOf("80deeaff"),
		Color.valueOf("4dd0e1ff"),
		Color.valueOf("26c6daff"),
		Color.valueOf("00bcd4ff"),
		cyan,
		Color.valueOf("0097a7ff"),
		Color.valueOf("00838fff"),
		Color.valueOf("006064ff"),
		Color.valueOf("e0f2f1ff"),
		Color.valueOf("b2dfdbff"),
		Color.valueOf("80cbc4ff"),
		Color.valueOf("4db6acff"),
		Color.valueOf("26a69aff"),
		Color.valueOf("009688ff"),
		Color.valueOf("00897bff"),
		Color.valueOf("00796bff"),
		Color.valueOf("00695cff"),
		Color.valueOf("004d40ff"),
		Color.valueOf("e8f5e9ff"),
		Color.valueOf("c8e6c9ff"),
		Color.valueOf("a5d6a7ff"),
		Color.valueOf("81c784ff"),
		Color.valueOf("66bb6aff"),
		Color.valueOf("4caf50ff"),
		Color.valueOf("43a047ff"),
		Color.valueOf("388e3cff"),
		Color.valueOf("2e7d32ff"),
		Color.valueOf("1b5e20ff"),
		Color.valueOf("f1f8e9ff"),
		Color.valueOf("dcedc8ff"),
		Color.valueOf("c5e1a5ff"),
		Color.valueOf("aed581ff"),
		Color.valueOf("9ccc65ff"),
		Color.valueOf("8bc34aff"),
		Color.valueOf("7cb342ff"),
		Color.valueOf("689f38ff"),
		Color.valueOf("558b2fff"),
		Color.valueOf("33691eff"),
		Color.valueOf("f9fbe7ff"),
		Color.valueOf("f0f4c3ff"),
		Color.valueOf("e6ee9cff"),
		Color.valueOf("dce775ff"),
		Color.valueOf("d4e157ff"),
		Color.valueOf("cddc39ff"),
		Color.valueOf("c0ca33ff"),
		Color.valueOf("afb42bff"),
		Color.valueOf("9e9d24ff"),
		Color.valueOf("827717ff"),
		Color.valueOf("fffde7ff"),
		Color.valueOf("fff9c4ff"),
		Color.valueOf("fff59dff"),
		Color.valueOf("fff176ff"),
		Color.valueOf("ffee58ff"),
		Color.valueOf("ffeb3bff"),
		Color.valueOf("fdd835ff"),
		yellow,
		Color.valueOf("f9a825ff"),
		Color.valueOf("f57f17ff"),
		Color.valueOf("fff8e1ff"),
		Color.valueOf("ffecb3ff"),
		Color.valueOf("ffe082ff"),
		Color.valueOf("ffd54fff"),
		Color.valueOf("ffca28ff"),
		Color.valueOf("ffc107ff"),
		Color.valueOf("ffb300ff"),
		Color.valueOf("ffa000ff"),
		Color.valueOf("ff8f00ff"),
		Color.valueOf("ff6f00ff"),
		Color.valueOf("fff3e0ff"),
		Color.valueOf("ffe0b2ff"),
		Color.valueOf("ffcc80ff"),
		Color.valueOf("ffb74dff"),
		Color.valueOf("ffa726ff"),
		Color.valueOf("ff9800ff"),
		Color.valueOf("fb8c00ff"),
		Color.valueOf("f57c00ff"),
		Color.valueOf("ef6c00ff"),
		Color.valueOf("e65100ff"),
		Color.valueOf("fbe9e7ff"),
		Color.valueOf("ffccbcff"),
		Color.valueOf("ffab91ff"),
		Color.valueOf("ff8a65ff"),
		Color.valueOf("ff7043ff"),
		Color.valueOf("ff5722ff"),
		Color.valueOf("f4511eff"),
		Color.valueOf("e64a19ff"),
		Color.valueOf("d84315ff"),
		Color.valueOf("bf360cff"),
		Color.valueOf("efebe9ff"),
		Color.valueOf("d7ccc8ff"),
		Color.valueOf("bcaaa4ff"),
		Color.valueOf("a1887fff"),
		Color.valueOf("8d6e63ff"),
		Color.valueOf("795548ff"),
		Color.valueOf("6d4c41ff"),
		Color.valueOf("5d4037ff"),
		Color.valueOf("4e342eff"),
		Color.valueOf("3e2723ff"),
		Color.valueOf("fafafaff"),
		Color.valueOf("f5f5f5ff"),
		Color.valueOf("eeeeeeff"),
		Color.valueOf("e0e0e0ff"),
		Color.valueOf("bdbdbdff"),
		Color.valueOf("9e9e9eff"),
		Color.valueOf("757575ff"),
		Color.valueOf("616161ff"),
		Color.valueOf("424242ff"),
		Color.valueOf("212121ff"),
		Color.valueOf("eceff1ff"),
		Color.valueOf("cfd8dcff"),
		Color.valueOf("b0bec5ff"),
		Color.valueOf("90a4aeff"),
		Color.valueOf("78909cff"),
		Color.valueOf("607d8bff"),
		Color.valueOf("546e7aff"),
		Color.valueOf("455a64ff"),
		Color.valueOf("37474fff"),
		Color.valueOf("263238ff"),
		Color.valueOf("ffffffff"),
		Color.valueOf("000000ff")
	);
}
