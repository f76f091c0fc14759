/*
 * Formats an epoch-millisecond moment as fixed-pattern text in a zone the caller picks.
 */
package app.game.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and time text for a moment given in epoch milliseconds, e.g. a premium expiry.
 */
public class DateFormats {

    /**
     * Day, month, year and time of day in the given zone, e.g. "15/12/2026 20:30".
     */
    public static String format(long epochMillis, TimeZone zone) {
        // A new formatter per call, so no SimpleDateFormat is ever shared between threads.
        // Locale.ROOT keeps the digits the same on every device.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ROOT);
        // Without this the JVM default zone would be used, so the same moment could show a
        // different hour per device.
        format.setTimeZone(zone);
        return format.format(new Date(epochMillis));
    }
}
