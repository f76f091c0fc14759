/*
 * Builds and runs the chat popup: a destination list on the left (the fixed channels first, then
 * private chats added by name), one scrolling message pane per destination, and a text field with
 * open, ignore and close buttons. refresh reads every per-channel message list from the session
 * and appends only lines not yet shown, marking destinations not in view with an unread icon. The
 * destination widget holds two parallel lists, names and icons, and each add or remove changes
 * both at the same index. Pressing Enter sends a chat request to the selected channel or private
 * recipient, and the small listener classes call back into the package-private methods here.
 */
package mmorpg.main.ui.dialog;

import app.assets.UiAssets;
import app.game.util.EnumNames;
import app.game.util.GamePrefs;
import app.game.util.Localizer;
import app.game.util.Palette;
import app.game.util.RoleColors;
import app.game.util.ServerConfig;
import app.model.protocol.ChannelProtos;
import game.protocol.GameMessages;
import game.types.player.Roles;
import app.net.LegacyGameClient;
import app.session2.LevelState;
import app.bundle.ResourcePair;
import app.entity.Stamp;
import app.entity.Tag;
import app.entity.TextEntity;
import app.ui.ColoredTextButton;
import app.ui.PlaceholderTextField;
import app.ui.SkinnedStringWidget;
import app.ui.VerticalScrollPane;
import mmorpg.main.ui.guide.ChatGuide;
import mmorpg.main.ui.guide.Guide;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChatPanel extends PopupDialog {

    // Destinations below this index are the fixed channels; private chats follow them.
    private static final int FIRST_PRIVATE_INDEX = ChannelProtos.Channel.Type.values().length - 1;

    /**
     * Package-private. Its text is the message to send or the name to open or ignore, and it
     * decides which buttons are enabled.
     */
    PlaceholderTextField messageField;

    private SkinnedStringWidget destinationList;

    private Container<VerticalScrollPane> messagesContainer;

    private ColoredTextButton ignoreButton;

    private ColoredTextButton openChatButton;

    private ColoredTextButton closeChatButton;

    private final ServerConfig serverConfig;

    /**
     * One scroll pane per destination key, created lazily by paneFor and kept, so switching
     * destinations keeps each history.
     */
    private final Map<Tag, VerticalScrollPane> panesByChannel;

    /**
     * Last Stamp already rendered for each key, compared by reference in appendMessages to detect
     * new lines. No entry means nothing has been shown yet.
     */
    private final Map<Tag, Stamp> lastMessageByChannel;

    public ChatPanel(
            LevelState session,
            LegacyGameClient connection,
            UiAssets skin,
            GamePrefs prefs,
            ResourcePair gameData,
            ServerConfig customConfiguration) {
        super(session, connection, skin, prefs, gameData);

        serverConfig = customConfiguration;

        panesByChannel = new HashMap<>();
        lastMessageByChannel = new HashMap<>();
    }

    /**
     * Runs appendMessages on every list. It uses |= rather than || so later lists are still
     * processed after one reports a change. Returns true if any list gained lines.
     */
    @Override
    public boolean refresh() {
        boolean changed = false;
        for (List<Stamp> messages : session.getChatLines().values()) {
            changed |= appendMessages(messages);
        }
        return changed;
    }

    @Override
    protected Guide getGuide() {
        return new ChatGuide(skin);
    }

    @Override
    protected Image getIcon() {
        return new Image(skin.getSkin().getRegion("icon_chat"));
    }

    @Override
    protected String getTitle() {
        return new Localizer(skin, "Chat").localize("title");
    }

    @Override
    protected Actor createContent() {
        Skin skin = this.skin.getSkin();
        Localizer localizer = new Localizer(this.skin, "Chat");

        messagesContainer = new Container<>();
        messagesContainer.setName("messagesContainer");
        messagesContainer.fill();
        destinationList = new SkinnedStringWidget(skin, "dense");
        destinationList.setName("destinationList");
        populateDestinations();
        VerticalScrollPane destinationPane = new VerticalScrollPane(destinationList, skin, "semiTransparent");
        closeChatButton = new ColoredTextButton(localizer.localize("closeChat"), skin, "short");
        closeChatButton.setName("closeChatButton");

        messageField = new PlaceholderTextField(localizer.localize("clickToType"), skin, false);
        messageField.setName("textField");
        ignoreButton = new ColoredTextButton(localizer.localize("ignore"), skin, "short");
        ignoreButton.setName("ignoreButton");
        openChatButton = new ColoredTextButton(localizer.localize("openChat"), skin, "short");
        openChatButton.setName("openChatButton");

        Table top = new Table();
        top.add(messageField).fillX().expandX();
        top.add(openChatButton).padLeft(4);
        top.add(ignoreButton).padLeft(4);

        Table left = new Table();
        // The left column is 260 minus the close button height minus 4, plus the button and its 4
        // top padding, so both columns total 260. For example, a 30-high button gives 226 + 4 + 30
        // = 260.
        left.add(destinationPane).prefWidth(140).height(260 - closeChatButton.getPrefHeight() - 4).fill().row();
        left.add(closeChatButton).padTop(4);

        Table container = new Table();
        container.add(top).colspan(2).expandX().fillX().padBottom(4).row();
        container.add(left);
        container.add(messagesContainer).prefWidth(620).height(260).padLeft(4).fill().row();

        // A capture listener gets key events before the text field's own handlers do.
        messageField.addCaptureListener(new ChatKeyListener(this));
        messageField.addListener(new MaxLengthListener(this));
        destinationList.addListener(new DestinationSelectListener(this));
        openChatButton.addListener(new OpenChatClickListener(this));
        ignoreButton.addListener(new IgnoreClickListener(this));
        closeChatButton.addListener(new ChatCloseListener(this));

        // These run after every widget exists, so the initial selection shows its pane and the
        // buttons start in the right state.
        updateMessagePane();
        updateButtons();

        return container;
    }

    /**
     * Goes through ensureDestination, so a name that is not listed yet is first appended as a
     * private entry and then selected.
     */
    public void selectChannel(String channel) {
        int index = ensureDestination(Tag.fromName(channel).getValue());
        destinationList.setSelectedIndex(index);
    }

    /**
     * Each list must hold at least one Stamp, because the last element is read straight away. The
     * whole list is keyed by that last message's tag.
     */
    private boolean appendMessages(List<Stamp> messages) {
        Stamp last = messages.get(messages.size() - 1);
        Tag channelKey = last.getTag();
        // The same object as last time means no new lines, so nothing is added and no unread icon
        // is set.
        if (lastMessageByChannel.get(channelKey) == last) {
            return false;
        } else if (!last.isChannelMessage()) {
            // A private message creates its destination entry on first sight, so the unread marker
            // below has an index to set.
            ensureDestination(channelKey.getValue());
        }

        ScrollPane pane = paneFor(channelKey);
        // Stays pinned to the bottom only if the reader was already there or there is nothing to
        // scroll. Otherwise their position is kept.
        boolean scrollToBottom = !pane.isScrollY() || pane.getScrollPercentY() == 1;
        Table container = ((Table) pane.getActor());
        // indexOf gives -1 when nothing was recorded, so every message is added. Example: if the
        // recorded last message is at index 4 of 7 lines, indices 5 and 6 are added.
        int lastIndex = messages.indexOf(lastMessageByChannel.get(channelKey));
        for (int i = lastIndex + 1; i < messages.size(); i++) {
            container.add(wrapMessage(messages.get(i)))
                    .width(596).row();
        }
        lastMessageByChannel.put(channelKey, last);
        // Layout comes first so the new content height is known before scrolling to 1, the bottom.
        // updateVisualScroll then jumps there without the smooth scroll.
        pane.layout();
        if (scrollToBottom) {
            pane.setScrollPercentY(1);
        }
        pane.updateVisualScroll();

        int destinationIndex;
        if (last.isChannelMessage()) {
            destinationIndex = channelIndex(last.getKind());
        } else {
            destinationIndex = indexOfPrivateChat(channelKey);
        }
        // Only a destination other than the one on view gets the unread icon.
        if (destinationList.getSelectedIndex() != destinationIndex) {
            destinationList.getIcons().set(destinationIndex, unreadIcon());
        }
        return true;
    }

    /**
     * This is the inverse of getSelectedChannel: channel number n sits at list index n - 1, so
     * number 3 is at index 2. It relies on the enum order used by populateDestinations.
     */
    private int channelIndex(ChannelProtos.Channel.Type channel) {
        return channel.getNumber() - 1;
    }

    /**
     * The width 596 matches the cell width in appendMessages, and wrapping needs a width to break
     * lines.
     */
    private Label wrapMessage(Stamp message) {
        Label label = messageLabel(message);
        label.setWidth(596);
        label.setWrap(true);
        return label;
    }

    /**
     * A category other than UNKNOWN marks a system notice, shown as localized red text with no
     * copy listener. Ordinary lines show the formatted message in the sender role's light color
     * and can be copied.
     */
    private Label messageLabel(Stamp message) {
        if (message.getCategory() != GameMessages.ChatMessage.Category.UNKNOWN) {
            return noticeLabel(message.getCategory());
        } else {
            Label label = new Label(message.format(), skin.getSkin(), "small");
            label.setColor(RoleColors.getLightRoleColor(message.getRole()));
            label.addListener(new ChatCopyListener(this, message));
            return label;
        }
    }

    /**
     * Puts the text on the system clipboard, then shows a status message looked up by stringKey in
     * the Status bundle.
     */
    final void copyAndNotify(String text, String stringKey) {
        Gdx.app.getClipboard().setContents(text);

        Localizer localizer = new Localizer(skin, "Status");
        session.showMessage(new TextEntity(localizer.localize(stringKey)));
    }

    private Label noticeLabel(GameMessages.ChatMessage.Category notice) {
        // The category enum's name, in camel case, is the key in the Chat bundle.
        String text = new Localizer(skin, "Chat").localize(EnumNames.toCamelCase(notice.getValueDescriptor()));

        Label label = new Label(text, skin.getSkin(), "small");
        Palette.tintRed(label);
        return label;
    }

    private VerticalScrollPane createPane(Tag channelKey) {
        Table container = new Table();
        // Top-left alignment keeps a short history at the top of the pane.
        container.top().left();
        VerticalScrollPane pane = new VerticalScrollPane(container, skin.getSkin(), "semiTransparent");
        panesByChannel.put(channelKey, pane);
        return pane;
    }

    /**
     * Only key code 131 is handled, and it drops keyboard focus. Other codes do nothing.
     */
    void handleKey(int keyCode) {
        switch (keyCode) {
            case 131:
                clearKeyboardFocus();
                break;
        }
    }

    /**
     * Needs the dialog window to be on a stage. Clears focus and hides the onscreen keyboard.
     */
    private void clearKeyboardFocus() {
        getWindow().getStage().setKeyboardFocus(null);
        Gdx.input.setOnscreenKeyboardVisible(false);
    }

    private VerticalScrollPane paneFor(Tag channelKey) {
        VerticalScrollPane pane = panesByChannel.get(channelKey);
        if (pane == null) {
            pane = createPane(channelKey);
            panesByChannel.put(channelKey, pane);
        }
        return pane;
    }

    /**
     * Adds one entry per channel type except UNKNOWN, in enum order, each starting with the read
     * icon. channelIndex and getSelectedChannel depend on this order.
     */
    private void populateDestinations() {
        Localizer localizer = new Localizer(skin, "Chat");
        Array<String> items = new Array<>();
        List<List<Image>> icons = new ArrayList<>();
        for (ChannelProtos.Channel.Type channel : ChannelProtos.Channel.Type.values()) {
            if (channel != ChannelProtos.Channel.Type.UNKNOWN) {
                items.add(localizer.localize(EnumNames.toCamelCase(channel.getValueDescriptor())));
                icons.add(readIcon());
            }
        }
        destinationList.setItems(items);
        destinationList.setIcons(icons);
    }

    /**
     * Scans only from FIRST_PRIVATE_INDEX, where private chats start, and returns -1 when the name is
     * absent.
     */
    private int indexOfPrivateChat(Tag channelKey) {
        // Each shown name is turned into a Tag before comparing, so matching follows Tag equality
        // rather than raw string equality.
        Array<String> items = destinationList.getItems();
        for (int i = FIRST_PRIVATE_INDEX; i < items.size; i++) {
            if (Tag.fromName(items.get(i)).equals(channelKey)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the index of an existing private entry for the name. Otherwise it appends the name
     * with a read icon and returns the new last index; with 5 entries, a new name lands at index
     * 5.
     */
    private int ensureDestination(String destination) {
        int index = indexOfPrivateChat(Tag.fromName(destination));
        if (index != -1) {
            return index;
        } else {
            Array<String> names = destinationList.getItems();
            List<List<Image>> icons = destinationList.getIcons();
            index = names.size;
            names.add(destination);
            icons.add(readIcon());

            destinationList.setItems(names);
            destinationList.setIcons(icons);
            return index;
        }
    }

    /**
     * Only ENTER is handled. With an empty field it just drops focus; otherwise it sends the
     * request and clears the field.
     */
    void onEnter(int keyCode) {
        switch (keyCode) {
            case Input.Keys.ENTER:
                if (messageField.getText().isEmpty()) {
                    clearKeyboardFocus();
                } else {
                    GameMessages.ChatRequest.Builder builder = buildChatMessage();
                    ChannelProtos.Channel.Type channel = getSelectedChannel();
                    // No fixed channel means a private chat is selected, so the request goes to
                    // that name's Tag value instead.
                    if (channel == null) {
                        builder.setRecipient(getSelectedChannelKey().getValue());
                    } else {
                        builder.setChannel(channel);
                    }
                    connection.sendMessage(GameMessages.LegacyClientMessage.newBuilder()
                            .setChat(builder)
                            .build());

                    clearInput();
                }
                break;
        }
    }

    /**
     * The prefix decides the request type and is stripped. "*dev " counts only when serverConfig
     * is enabled, and "*mod " only for moderators; a moderator's "*mod kick x" becomes mod command
     * "kick x". Otherwise the whole text, prefix included, is sent as chat.
     */
    private GameMessages.ChatRequest.Builder buildChatMessage() {
        String text = messageField.getText();

        GameMessages.ChatRequest.Builder builder = GameMessages.ChatRequest.newBuilder();
        if (text.startsWith("*dev ") && serverConfig.isEnabled()) {
            builder.setDevCommand(text.substring("*dev ".length()));
        } else if (text.startsWith("*mod ")
                && session.getPlayer().getRole() == Roles.Role.Type.MODERATOR) {
            builder.setModCommand(text.substring("*mod ".length()));
        } else {
            builder.setText(text);
        }
        return builder;
    }

    /**
     * Key for the selected entry: from the enum for a fixed channel, or from the shown name for a
     * private chat. It is used both to pick the pane and to address a sent message.
     */
    private Tag getSelectedChannelKey() {
        ChannelProtos.Channel.Type channel = getSelectedChannel();
        return channel == null ? Tag.fromName(destinationList.getSelected())
                : Tag.fromEnum(channel);
    }

    /**
     * Indices below FIRST_PRIVATE_INDEX are fixed channels. Null means a private chat is selected.
     */
    private ChannelProtos.Channel.Type getSelectedChannel() {
        // Example: index 0 maps to channel number 1, and any index at FIRST_PRIVATE_INDEX or above
        // gives null.
        int index = destinationList.getSelectedIndex();
        return index < FIRST_PRIVATE_INDEX ? ChannelProtos.Channel.Type.forNumber(index + 1) : null;
    }

    /**
     * A new Image on each call, so every entry gets its own actor.
     */
    private List<Image> readIcon() {
        return Collections.singletonList(new Image(skin.getSkin().getRegion("icon_read_message")));
    }

    private List<Image> unreadIcon() {
        return Collections.singletonList(new Image(skin.getSkin().getRegion("icon_unread_message")));
    }

    /**
     * The typed text is taken as the name to ignore. The updated set is handed to setIgnoredPlayers.
     */
    final void addIgnore() {
        // The set returned by the session is changed in place, then passed to prefs.
        Set<Tag> ignored = session.getIgnored();

        ignored.add(Tag.fromName(messageField.getText()));
        prefs.setIgnoredPlayers(ignored);
        clearInput();
    }

    /**
     * The typed text becomes a private destination, reused if it already exists, and that entry is
     * selected.
     */
    final void openWhisper() {
        int index = ensureDestination(messageField.getText());
        destinationList.setSelectedIndex(index);
        clearInput();
    }

    private void clearInput() {
        messageField.setText("");
        clearKeyboardFocus();
    }

    /**
     * Removes the same index from names and icons to keep them aligned. updateButtons disables the
     * close button on fixed channels.
     */
    final void removeSelectedDestination() {
        Array<String> names = destinationList.getItems();
        List<List<Image>> icons = destinationList.getIcons();
        int selected = destinationList.getSelectedIndex();

        names.removeIndex(selected);
        icons.remove(selected);

        destinationList.setItems(names);
        destinationList.setIcons(icons);
    }

    /**
     * Open and ignore need typed text. Close is enabled only for private entries.
     */
    final void updateButtons() {
        openChatButton.setDisabled(messageField.getText().isEmpty());
        ignoreButton.setDisabled(messageField.getText().isEmpty());
        closeChatButton.setDisabled(destinationList.getSelectedIndex() < FIRST_PRIVATE_INDEX);
    }

    /**
     * Shows the selected destination's pane, creating an empty one on first view.
     */
    final void updateMessagePane() {
        VerticalScrollPane pane = paneFor(getSelectedChannelKey());
        messagesContainer.setActor(pane);
    }

    /**
     * Resets the selected entry to the read icon.
     */
    final void markRead() {
        destinationList.getIcons().set(destinationList.getSelectedIndex(), readIcon());
    }
}
