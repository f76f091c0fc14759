package app.game.util;

import game.types.world.Geometry;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class UiConstants {
	public static final Color gray = Color.GRAY;
	public static final Color lightGray = Color.LIGHT_GRAY;

	/**
	 * The four facings of Heading.Direction, every value but UNKNOWN; LayoutUtil.sizeOf divides
	 * region widths by three times this count.
	 */
	public static final int facingCount = Geometry.Heading.Direction.values().length - 1;

	/**
	 * In the first ten pairs the second id is always the first plus 137. Pair order is not
	 * ascending: (7, 144) comes last. The last ten entries hold a single id each, F1 to F10.
	 */
	public static final List<List<Integer>> hotkeyKeyCodes = Arrays.asList(
		Arrays.asList(8, 145),
		Arrays.asList(9, 146),
		Arrays.asList(10, 147),
		Arrays.asList(11, 148),
		Arrays.asList(12, 149),
		Arrays.asList(13, 150),
		Arrays.asList(14, 151),
		Arrays.asList(15, 152),
		Arrays.asList(16, 153),
		Arrays.asList(7, 144),
		Collections.singletonList(Input.Keys.F1),
		Collections.singletonList(Input.Keys.F2),
		Collections.singletonList(Input.Keys.F3),
		Collections.singletonList(Input.Keys.F4),
		Collections.singletonList(Input.Keys.F5),
		Collections.singletonList(Input.Keys.F6),
		Collections.singletonList(Input.Keys.F7),
		Collections.singletonList(Input.Keys.F8),
		Collections.singletonList(Input.Keys.F9),
		Collections.singletonList(Input.Keys.F10)
	);
}
