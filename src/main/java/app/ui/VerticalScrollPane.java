package app.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

/**
 * Scroll pane that scrolls only vertically, keeps its scroll bars shown without fading and does
 * not overscroll. The two-argument form uses the "default" style.
 */
public class VerticalScrollPane extends ScrollPane {

    public VerticalScrollPane(Actor widget, Skin skin, String styleName) {
        super(widget, skin, styleName);
        setScrollbarsVisible(true);
        setFadeScrollBars(false);
        setOverscroll(false, false);
        setScrollingDisabled(true, false);
    }

    public VerticalScrollPane(Actor widget, Skin skin) {
        this(widget, skin, "default");
    }
}
