/*
 * Scans the main sources with regexes for the localization keys they use, then adds keys for guide
 * pages, regions and enum-derived names. It checks that every language file has exactly the root
 * file's keys, with the same %s and %d placeholders in the same order. It then loads the bundle
 * per language through libGDX's AssetManager and checks that Localizer returns that file's value
 * for every used key. usedKeys also counts EnumNames.toCamelCase calls into a static counter that
 * must equal the number of ENUM_KEYS rows, so a new call of that kind needs a new row.
 */
package app.game.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.HeadlessGdx;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.I18NBundleLoader;
import com.badlogic.gdx.utils.I18NBundle;
import com.google.protobuf.ProtocolMessageEnum;

import app.model.protocol.ChannelProtos;
import game.protocol.ClientContext;
import game.protocol.GameMessages;
import game.protocol.ModernProtocol;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Test;

public class LocalizerTest {

    /**
     * Captures the last quoted word right before the closing parenthesis of a Localizer or
     * EnumKeys construction, e.g. new Localizer(assets, "LoginDialog") gives LoginDialog; [^;"]
     * keeps the match inside one statement and stops it from crossing another string literal.
     */
    private static final Pattern PREFIX = Pattern.compile("new (?:Localizer|EnumKeys)\\s*\\([^;\"]*?\"(\\w+)\"\\)");
    /**
     * Only literal arguments are seen: .localize("title") yields title, but a key passed in a
     * variable is not collected.
     */
    private static final Pattern KEY = Pattern.compile("\\.(?:localize|get)\\(\"(\\w+)\"\\)");
    /**
     * Collected as a list in order, so "%s has %d" gives [%s, %d] and the comparison checks count
     * and order, not just presence.
     */
    private static final Pattern FORMAT = Pattern.compile("(%[sd])");

    /**
     * The keys the code builds from an enum value's name (EnumNames.toCamelCase), one row a call:
     * its prefix and its enum. UNKNOWN, SUCCESSFUL and OUT_OF_SYNC take other branches.
     */
    private static final Object[][] ENUM_KEYS = {
            {"Chat", ChannelProtos.Channel.Type.values()},
            {"Chat", GameMessages.ChatMessage.Category.values()},
            {"Payment", ClientContext.Payment.Status.values()},
            {"AutoLogin", ModernProtocol.PlayersResponse.Result.values()},
            {"ConnectionStatus", GameMessages.ServerStatus.Code.values()},
            {"NewCharacterDialog", ModernProtocol.CreateCharacterResult.Status.values()},
            {"LoginDialog", ModernProtocol.LoginResponse.Result.values()},
            {"LoginDialog", ModernProtocol.PlayersResponse.Result.values()},
            {"ChangeNameDialog", ClientContext.ChangeNameResponse.Status.values()},
            {"NewPaymentDialog", ClientContext.PaymentResult.Status.values()},
    };
    /**
     * Static and only ever incremented, so it holds the count of a single usedKeys run; a second
     * run in the same JVM would double it.
     */
    private static int enumKeyCalls;

    /**
     * Returns group 1 of each successive match in order, duplicates kept, and an empty list when
     * nothing matches.
     */
    private static List<String> all(Pattern pattern, String text) {
        List<String> found = new ArrayList<>();
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            found.add(matcher.group(1));
        }
        return found;
    }

    private static Properties bundleFile(String suffix) throws IOException {
        Properties properties = new Properties();
        // Reading through a UTF-8 Reader matters because Properties.load on a raw InputStream
        // decodes ISO-8859-1; a missing resource makes InputStreamReader throw
        // NullPointerException.
        try (Reader reader = new InputStreamReader(LocalizerTest.class.getResourceAsStream("/i18n/bundle" + suffix + ".properties"),
                StandardCharsets.UTF_8)) {
            properties.load(reader);
        }
        return properties;
    }

    /**
     * Each source file's literal keys, under one of the prefixes its Localizers use (or, where the
     * Localizer comes from elsewhere, under any prefix), the guides' titles and pages, and the regions.
     */
    private static Set<String> usedKeys(Set<String> bundleKeys) throws IOException {
        Set<String> used = new LinkedHashSet<>();
        List<Path> sources;
        // The path is relative to the working directory, so the test must run from the project
        // root; the stream is closed by the try block.
        try (Stream<Path> walk = Files.walk(Path.of("src/main/java"))) {
            sources = walk.filter(p -> p.toString().endsWith(".java")).collect(Collectors.toList());
        }
        for (Path source : sources) {
            String text = Files.readString(source);
            List<String> prefixes = all(PREFIX, text);
            // Calls inside app/game/util are not counted; only calls elsewhere must each match a
            // row of ENUM_KEYS.
            if (!source.startsWith("src/main/java/app/game/util")) {
                enumKeyCalls += all(Pattern.compile("EnumNames\\.(toCamelCase)\\("), text).size();
            }
            for (String key : all(KEY, text)) {
                // Picks the first bundle key ending in ".key" whose prefix is one of this file's
                // prefixes, or any prefix when the file builds no Localizer; with no match it
                // still records prefix.key or ?.key, so the absent key goes on to the lookup check
                // below.
                String found = bundleKeys.stream()
                        .filter(k -> k.endsWith("." + key) && (prefixes.isEmpty() || prefixes.contains(k.substring(0, k.indexOf('.')))))
                        .findFirst().orElse(prefixes.isEmpty() ? "?." + key : prefixes.get(0) + "." + key);
                used.add(found);
            }
            // A guide class is one in a directory named guide that mentions getPageCount(): its
            // first return of a word is the key and its first numeric return the page count, so
            // return "Fishing"; and return 3; add Fishing.title, Fishing.page0, Fishing.page1 and
            // Fishing.page2.
            if (source.getParent().endsWith("guide") && text.contains("getPageCount()")) {
                List<String> key = all(Pattern.compile("return \"(\\w+)\";"), text);
                List<String> pages = all(Pattern.compile("return (\\d+);"), text);
                if (!key.isEmpty()) {
                    used.add(key.get(0) + ".title");
                    for (int i = 0; i < Integer.parseInt(pages.get(0)); i++) {
                        used.add(key.get(0) + ".page" + i);
                    }
                }
            }
        }
        // Every constant written as NAME("word") in Region.java adds Region.word.
        for (String region : all(Pattern.compile("[A-Z_]+\\(\"(\\w+)\"\\)"), Files.readString(Path.of("src/main/java/app/game/util/Region.java")))) {
            used.add("Region." + region);
        }
        for (Object[] row : ENUM_KEYS) {
            for (ProtocolMessageEnum value : (ProtocolMessageEnum[]) row[1]) {
                // Values with these three names are skipped; every other value adds its row's
                // prefix, a dot, and the EnumNames.toCamelCase form of its descriptor.
                if (!List.of("UNKNOWN", "SUCCESSFUL", "OUT_OF_SYNC").contains(value.getValueDescriptor().getName())) {
                    used.add(row[0] + "." + EnumNames.toCamelCase(value.getValueDescriptor()));
                }
            }
        }
        return used;
    }

    /**
     * Every key the code uses, literal or built from an enum name (each such call has its row in
     * ENUM_KEYS), resolves through Localizer and EnumKeys in each language, and each
     * language's file holds the same keys as the root one, with the same String.format placeholders.
     */
    @Test
    public void everyKeyTheCodeUsesResolvesInEachLanguage() throws IOException {
        HeadlessGdx.start();
        Properties root = bundleFile("");
        Set<String> used = usedKeys(root.stringPropertyNames());
        // A lower bound on the count catches a scan that quietly stops matching, for example after
        // a regex or source layout change.
        assertTrue(used.size() > 300);
        // Must come after usedKeys, which is what fills the counter.
        assertEquals(ENUM_KEYS.length, enumKeyCalls);
        // The codes of Language: English is the root file.
        for (String language : new String[] {"en", "pt", "es"}) {
            String suffix = language.equals("en") ? "" : "_" + language;
            Properties file = bundleFile(suffix);
            // The language is the failure message; the key sets must be equal, so a key missing
            // from or extra in any language fails.
            assertEquals(language, root.stringPropertyNames(), file.stringPropertyNames());
            for (String key : root.stringPropertyNames()) {
                // getProperty cannot be null for the other file here, because the key sets were
                // just found equal.
                assertEquals(language + " " + key, all(FORMAT, root.getProperty(key)), all(FORMAT, file.getProperty(key)));
            }

            AssetManager assets = new AssetManager();
            // Loading with the language's Locale lets the I18NBundleLoader select the file the
            // game itself would use; finishLoading blocks until the bundle is ready.
            assets.load("i18n/bundle", I18NBundle.class, new I18NBundleLoader.I18NBundleParameter(new Locale(language)));
            assets.finishLoading();
            for (String key : used) {
                String prefix = key.substring(0, key.indexOf('.'));
                // The key is split at its first dot, so LoginDialog.title becomes prefix
                // LoginDialog and key title, and Localizer must join them back to the same bundle
                // entry.
                String value = new Localizer(assets, prefix).localize(key.substring(key.indexOf('.') + 1));
                assertEquals(language + " " + key, file.getProperty(key), value);
            }
            // The vocation and equipment slot names.
            EnumKeys enums = new EnumKeys(assets);
            for (ProtocolMessageEnum value : EnumKeys.allowedEnums) {
                // Every allowed enum value must get a name from this language's bundle rather than
                // one beginning with ???.
                assertFalse(language + " " + value, enums.enumName(value).startsWith("???"));
            }
            // Disposed per language so the next iteration loads its bundle afresh.
            assets.dispose();
        }
    }
}
