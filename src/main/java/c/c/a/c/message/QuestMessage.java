/*
 * A message that ignores its stored empty text and picks a word by language: Portuguese gets its
 * own word, any other language English.
 */
package c.c.a.c.message;

import app.game.util.Language;
import game.types.world.Geometry;

public class QuestMessage extends Message {

    public QuestMessage(Geometry.Position owner, int lifetime) {
        super("", owner, lifetime);
    }

    @Override
    public String getText(Language language) {
        switch (language) {
            case PORTUGUESE: return "miss\u00e3o";
            default: return "quest";
        }
    }

}
