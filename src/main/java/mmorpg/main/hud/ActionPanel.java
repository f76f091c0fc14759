/*
 * Side HUD panel that turns clicks on its carousels and buttons into changes of the shared
 * LevelState, the chat and trade windows, and a server message for peaceful mode. buildContent
 * creates the widgets and wires one listener class per button, each calling back into a
 * package-private method here. refresh must be called after buildContent; it copies the current
 * follow, auto-walk and peaceful state back into the carousel indices and shows the message and
 * trade buttons only while the marked target is a ColorEntity, which the cast-based actions rely
 * on.
 */
package mmorpg.main.hud;

import app.assets.UiAssets;
import app.net.LegacyGameClient;
import game.protocol.GameMessages;
import app.session2.LevelContext;
import app.session2.LevelState;
import app.bundle.ResourcePair;
import app.entity.ColorEntity;
import app.entity.MovableEntity;
import app.entity.TextEntity;
import app.ui.ButtonFactory;
import app.ui.ImageCarousel;
import app.game.util.GamePrefs;
import app.game.util.Localizer;
import app.game.util.Palette;
import app.game.util.ToggleCommands;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import java.util.Arrays;

import mmorpg.main.ui.dialog.ChatPanel;
import mmorpg.main.ui.dialog.TradePanel;

public class ActionPanel extends BasePanel {
    /**
     * Chat window shared with the rest of the HUD; opened and pointed at a channel by
     * openChatWithSelected.
     */
    private final ChatPanel chatPanel;
    private ImageCarousel followButton;
    private ImageCarousel autoWalkButton;
    private ImageCarousel peacefulModeButton;
    private Stack bottomStack;
    /**
     * Trade window opened by startTrade; refresh forwards to it once it exists.
     */
    private TradePanel activeTrade;

    public ActionPanel(LevelState context, LegacyGameClient gameClient,
                       Stage windowStage, Stage overlayStage, UiAssets assets,
                       ResourcePair model, GamePrefs settings, ChatPanel chatPanel) {
        super(context, gameClient, windowStage, overlayStage, assets, model, settings);
        this.chatPanel = chatPanel;
    }

    /**
     * A non-null level context means a trade is already open, so the player gets a localized
     * notice instead. Otherwise the marked target is cast to ColorEntity, and the context is set
     * before the panel is built so the panel sees it.
     */
    final void startTrade() {
        if (context.getLevelContext() != null) {
            final Localizer localizer = new Localizer(assets, "Status");
            context.showMessage(new TextEntity(localizer.localize("alreadyTrading")));
            return;
        }
        final ColorEntity entity = (ColorEntity) context.getEntities().get(context.getMarkedTargetId());
        context.setLevelContext(new LevelContext(entity));
        activeTrade = new TradePanel(context, gameClient, assets, settings, model);
        activeTrade.show(overlay);
    }

    final void toggleAutoWalk() {
        final Localizer localizer = new Localizer(assets, "Status");
        // Asks ToggleCommands for the opposite of context.isReady, the same flag refresh uses to
        // pick the walk icon.
        ToggleCommands.setAutoWalk(!context.isReady(), context, localizer);
    }

    final void selectFollowMode() {
        final Localizer localizer = new Localizer(assets, "Status");
        // The carousel index is used as a FollowMode ordinal, so its three icons must stay in
        // FollowMode's declaration order; refresh maps back with ordinal.
        ToggleCommands.setFollowMode(LevelState.FollowMode.values()[followButton.getIndex()], context, localizer);
    }

    final void togglePeaceful() {
        // Peaceful mode is stored in the context's auto-follow flag, which refresh reads for the
        // peaceful carousel.
        final boolean enabled = !context.isAutoFollow();
        final Localizer localizer = new Localizer(assets, "Status");
        context.showMessage(new TextEntity(localizer.localize(enabled ? "peacefulModeEnabled" : "peacefulModeDisabled")));
        // The local flag is set before the request is sent, so the next refresh shows the new mode
        // at once.
        context.setAutoFollow(enabled);
        gameClient.sendMessage(GameMessages.LegacyClientMessage.newBuilder().setPeacefulRequest(GameMessages.PeacefulRequest.newBuilder()
                .setFlag(GameMessages.PeacefulFlag.newBuilder()
                        .setEnabled(enabled))
                ).build());
    }

    private TextureRegion getIcon(String name) {
        return assets.getSkin().getRegion("icon_" + name);
    }

    private boolean isTradeSelected() {
        // True only for a ColorEntity; anything else, including null, gives false and hides the
        // message and trade buttons.
        final MovableEntity entity = context.getEntities().get(context.getMarkedTargetId());
        return entity instanceof ColorEntity;
    }

    final void openChatWithSelected() {
        Actor chat = chatPanel.getWindow();
        // The window is opened only when it has not been created or is not on a stage, so an open
        // chat keeps its place.
        if (chat == null || chat.getStage() == null) {
            showChat();
        }
        final ColorEntity entity = (ColorEntity) context.getEntities().get(context.getMarkedTargetId());
        chatPanel.selectChannel(entity.getName());
    }

    private void showChat() {
        // show
        chatPanel.show(overlay);
        // save pos
        final Actor chat = chatPanel.getWindow();
        final String playerName = context.getPlayer().getName();
        // Stores the window's position at opening time for this player under the chat key.
        settings.setContainerPosition(playerName, "chat", new Vector2(chat.getX(), chat.getY()));
    }

    @Override
    protected Actor buildContent() {
        followButton = new ImageCarousel(Arrays.asList(
                getIcon("follow_disabled"),
                getIcon("follow_target"),
                getIcon("follow_friend")));
        followButton.setName("followButton");
        autoWalkButton = new ImageCarousel(Arrays.asList(
                getIcon("follow_disabled"),
                getIcon("walk")));
        autoWalkButton.setName("autoWalkButton");
        peacefulModeButton = new ImageCarousel(Arrays.asList(
                getIcon("peaceful_mode_off"),
                getIcon("peaceful_mode_on")));
        peacefulModeButton.setName("peacefulModeButton");

        final Table top = new Table();
        top.setFillParent(true);
        top.defaults().top();
        top.add(buildIconButton(followButton, "f")).padTop(22).row();
        top.add(buildIconButton(autoWalkButton, "g")).padTop(4).row();
        // The peaceful carousel gets no key hint, and expandY lets its cell absorb the remaining
        // height of the top part.
        top.add(peacefulModeButton).padTop(4).expandY().row();

        final Stack topStack = new Stack();
        topStack.add(new Image(assets.getSkin().getRegion("extended_panel_top")));
        topStack.add(top);

        final Actor messageButton = ButtonFactory.createIconButton(assets, "message");
        messageButton.setName("messageButton");
        final Actor tradeButton = ButtonFactory.createIconButton(assets, "trade");
        tradeButton.setName("tradeButton");

        final Table bottom = new Table();
        bottom.setFillParent(true);
        bottom.defaults().bottom();
        bottom.add(messageButton).padBottom(4).row();
        bottom.add(tradeButton).padBottom(14).row();

        bottomStack = new Stack();
        bottomStack.setName("bottomStack");
        bottomStack.add(new Image(assets.getSkin().getRegion("extended_panel_bottom")));
        bottomStack.add(bottom);

        final Table layout = new Table();
        layout.add(topStack).top().row();
        // Empty expanding filler between the two parts, pushing bottomStack to the bottom of the
        // layout.
        layout.add(new Table()).fillY().expandY().row();
        layout.add(bottomStack).bottom();

        autoWalkButton.addListener(new AutoWalkListener(this));
        followButton.addListener(new FollowModeListener(this));
        peacefulModeButton.addListener(new PeacefulListener(this));
        messageButton.addListener(new MessageListener(this));
        tradeButton.addListener(new TradeListener(this));
        return layout;
    }

    public void refresh() {
        // Index 1 is the walk or on icon and index 0 the disabled or off icon, matching the order
        // given in buildContent.
        autoWalkButton.setIndex(context.isReady() ? 1 : 0);
        followButton.setIndex(context.getFollowMode().ordinal());
        peacefulModeButton.setIndex(context.isAutoFollow() ? 1 : 0);
        bottomStack.setVisible(isTradeSelected());
        // refresh
        if (activeTrade != null) {
            activeTrade.refresh();
        }
    }

    private Stack buildIconButton(ImageCarousel carousel, String keyHint) {
        final Label label = new Label(keyHint, assets.getSkin(), "small");
        Palette.tintYellow(label);
        final Stack layout = new Stack();
        layout.add(carousel);
        layout.add(wrapTopLeft(label));
        return layout;
    }

    private Table wrapTopLeft(Actor actor) {
        final Table table = new Table();
        // Negative padding moves the key hint 5 pixels left of and 15 pixels above the carousel's
        // top-left corner.
        table.add(actor).expand().top().left().padLeft(-5).padTop(-15);
        return table;
    }
}
