package app.ui;

import app.assets.UiAssets;
import app.game.util.Localizer;
import app.game.util.Palette;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

/**
 * Full-screen overlay that echoes the text of whichever TouchTextField holds keyboard focus, with
 * a yellow-tinted "enter" line beneath. refresh hides the overlay first. It shows the overlay
 * again only when the overlay is on a stage and the focused actor is a TouchTextField. In password
 * mode the text is replaced with one '.' per character.
 */
public class TypingHint extends Table {
    private final UiAssets app;
    private final Label label;

    public TypingHint(UiAssets app) {
        this.app = app;
        Localizer strings = new Localizer(app, "Typing");
        Skin skin = app.getSkin();
        label = new Label(strings.localize("typing"), skin, "small");
        label.setName("typedLabel");
        label.setWrap(true);
        label.setAlignment(Align.center);
        label.setTouchable(Touchable.disabled);

        Label yellowLabel = new Label(strings.localize("enter"), skin, "small");
        Palette.tintYellow(yellowLabel);

        Table table = new Table();
        table.add(label).row();
        table.add(yellowLabel).row();
        VerticalScrollPane pane = new VerticalScrollPane(table, skin);
        // Scrolling is off in both directions and touches are ignored, so the pane never scrolls
        // or takes input.
        pane.setScrollingDisabled(true, true);
        pane.setTouchable(Touchable.disabled);
        // Starts hidden until refresh finds a focused text field.
        setVisible(false);
        setFillParent(true);
        add(pane).top().expandY().prefWidth(800.0f).padTop(4f);
        setName("typingLabel");
    }

    /**
     * Shows the text typed into the focused text field, if any
     */
    public void refresh() {
        setVisible(false);
        Stage stage = getStage();
        if (stage == null) return;
        Actor actor = stage.getKeyboardFocus();
        // Any other focus, including none, leaves the overlay hidden from the first step.
        if (!(actor instanceof TouchTextField)) return;

        TouchTextField input = (TouchTextField) actor;
        String message = input.getText();
        Localizer text = new Localizer(app, "Typing");
        // For example, "abc" becomes "..." so the password is never echoed.
        if (input.isPasswordMode()) message = mask(message);

        String content = text.localize("typing") + " " + message;
        label.setText(content);
        // Brought to the front so the overlay draws above actors added to the stage after it.
        toFront();
        setVisible(true);
    }

    private String mask(String message) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < message.length(); i++) {
            builder.append('.');
        }
        return builder.toString();
    }
}
