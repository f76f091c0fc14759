/*
 * Checks typed text against fixed rules. Each regex check uses matches, so the whole string must
 * fit the pattern and a partial hit fails.
 */
package app.game.util;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * The rules a typed e-mail, password, character name and recovery code must meet.
 */
public class TextUtils {

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    // Letters, with single spaces between words; 3 to 20 characters.
    private static final Pattern NAME = Pattern.compile("(?=.{3,20}$)\\p{L}+( \\p{L}+)*");
    // Eight capital letters or digits.
    private static final Pattern CODE = Pattern.compile("[A-Z0-9]{8}");

    public static boolean isLowerCase(String text) {
        // True when lowercasing changes nothing, so empty text or text without letters counts as
        // lowercase. Locale.ROOT avoids locale-specific case rules.
        return text.equals(text.toLowerCase(Locale.ROOT));
    }

    public static boolean isValidEmail(String text) {
        return EMAIL.matcher(text).matches();
    }

    /**
     * 6 to 32 characters.
     */
    public static boolean isValidPassword(String text) {
        // length counts UTF-16 units, so a character outside the Basic Multilingual Plane counts
        // as two.
        return text.length() >= 6 && text.length() <= 32;
    }

    public static boolean isValidName(String text) {
        return NAME.matcher(text).matches();
    }

    public static boolean isValidCode(String text) {
        return CODE.matcher(text).matches();
    }
}
