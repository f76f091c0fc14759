/*
 * Pins each TextUtils validator with accepted and rejected samples: an email needs a dotted domain
 * and no spaces, a password of five characters is too short while six pass, a name needs more than
 * two letters, single spaces and no digits, a code must be uppercase, and isLowerCase fails on any
 * uppercase letter.
 */
package app.game.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TextUtilsTest {

    @Test
    public void acceptsOnlyWellFormedInput() {
        assertTrue(TextUtils.isValidEmail("ana@example.com"));
        assertFalse(TextUtils.isValidEmail("ana@example"));
        assertFalse(TextUtils.isValidEmail("ana maria@example.com"));

        assertTrue(TextUtils.isValidPassword("secret"));
        assertFalse(TextUtils.isValidPassword("short"));

        assertTrue(TextUtils.isValidName("Ana Maria"));
        assertFalse(TextUtils.isValidName("Al"));
        assertFalse(TextUtils.isValidName("Ana  Maria"));
        assertFalse(TextUtils.isValidName("Ana2"));

        assertTrue(TextUtils.isValidCode("AB12CD34"));
        assertFalse(TextUtils.isValidCode("ab12cd34"));

        assertTrue(TextUtils.isLowerCase("password1"));
        assertFalse(TextUtils.isLowerCase("Password1"));
    }
}
