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
	 * The keys of the hotkey slots, by slot: 1 to 9 and 0, each with its numpad key, then F1 to F10
	 * alone.
	 */
	public static final List<List<Integer>> hotkeyKeyCodes = Arrays.asList(
		Arrays.asList(Input.Keys.NUM_1, Input.Keys.NUMPAD_1),
		Arrays.asList(Input.Keys.NUM_2, Input.Keys.NUMPAD_2),
		Arrays.asList(Input.Keys.NUM_3, Input.Keys.NUMPAD_3),
		Arrays.asList(Input.Keys.NUM_4, Input.Keys.NUMPAD_4),
		Arrays.asList(Input.Keys.NUM_5, Input.Keys.NUMPAD_5),
		Arrays.asList(Input.Keys.NUM_6, Input.Keys.NUMPAD_6),
		Arrays.asList(Input.Keys.NUM_7, Input.Keys.NUMPAD_7),
		Arrays.asList(Input.Keys.NUM_8, Input.Keys.NUMPAD_8),
		Arrays.asList(Input.Keys.NUM_9, Input.Keys.NUMPAD_9),
		Arrays.asList(Input.Keys.NUM_0, Input.Keys.NUMPAD_0),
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
