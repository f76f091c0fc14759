/*
 * MakeAssets: writes the placeholder images, atlases and glyph font under src/main/assets.
 * Run once from the project root: java tools/MakeAssets.java (the outputs are checked in).
 * Every image is a plain solid shape in a telling colour; buttons that have no text carry a word.
 * Images are stored XOR 0x16, as app.assets.EncryptedTextureLoader reads them. font/dialog.fnt is
 * drawn from the machine's DejaVu Sans (Debian fonts-dejavu-core); its glyph page is the region
 * "dialog" in data/extras.atlas. The skin's fonts use a copy, skin/font.fnt, page "font" in skin/skin.atlas.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

/**
 * Generates every placeholder asset the game loads: standalone images, texture atlases with their
 * packed page images, and a bitmap font description. main fills lists of Reg regions, each holding
 * a name, a size, a Paint and an optional nine-patch split. page packs one list into rows, paints
 * the regions onto a single image through image, and returns that page's block of atlas text;
 * atlas then joins the blocks into a .atlas file. image is the only code that writes image bytes,
 * so every PNG and JPEG passes through its XOR step. font runs first because its glyph image is
 * reused as a region in two atlases.
 */
public class MakeAssets {

    /**
     * Draws one asset into a graphics context whose origin is the asset's top-left corner; w and h
     * give the space it may fill, so one Paint can serve several sizes.
     */
    interface Paint {
        void paint(Graphics2D g, int w, int h);
    }

    /**
     * One atlas region; split, when not null, holds the four edge widths written out as the
     * region's split line, and null means a plain region with no split line.
     */
    record Reg(String name, int w, int h, Paint paint, int[] split) {
    }

    /**
     * All output paths resolve against this relative directory, so the outputs land under
     * src/main/assets only when the tool runs from the project root.
     */
    static final Path ROOT = Path.of("src/main/assets");
    /**
     * Used only by word, for the labels drawn on buttons and menu icons.
     */
    static final Font WORD = new Font("DejaVu Sans", Font.BOLD, 9);
    /** Data ids covered by the game atlases: the records of data/*.data (items go to 5). */
    static final int[] IDS = {1, 2, 3, 4, 5};
    /** Ground, stone floor, wall, torch; 102 is the empty upper layer, left clear. */
    static final int[] TILES = {0, 1, 2, 3, 102};
    /**
     * Each name here gets three floor pages, numbered 0 to 2, in data/maps.
     */
    static final String[] MAPS = {"1"};
    /**
     * Walk strips are 32 * FRAMES = 384 pixels wide, which matches the 384-pixel page width given
     * to monsters, npcs and outfits, so each strip takes a row of its own.
     */
    static final int FRAMES = 12;

    public static void main(String[] args) throws IOException {
        BufferedImage glyphs = font();
        // Copies the glyph image unchanged; both glyph regions are given the glyph image's own
        // size, so nothing is cut or scaled.
        Paint glyphPaint = (g, w, h) -> g.drawImage(glyphs, 0, 0, null);

        // The .jpg ending makes image use an RGB buffer, so this image carries no alpha channel.
        image("image/ui/background.jpg", 64, 36, fill(0xFF1C2B3A));
        image("image/ui/company_logo.png", 64, 24, box(0xFF5A4A8A, 0xFFD0C8F0));
        image("image/ui/logo.png", 280, 100, box(0xFFB08A2E, 0xFFF0DC9A));
        image("image/ui/logo_small.png", 200, 60, box(0xFFB08A2E, 0xFFF0DC9A));
        // Alpha 0xC0 keeps the menu partly see-through, and the .png ending keeps that alpha when
        // it is stored.
        image("image/ui/menu.png", 310, 480, fill(0xC0101820));
        image("image/ui/south_america.png", 32, 20, fill(0xFF2E9E4A));
        image("image/ui/north_america.png", 32, 20, fill(0xFF2E5E9E));
        image("image/ui/europe.png", 32, 20, fill(0xFFD8B838));
        // Writes one image per guide page, with page p lightened p steps by tone; chat, for
        // example, gets 0.png to 4.png.
        guide("chat", 5, 0xFF3A6E8E);
        guide("daily_reward", 2, 0xFFB08A2E);
        guide("game", 7, 0xFF3A8E5A);
        guide("life", 1, 0xFFA03A3A);
        guide("spell", 3, 0xFF6A3A9E);

        List<Reg> skin = new ArrayList<>();
        // patch gives equal 3-pixel borders, so a 12 by 12 box stretches only its 6-pixel middle,
        // and the one-pixel outline stays in the fixed edges.
        skin.add(patch("dialog", 12, 12, 3, box(0xFF2B3A4A, 0xFF8FA3B8)));
        skin.add(patch("dialog_semi_transparent", 12, 12, 3, box(0xB02B3A4A, 0xFF8FA3B8)));
        skin.add(patch("text_field", 12, 12, 3, box(0xFFF0F0F0, 0xFF606060)));
        skin.add(patch("scroll_pane", 12, 12, 3, box(0xFF1E2833, 0xFF5A6B7C)));
        skin.add(patch("scroll_pane_semi_transparent", 12, 12, 3, box(0xA01E2833, 0xFF5A6B7C)));
        // The split is left 3, right 36, top 3, bottom 3, so the right-hand 36 pixels holding the
        // arrow never stretch; only the field part on the left grows.
        skin.add(new Reg("select_box", 48, 16, arrow(0xFF3C5A78), new int[] {3, 36, 3, 3}));
        skin.add(new Reg("select_box_opened", 48, 16, arrow(0xFF5A7896), new int[] {3, 36, 3, 3}));
        skin.add(patch("progress_bar", 12, 12, 3, box(0xFF202020, 0xFF505050)));
        skin.add(reg("bar_red", 4, 12, fill(0xFFC83232)));
        skin.add(reg("bar_blue", 4, 12, fill(0xFF3264C8)));
        skin.add(reg("bar_green", 4, 12, fill(0xFF32A046)));
        skin.add(patch("slider", 12, 8, 3, box(0xFF202020, 0xFF505050)));
        skin.add(reg("slider_knob", 10, 16, box(0xFFE0C040, 0xFF806010)));
        skin.add(patch("hint", 12, 12, 3, box(0xFF6B4E00, 0xFFFFD040)));
        skin.add(patch("tooltip", 12, 12, 3, box(0xF0101820, 0xFFC0C0C0)));
        skin.add(patch("btn_up", 12, 12, 3, box(0xFF1F3A56, 0xFFA0C4E8)));
        skin.add(patch("btn_down", 12, 12, 3, box(0xFF2F5F8F, 0xFFD0E4F8)));
        skin.add(patch("btn_off", 12, 12, 3, box(0xFF6A6A6A, 0xFF9A9A9A)));
        skin.add(reg("checkbox_off", 16, 16, box(0xFF202020, 0xFFC0C0C0)));
        skin.add(reg("checkbox_on", 16, 16, box(0xFF32A046, 0xFFC0C0C0)));
        skin.add(reg("selection", 4, 4, fill(0xFF4A7AB0)));
        skin.add(reg("text_selection", 4, 4, fill(0x804A7AB0)));
        skin.add(reg("cursor", 2, 4, fill(0xFF000000)));
        skin.add(reg("scroll_bar", 8, 8, fill(0xFF303030)));
        skin.add(patch("scroll_knob", 8, 16, 2, box(0xFFA0A0A0, 0xFF606060)));
        skin.add(reg("touchpad", 64, 64, disc(0x60FFFFFF)));
        skin.add(reg("touchpad_knob", 24, 24, disc(0xC0FFFFFF)));
        skin.add(reg("shape", 4, 4, fill(0xFFFFFFFF)));
        skin.add(reg("rule", 4, 2, fill(0xFF8FA3B8)));
        skin.add(reg("image_button", 48, 48, box(0xFF34495E, 0xFF8FA3B8)));
        skin.add(reg("button_close", 32, 32, word(0xFFB03030, "Close")));
        skin.add(reg("button_message", 40, 40, word(0xFF3A6E8E, "Chat")));
        skin.add(reg("button_trade", 40, 40, word(0xFF3A8E5A, "Trade")));
        skin.add(reg("button_guide", 32, 32, word(0xFF6A3A9E, "Help")));
        // Each pair is a region suffix and the word drawn on it; every entry becomes a 32 by 32
        // labelled box named icon_ plus the suffix.
        String[][] menu = {{"health", "Life"}, {"backpack", "Bag"}, {"equipment", "Equip"}, {"reward", "Prize"},
                {"loot", "Loot"}, {"map", "Map"}, {"misc", "Misc"}, {"outfit", "Outfit"}, {"quest", "Quest"},
                {"spell", "Spell"}, {"status", "Stats"}, {"chat", "Chat"}, {"follow_disabled", "Free"},
                {"follow_target", "Follow"}, {"follow_friend", "Friend"}, {"walk", "Walk"},
                {"peaceful_mode_off", "Fight"}, {"peaceful_mode_on", "Peace"}, {"guide", "Help"},
                {"hotkey", "Keys"}, {"npc", "NPC"}, {"talk", "Talk"}, {"trade", "Trade"}};
        for (String[] m : menu) {
            skin.add(reg("icon_" + m[0], 32, 32, word(0xFF4A5A6A, m[1])));
        }
        Object[][] icons = {{"level", 0xFF9A5AC8}, {"experience", 0xFF32A046}, {"experience_progress", 0xFF8AD08A},
                {"gold", 0xFFE8C830}, {"kakele_coins", 0xFFE88A30}, {"vocation", 0xFF9A6A3A},
                {"achievements", 0xFFD4AF37}, {"session", 0xFF30B8C8}, {"mana", 0xFF3264C8},
                {"notification", 0xFFE03030}, {"read_message", 0xFF8A8A8A}, {"unread_message", 0xFFE8C830},
                {"online", 0xFF32C850}, {"offline", 0xFF6A6A6A}};
        for (Object[] i : icons) {
            skin.add(reg("icon_" + i[0], 16, 16, disc((Integer) i[1])));
        }
        skin.add(reg("extended_panel_top", 48, 12, box(0xFF34495E, 0xFF8FA3B8)));
        skin.add(reg("extended_panel_bottom", 48, 12, box(0xFF34495E, 0xFF8FA3B8)));
        skin.add(reg("item_slot", 34, 34, box(0xFF2A2A2A, 0xFF6A6A6A)));
        skin.add(reg("premium_slot", 34, 34, fill(0x60D4AF37)));
        skin.add(patch("left_panel", 12, 12, 3, box(0xC0202830, 0xFF5A6B7C)));
        skin.add(patch("right_panel", 12, 12, 3, box(0xC0202830, 0xFF5A6B7C)));
        skin.add(patch("right_panel_secondary", 12, 12, 3, box(0xC0302820, 0xFF7C6B5A)));
        skin.add(patch("hotkey_slot", 12, 12, 3, box(0xFF2A2A2A, 0xFF6A6A6A)));
        // The fully transparent fill leaves only the outline, so this frame can lie over a slot
        // without hiding what is in it.
        skin.add(patch("hotkey_slot_selection", 12, 12, 3, box(0x00000000, 0xFFFFD040)));
        skin.add(patch("item_slot_invalid", 12, 12, 3, box(0x80C03030, 0xFFE03030)));
        skin.add(patch("item_slot_selection", 12, 12, 3, box(0x00000000, 0xFFFFD040)));
        // The skin atlas has two pages: the packed skin regions, and a separate 256-wide page that
        // holds the glyph image as the region "font".
        atlas("skin/skin", page("skin", "skin.png", 256, skin), page("skin", "font.png", 256,
                List.of(reg("font", glyphs.getWidth(), glyphs.getHeight(), glyphPaint))));

        // One list per data atlas; inside each list, regions are named by their numeric record id.
        List<Reg> explosions = new ArrayList<>(), flags = new ArrayList<>(), items = new ArrayList<>(),
                monsters = new ArrayList<>(), npcs = new ArrayList<>(), outfits = new ArrayList<>(),
                projectiles = new ArrayList<>(), spells = new ArrayList<>(), tiles = new ArrayList<>();
        for (int id : IDS) {
            String n = Integer.toString(id);
            items.add(reg(n, 32, 32, box(tone(0xFF9A6A3A, id), 0xFF202020)));
            // Ids 1 to 3 get the full set below; higher ids get only their item and an NPC figure.
            if (id > 3) {
                // NPC types 4 and 5 (teacher, tailor) have a figure too.
                if (id <= 5) npcs.add(reg(n, 32 * FRAMES, 32, walker(tone(0xFFD8B838, id), 0xFFD8A878)));
                continue;
            }
            // A 128 by 32 region gives burst four square frames of 32 pixels.
            explosions.add(reg(n, 128, 32, burst(tone(0xFFE87830, id))));
            monsters.add(reg(n, 32 * FRAMES, 32, walker(tone(0xFFC03838, id), 0xFFD8A878)));
            npcs.add(reg(n, 32 * FRAMES, 32, walker(tone(0xFFD8B838, id), 0xFFD8A878)));
            outfits.add(reg(n, 32 * FRAMES, 32, walker(tone(0xFF5A5A6A, id), 0xFF5A5A6A)));
            // The three white masks share the body strip's frames: primary covers rows 12 to 20
            // and secondary rows 21 to 29 of the body drawn by walker, and the skin mask matches
            // the head oval.
            outfits.add(reg(n + "_primary", 32 * FRAMES, 32, frames((g, w, h) -> g.fillRect(10, 12, 12, 9))));
            outfits.add(reg(n + "_secondary", 32 * FRAMES, 32, frames((g, w, h) -> g.fillRect(10, 21, 12, 9))));
            outfits.add(reg(n + "_skin", 32 * FRAMES, 32, frames((g, w, h) -> g.fillOval(11, 2, 10, 10))));
            projectiles.add(reg(n, 16, 16, dart(tone(0xFF30C8E8, id))));
            spells.add(reg(n, 32, 32, box(tone(0xFF7A3AC8, id), 0xFFE0D0FF)));
        }
        // Flags cover ids 0 to 9; ids 0 and 1 both keep the base colour, because tone lightens
        // only from id 2 upward.
        for (int id = 0; id < 10; id++) {
            flags.add(reg(Integer.toString(id), 16, 16, disc(tone(0xFFE03080, id))));
        }
        // Colours pair with TILES by index, and the last entry is fully transparent for 102. The
        // modulo keeps the index in range and reuses colours from the start if TILES grows longer
        // than this table.
        int[] tileColours = {0xFF3A8E3A, 0xFF8A8A8A, 0xFF6A4A2A, 0xFFE8A030, 0x00000000};
        for (int i = 0; i < TILES.length; i++) {
            tiles.add(reg(Integer.toString(TILES[i]), 32, 32, fill(tileColours[i % tileColours.length])));
        }
        List<Reg> extras = new ArrayList<>();
        extras.add(reg("blocked", 128, 32, burst(0xFF9A9A9A)));
        extras.add(reg("death", 128, 32, burst(0xFF7A1010)));
        extras.add(reg("level", 128, 32, burst(0xFFE8C830)));
        extras.add(reg("quest_update", 128, 32, burst(0xFF9A5AC8)));
        // A split of 69 on each side of a 144-pixel box leaves a 6-pixel stretchable middle (144 -
        // 2 * 69 = 6), so the frame border never stretches.
        extras.add(patch("map_frame", 144, 144, 69, (g, w, h) -> {
            g.setColor(new Color(0xFF3A2A1A, true));
            // An 8-pixel stroke centred on a rectangle inset by 4 covers pixels 0 to 7 on each
            // side, reaching the image edge.
            g.setStroke(new BasicStroke(8));
            g.drawRect(4, 4, w - 8, h - 8);
        }));
        extras.add(reg("message", 16, 16, box(0xFFF0F0F0, 0xFF606060)));
        extras.add(reg("quest", 16, 16, disc(0xFFE8C830)));
        extras.add(reg("trade", 16, 16, disc(0xFF32A046)));
        extras.add(reg("premium", 32, 32, disc(0xFFD4AF37)));
        extras.add(reg("shape", 4, 4, fill(0xFFFFFFFF)));
        atlas("data/explosions", page("data", "explosions.png", 256, explosions));
        atlas("data/extras", page("data", "extras.png", 256, extras), page("data", "dialog.png", 256,
                List.of(reg("dialog", glyphs.getWidth(), glyphs.getHeight(), glyphPaint))));
        atlas("data/flags", page("data", "flags.png", 128, flags));
        atlas("data/items", page("data", "items.png", 128, items));
        // Each floor gets its own 64-pixel page holding one region of the same name, so data/maps
        // holds three pages per map in one file.
        List<String> maps = new ArrayList<>();
        int[] floors = {0xFF3A7A3A, 0xFF7A5A3A, 0xFF5A5A5A};
        for (String map : MAPS) {
            for (int f = 0; f < 3; f++) {
                String name = map + "_floor" + f;
                maps.add(page("data", name + ".png", 64, List.of(reg(name, 64, 64, fill(floors[f])))));
            }
        }
        atlas("data/maps", maps.toArray(new String[0]));
        atlas("data/monsters", page("data", "monsters.png", 384, monsters));
        atlas("data/npcs", page("data", "npcs.png", 384, npcs));
        atlas("data/outfits", page("data", "outfits.png", 384, outfits));
        atlas("data/projectiles", page("data", "projectiles.png", 64, projectiles));
        atlas("data/spells", page("data", "spells.png", 128, spells));
        atlas("data/tiles", page("data", "tiles.png", 128, tiles));
    }

    /**
     * A null split means page writes no split line for this region.
     */
    static Reg reg(String name, int w, int h, Paint paint) {
        return new Reg(name, w, h, paint, null);
    }

    /**
     * The single size s is used for all four edges, left, right, top and bottom.
     */
    static Reg patch(String name, int w, int h, int s, Paint paint) {
        return new Reg(name, w, h, paint, new int[] {s, s, s, s});
    }

    /** Lighter for higher ids, so records of one kind stay apart. */
    static int tone(int argb, int id) {
        Color c = new Color(argb, true);
        // Each step past id 1 adds 40 to every channel, capped at 255. For example, 0xFF9A6A3A at
        // id 3 becomes red 154 + 80 = 234, green 106 + 80 = 186, blue 58 + 80 = 138. The
        // three-argument Color is opaque, so any alpha in argb is kept only when id is 1 or less.
        for (int i = 1; i < id; i++) {
            c = new Color(Math.min(255, c.getRed() + 40), Math.min(255, c.getGreen() + 40), Math.min(255, c.getBlue() + 40));
        }
        return c.getRGB();
    }

    static Paint fill(int argb) {
        return (g, w, h) -> {
            g.setColor(new Color(argb, true));
            g.fillRect(0, 0, w, h);
        };
    }

    static Paint box(int argb, int border) {
        return (g, w, h) -> {
            fill(argb).paint(g, w, h);
            g.setColor(new Color(border, true));
            // Drawing to w - 1 and h - 1 outlines the outermost ring of pixels; an outline drawn
            // to w and h would fall partly outside the image.
            g.drawRect(0, 0, w - 1, h - 1);
        };
    }

    static Paint disc(int argb) {
        return (g, w, h) -> {
            g.setColor(new Color(argb, true));
            g.fillOval(0, 0, w, h);
        };
    }

    static Paint word(int argb, String word) {
        return (g, w, h) -> {
            // Uses a light grey border whatever the fill colour, so every labelled button has the
            // same outline.
            box(argb, 0xFFE0E0E0).paint(g, w, h);
            g.setFont(WORD);
            g.setColor(Color.WHITE);
            FontMetrics m = g.getFontMetrics();
            // x centres the measured string width, and the baseline (h + ascent - descent) / 2
            // centres the box from the top of the ascent to the bottom of the descent within h.
            g.drawString(word, (w - m.stringWidth(word)) / 2, (h + m.getAscent() - m.getDescent()) / 2);
        };
    }

    /** A select box: the field, and a lighter square with a down arrow in the right-hand 36 pixels. */
    static Paint arrow(int argb) {
        return (g, w, h) -> {
            box(argb, 0xFFA0C4E8).paint(g, w, h);
            g.setColor(Color.WHITE);
            // The triangle spans w - 24 to w - 12, with its tip at w - 18 and y 11; for a width of
            // 48 that is x 24 to 36, inside the 36-pixel fixed right edge.
            g.fillPolygon(new int[] {w - 24, w - 12, w - 18}, new int[] {5, 5, 11}, 3);
        };
    }

    /** Four square frames with a growing disc. */
    static Paint burst(int argb) {
        return (g, w, h) -> {
            g.setColor(new Color(argb, true));
            // The frame count is w / h. For 128 by 32 that is 4 frames, and the radius h * (f + 1)
            // / 8 gives 4, 8, 12 and 16, so the last disc spans the full frame height.
            for (int f = 0; f < w / h; f++) {
                int r = h * (f + 1) / 8;
                g.fillOval(f * h + h / 2 - r, h / 2 - r, 2 * r, 2 * r);
            }
        };
    }

    /** The same shape in every 32-pixel frame of a walk strip, drawn white so that tints show. */
    static Paint frames(Paint shape) {
        return (g, w, h) -> {
            // A 384-wide strip gives 384 / 32 = 12 frames; any leftover width under 32 pixels
            // stays blank.
            for (int f = 0; f < w / 32; f++) {
                // The created context is translated to the frame and clipped to it, so shape
                // coordinates are frame-local and cannot spill into the next frame.
                Graphics2D c = (Graphics2D) g.create(f * 32, 0, 32, h);
                // White is the default colour for shapes that set none, such as the outfit masks;
                // walker sets its own colours over it.
                c.setColor(Color.WHITE);
                shape.paint(c, 32, h);
                c.dispose();
            }
        };
    }

    /** A figure (head and body) in every frame of a walk strip. */
    static Paint walker(int body, int head) {
        return frames((g, w, h) -> {
            g.setColor(new Color(body, true));
            g.fillRect(9, 12, 14, 19);
            g.setColor(new Color(head, true));
            g.fillOval(11, 2, 10, 10);
        });
    }

    /** Drawn rotated by the flight angle less 45 degrees, so it points up and right. */
    static Paint dart(int argb) {
        return (g, w, h) -> {
            g.setColor(new Color(argb, true));
            g.setStroke(new BasicStroke(3));
            // The line runs from the bottom-left corner to the top-right corner, with a 2- to
            // 3-pixel margin for the 3-pixel stroke.
            g.drawLine(2, h - 3, w - 3, 2);
        };
    }

    static void guide(String name, int pages, int argb) throws IOException {
        for (int p = 0; p < pages; p++) {
            // p + 1 lets page 0 keep the base colour, because tone changes nothing for an id of 1.
            image("image/guide/" + name + "/" + p + ".png", 240, 135, box(tone(argb, p + 1), 0xFFE0E0E0));
        }
    }

    static void image(String path, int w, int h, Paint paint) throws IOException {
        boolean jpeg = path.endsWith(".jpg");
        // JPEG has no alpha channel, so JPEG paths use an RGB buffer; all other paths use ARGB.
        BufferedImage img = new BufferedImage(w, h, jpeg ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        paint.paint(g, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, jpeg ? "jpg" : "png", out);
        byte[] bytes = out.toByteArray();
        // The XOR runs over the encoded file bytes, not the pixels; XOR with the same value again
        // restores the exact image file.
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= 0x16;
        }
        Path file = ROOT.resolve(path);
        // Creates missing folders, so a new subfolder such as a guide name needs no setup.
        Files.createDirectories(file.getParent());
        Files.write(file, bytes);
    }

    /** Packs the regions in rows, writes the page image and returns its part of the atlas text. */
    static String page(String dir, String file, int width, List<Reg> regs) throws IOException {
        // Glyph pages are drawn scaled, so they are filtered.
        StringBuilder text = new StringBuilder(file + (file.equals("font.png") || file.equals("dialog.png") ? "\nfilter:Linear,Linear\n" : "\n"));
        // at[i] will hold the top-left corner of region i on the page.
        int[][] at = new int[regs.size()][];
        int x = 0, y = 0, row = 0;
        for (int i = 0; i < regs.size(); i++) {
            Reg r = regs.get(i);
            // Shelf packing: when a region would pass the page width, the next row starts one
            // pixel below the tallest region of the row before. For 32-wide items on a 128 page,
            // the x values are 0, 33 and 66; at 99, 99 + 32 = 131 > 128 wraps, so the five items
            // fill rows at y 0 and 33, and the height is 33 + 32 = 65.
            if (x + r.w() > width) {
                x = 0;
                y += row + 1;
                row = 0;
            }
            at[i] = new int[] {x, y};
            // The extra pixel leaves a one-pixel gap between neighbours, so filtering never picks
            // up the next region.
            x += r.w() + 1;
            row = Math.max(row, r.h());
        }
        // The page ends at the bottom of the last row, with no gap below it.
        int height = y + row;
        image(dir + "/" + file, width, height, (g, w, h) -> {
            for (int i = 0; i < regs.size(); i++) {
                Reg r = regs.get(i);
                // Each region paints into its own translated and clipped context, so its Paint
                // works at its own origin and size.
                Graphics2D c = (Graphics2D) g.create(at[i][0], at[i][1], r.w(), r.h());
                // Turns on antialiasing for text, which word labels use.
                c.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                r.paint().paint(c, r.w(), r.h());
                c.dispose();
                // bounds lists x, y, width and height in page pixels, using the packed position
                // and the region's declared size.
                text.append(r.name()).append("\nbounds:").append(at[i][0]).append(',').append(at[i][1]).append(',')
                        .append(r.w()).append(',').append(r.h()).append('\n');
                if (r.split() != null) {
                    int[] s = r.split();
                    text.append("split:").append(s[0]).append(',').append(s[1]).append(',').append(s[2]).append(',').append(s[3]).append('\n');
                }
            }
        });
        return text.toString();
    }

    static void atlas(String path, String... pages) throws IOException {
        // Each page block ends with a newline, so joining with another one leaves a blank line
        // between pages.
        Files.writeString(ROOT.resolve(path + ".atlas"), String.join("\n", pages));
    }

    /** Draws ASCII and Latin-1 in white, one tight box per glyph, and writes font/dialog.fnt. */
    static BufferedImage font() throws IOException {
        // The glyph size, 16, is also written as the size in the font file header.
        Font font = new Font("DejaVu Sans", Font.PLAIN, 16);
        BufferedImage page = new BufferedImage(256, 256, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = page.createGraphics();
        g.setFont(font);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        FontMetrics m = g.getFontMetrics();
        // One line of text is ascent plus descent, which becomes the font's lineHeight.
        int line = m.getAscent() + m.getDescent();
        StringBuilder chars = new StringBuilder();
        int x = 0, y = 0, row = 0, count = 0;
        // Covers codes 32 to 126 and 161 to 255, skipping 127 to 160, which gives 95 + 95 = 190
        // glyphs, so count ends at 190.
        for (int ch = 32; ch < 256; ch++) {
            if (ch >= 127 && ch < 161) {
                continue;
            }
            String s = String.valueOf((char) ch);
            int advance = m.charWidth(ch);
            // A 4-pixel margin on every side catches glyph pixels drawn left of the pen position
            // or above the ascent.
            BufferedImage cell = new BufferedImage(advance + 8, line + 8, BufferedImage.TYPE_INT_ARGB);
            Graphics2D c = cell.createGraphics();
            c.setFont(font);
            c.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            c.setColor(Color.WHITE);
            c.drawString(s, 4, 4 + m.getAscent());
            c.dispose();
            // Finds the tightest box of pixels with non-zero alpha; for a blank glyph such as the
            // space, x1 stays -1 and the box is empty.
            int x0 = cell.getWidth(), y0 = cell.getHeight(), x1 = -1, y1 = -1;
            for (int py = 0; py < cell.getHeight(); py++) {
                for (int px = 0; px < cell.getWidth(); px++) {
                    if ((cell.getRGB(px, py) >>> 24) != 0) {
                        x0 = Math.min(x0, px);
                        y0 = Math.min(y0, py);
                        x1 = Math.max(x1, px);
                        y1 = Math.max(y1, py);
                    }
                }
            }
            // A blank glyph gets width and height 0, so nothing is copied to the page, but it
            // still keeps its advance.
            int w = x1 < 0 ? 0 : x1 - x0 + 1, h = x1 < 0 ? 0 : y1 - y0 + 1;
            if (x + w > page.getWidth()) {
                x = 0;
                y += row + 1;
                row = 0;
            }
            if (w > 0) {
                g.drawImage(cell.getSubimage(x0, y0, w, h), x, y, null);
            }
            chars.append(String.format("char id=%d x=%d y=%d width=%d height=%d xoffset=%d yoffset=%d xadvance=%d page=0\n",
                    ch, x, y, w, h, w > 0 ? x0 - 4 : 0, w > 0 ? y0 - 4 : 0, advance));
            // Each glyph advances x by its width plus one, so even a blank glyph moves the next
            // one by one pixel.
            x += w + 1;
            row = Math.max(row, h);
            count++;
        }
        g.dispose();
        // Adds one pixel below the last row, which the returned image and scaleH both use.
        int height = y + row + 1;
        // The skin takes its fonts' pages from the region named like the .fnt file, and "dialog"
        // there is the window background, so the skin has its own copy under another name.
        for (String fnt : new String[] {"font/dialog", "skin/font"}) {
            Path file = ROOT.resolve(fnt + ".fnt");
            Files.createDirectories(file.getParent());
            // scaleH matches the height of the returned image, and the page file name is the .fnt
            // name with .png in its place.
            Files.writeString(file, "info face=\"DejaVu Sans\" size=16 bold=0 italic=0 padding=0,0,0,0 spacing=1,1\n"
                    + "common lineHeight=" + line + " base=" + m.getAscent() + " scaleW=256 scaleH=" + height + " pages=1\n"
                    + "page id=0 file=\"" + file.getFileName().toString().replace(".fnt", ".png") + "\"\nchars count="
                    + count + "\n" + chars, StandardCharsets.UTF_8);
        }
        // Crops the 256 by 256 drawing page to its used height; both glyph regions take this
        // cropped size.
        return page.getSubimage(0, 0, 256, height);
    }
}
