/*
 * Builds a HUD menu of twelve buttons, each opening a popup dialog, laid out two per row over a
 * nine-patch background. buildContent creates each dialog and registers it with a notification
 * icon in the buttons map under a string key. It also attaches a title-bar listener and a window
 * callback so the window position can be saved or cleared in GamePrefs per player name and key.
 * restorePositions and updateNotifications walk that map afterwards, so they need buildContent to
 * have run first.
 */
package mmorpg.main.hud;

import app.assets.UiAssets;
import app.bundle.ResourcePair;
import app.game.util.GamePrefs;
import app.net.LegacyClientPing;
import app.net.LegacyGameClient;
import app.resource.GridPoint;
import app.session2.LevelState;
import app.ui.ActionDialog;
import app.ui.ButtonFactory;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mmorpg.main.ui.dialog.BackpackPanel;
import mmorpg.main.ui.dialog.ChatPanel;
import mmorpg.main.ui.dialog.EquipmentTab;
import mmorpg.main.ui.dialog.LootPanel;
import mmorpg.main.ui.dialog.MinimapPanel;
import mmorpg.main.ui.dialog.MiscTab;
import mmorpg.main.ui.dialog.OutfitPanel;
import mmorpg.main.ui.dialog.PopupDialog;
import mmorpg.main.ui.dialog.QuestDialog;
import mmorpg.main.ui.dialog.DailyRewardPanel;
import mmorpg.main.ui.dialog.SpellTab;
import mmorpg.main.ui.dialog.StatusBarsPanel;
import mmorpg.main.ui.dialog.StatusPanel;

public class MainMenuPanel extends BasePanel {

    /**
     * Assigned in buildContent and read in restorePositions, which therefore fails with a null
     * reference if called before the content is built.
     */
    private MiscTab miscPanel;

    private final LegacyClientPing ping;

    /**
     * Keyed by the same string passed to addButton; a repeated key would replace the earlier
     * binding, leaving its dialog out of restore and notification passes.
     */
    private final Map<String, ActorBinding> buttons;

    public MainMenuPanel(LevelState levelState, LegacyGameClient client, Stage windowStage, Stage overlayStage, UiAssets uiAssets, ResourcePair resourcePair, GamePrefs prefs, LegacyClientPing clientPing, List<GridPoint> sizes, ChatPanel chat) {
        super(levelState, client, windowStage, overlayStage, uiAssets, resourcePair, prefs);
        settings = prefs;
        ping = clientPing;
        buttons = new HashMap<>();
        viewportSizes = sizes;
        chatPanel = chat;
    }

    @Override
    protected Actor buildContent() {
        // Every dialog is created and registered through addButton before the layout starts, so
        // the buttons map is complete once this method returns.
        StatusBarsPanel hp = new StatusBarsPanel(context, gameClient, assets, settings, model);
        Actor health = addButton("health", hp);
        BackpackPanel bp = new BackpackPanel(context, gameClient, assets, settings, model);
        Actor backpack = addButton("backpack", bp);
        EquipmentTab ep = new EquipmentTab(context, gameClient, assets, settings, model);
        Actor equipment = addButton("equipment", ep);
        DailyRewardPanel rp = new DailyRewardPanel(context, gameClient, assets, settings, model);
        Actor reward = addButton("reward", rp);
        LootPanel lp = new LootPanel(context, gameClient, assets, settings, model);
        Actor loot = addButton("loot", lp);
        MinimapPanel mp = new MinimapPanel(context, gameClient, assets, settings, model);
        Actor map = addButton("map", mp);
        miscPanel = new MiscTab(context, gameClient, assets, settings, model, ping, viewportSizes);
        Actor misc = addButton("misc", miscPanel);
        OutfitPanel op = new OutfitPanel(context, gameClient, assets, settings, model);
        Actor outfit = addButton("outfit", op);
        QuestDialog qp = new QuestDialog(context, gameClient, assets, settings, model);
        Actor quest = addButton("quest", qp);
        SpellTab sp = new SpellTab(context, gameClient, assets, settings, model);
        Actor spell = addButton("spell", sp);
        StatusPanel sdp = new StatusPanel(context, gameClient, assets, settings, model);
        Actor status = addButton("status", sdp);
        Actor chat = addButton("chat", chatPanel);
        // This list, not the creation order above, sets the on-screen order of the buttons.
        List<Actor> menuButtons = Arrays.asList(health, status, misc, backpack, loot, equipment, quest, reward, map, outfit, spell, chat);
        Table content = new Table();
        content.padRight(24.0F).padLeft(6.0F).padTop(2.0F).padBottom(8.0F).left().top();
        // Two buttons per row
        for (Actor button : menuButtons) {
            content.add(button).padRight(4.0F).padBottom(2.0F);
            // The child count includes the button just added, so the row breaks after every second
            // button: the first add gives 1 (no break), the second gives 2 (break). With twelve
            // buttons this yields six full rows.
            if (content.getChildren().size % 2 == 0) {
                content.row();
            }
        }
        Image leftPanelBg = new Image(assets.getSkin().getPatch("left_panel"));
        // The background ignores touches so that hits reach the tables stacked above it.
        leftPanelBg.setTouchable(Touchable.disabled);
        Table bgTable = new Table();

        // A Table is not hit by default, only its children are; enabling it makes the empty panel
        // area absorb touches. The padding below insets that area 4 from the bottom and 16 from
        // the right.
        bgTable.setTouchable(Touchable.enabled);
        Table helperTable = new Table();
        helperTable.add(bgTable)
            .expand().fill()
            .bottom().left()
            .padBottom(4.0F).padRight(16.0F);

        // Stack children are drawn in insertion order and hit-tested from the last one, so the
        // buttons sit on top, the touch-absorbing table is in the middle, and the background is at
        // the bottom.
        Stack stack = new Stack();
        stack.add(leftPanelBg);
        stack.add(helperTable);
        stack.add(content);
        return stack;
    }

    /**
     * Only dialogs with a stored position are reopened; see restorePosition.
     */
    public void restorePositions() {
        for (Map.Entry<String, ActorBinding> entry : buttons.entrySet()) {
            restorePosition(entry.getKey(), entry.getValue().getDialog());
        }
        // A paused level is resumed here and the misc tab's advanced panel is opened on the
        // overlay; this relies on miscPanel being set by buildContent.
        if (context.isPaused()) {
            context.setPaused(false);
            miscPanel.showAdvancedPanel(overlay);
        }
    }

    public void updateNotifications() {
        for (ActorBinding binding : buttons.values()) {
            updateNotificationIcon(binding);
        }
    }

    private void updateNotificationIcon(ActorBinding binding) {
        PopupDialog dialog = binding.getDialog();
        // A window has a stage only while it is shown.
        boolean windowShown = dialog.getWindow().getStage() != null;
        // refresh runs for every dialog, but the icon is made visible only when refresh returns
        // true and the window is closed. This method never hides the icon.
        if (dialog.refresh() && !windowShown) {
            binding.getActor().setVisible(true);
        }
    }

    private void restorePosition(String key, PopupDialog dialog) {
        // Positions are stored per player name and dialog key, so each character keeps its own
        // layout.
        String accountName = context.getPlayer().getName();
        Vector2 position = settings.getContainerPosition(accountName, key);
        if (position == null) {
            return;
        }
        // The dialog is shown first so that its window is on the overlay before the stored
        // coordinates are applied.
        dialog.show(overlay);
        dialog.getWindow().setPosition(position.x, position.y);
    }

    /**
     * create runs before addTitleListener, which reads the dialog's window. The returned Stack
     * places the notification icon over the button.
     */
    private Actor addButton(String key, PopupDialog dialog) {
        dialog.create();
        addTitleListener(key, dialog);
        Image notificationIcon = new Image(assets.getSkin().getRegion("icon_notification"));
        notificationIcon.setTouchable(Touchable.disabled);
        notificationIcon.setVisible(false);

        Actor button = ButtonFactory.createStackedButton(assets, key);
        button.setName(key + "Button");
        button.addListener(new MenuButtonListener(this, key, dialog, notificationIcon));
        buttons.put(key, new ActorBinding(dialog, notificationIcon));
        return new Stack(button, wrapInTable(notificationIcon));
    }

    /**
     * Package-private and final, so other classes in this package can call it. It shows the dialog
     * on the overlay, then saves the window's current x and y under the player name and key.
     */
    final void savePosition(String key, PopupDialog dialog) {
        dialog.show(overlay);
        Actor window = dialog.getWindow();
        String accountName = context.getPlayer().getName();
        float x = window.getX();
        float y = window.getY();
        Vector2 position = new Vector2(x, y);
        settings.setContainerPosition(accountName, key, position);
    }

    private Table wrapInTable(Actor actor) {
        Table table = new Table();
        // A negative right pad pushes the icon 4 pixels past the cell's right edge, so it
        // overhangs the button's bottom-right corner.
        float padRight = -4.0f;
        table.add(actor).expand().bottom().right().padRight(padRight);
        return table;
    }

    private void addTitleListener(String key, PopupDialog dialog) {
        ActionDialog window = dialog.getWindow();
        // The player name is read once here and captured by both listeners, so later saves and
        // clears use the name current when the content was built.
        String accountName = context.getPlayer().getName();
        window.getTitleTable().addListener(new WindowMovedListener(this, window, accountName, key));
        // The callback given to setListener removes the stored position for this player and key,
        // so restorePosition will no longer reopen this dialog.
        window.setListener(() -> settings.clearContainerPosition(accountName, key));
    }

    private final ChatPanel chatPanel;

    private final List<GridPoint> viewportSizes;
}
