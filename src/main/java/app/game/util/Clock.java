/*
 * Reports the JVM default time zone, wall-clock milliseconds and the monotonic nanosecond timer
 * through overridable instance methods.
 */
package app.game.util;

import java.util.TimeZone;

public class Clock {

	public TimeZone getTimeZone () {
		return TimeZone.getDefault();
	}

	public long getCurrentTimeMillis () {
		return System.currentTimeMillis();
	}

	public long getNanoTime () {
		return System.nanoTime();
	}
}
