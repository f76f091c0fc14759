/*
 * Outfitter NPC tab that lists the outfits not yet owned, previews the selected one and buys it.
 * buildButtons makes the widgets and fills the list; fillOutfits keeps outfits and the list's
 * names in the same order, so a list index picks the matching Shape. refreshDetails derives the
 * preview, the premium label and the buy button's state from the selection and the session.
 * purchase sends a CraftRequest with the outfit id and stores it as the pending request.
 * onNpcRefresh rebuilds the list when the owned set changes and otherwise only refreshes the
 * details.
 */
package mmorpg.main.ui.dialog;

import app.assets.UiAssets;
import app.bundle.ResourcePair;
import app.entity.TextEntity;
import app.game.util.GamePrefs;
import app.game.util.Localizer;
import app.game.util.OutfitRenderer;
import app.net.LegacyGameClient;
import app.session2.LevelState;
import app.ui.ColoredTextButton;
import app.ui.VerticalScrollPane;
import game.data.shape.Shapes;
import game.protocol.GameMessages;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

/**
 * The outfitter NPC: the outfits the player does not own yet, a preview of the selected one, and
 * "buy". A premium outfit needs a premium account. One purchase may be pending at a time.
 */
public class OutfitDialog extends NpcTab {
    private List<String> outfitList;
    /**
     * Kept in the same order as the list's names: list index i shows outfits.get(i).
     */
    private final java.util.List<Shapes.Shape> outfits = new ArrayList<>();
    /**
     * Owned outfit ids at the last fill; onNpcRefresh compares them with the session to decide on
     * a rebuild.
     */
    private final Set<Integer> shownOwned = new HashSet<>();
    private Container<Actor> previewContainer;
    private Label premiumLabel;
    /**
     * The outfit now in the preview; it is compared by reference so the preview stack is rebuilt
     * only when the selection changes.
     */
    private Shapes.Shape previewed;
    private ColoredTextButton buyButton;

    public OutfitDialog(LevelState session, LegacyGameClient connection, UiAssets skin, GamePrefs prefs, ResourcePair gameData) {
        super(session, connection, skin, prefs, gameData);
    }

    @Override
    protected String getTitle() {
        return new Localizer(skin, "Outfit").localize("title");
    }

    @Override
    Actor buildButtons() {
        Skin style = skin.getSkin();
        Localizer local = new Localizer(skin, "Outfit");
        outfitList = new List<>(style);
        outfitList.setName("outfitList");
        ScrollPane scrollPane = new VerticalScrollPane(outfitList, style, "semiTransparent");
        previewContainer = new Container<>();
        previewContainer.setName("previewContainer");
        premiumLabel = new Label(local.localize("premium"), style, "small");
        buyButton = new ColoredTextButton(new Localizer(skin, "ItemNpc").localize("buy"), style, "big");
        buyButton.setName("buyButton");

        Table table = new Table();
        table.add(scrollPane).prefWidth(300f).height(200f).fill();
        table.add(previewContainer).size(96f).pad(8f).row();
        table.add(premiumLabel).colspan(2).row();
        table.add(buyButton).colspan(2).padTop(8f);

        outfitList.addListener(new OutfitSelectListener(this));
        buyButton.addListener(new BuyOutfitClickListener(this));
        // Runs last, once every widget that refreshDetails touches exists.
        fillOutfits();
        return table;
    }

    private void fillOutfits() {
        shownOwned.clear();
        shownOwned.addAll(session.getOutfits());
        outfits.clear();
        Array<String> names = new Array<>();
        java.util.List<Shapes.Shape> all = new ArrayList<>(gameData.getBundle().getOutfits().values());
        // Sorted by id, so the list order does not depend on the bundle map's iteration order.
        all.sort(Comparator.comparingInt(Shapes.Shape::getId));
        for (Shapes.Shape outfit : all) {
            // Owned outfits are left out; e.g. with ids 1 to 4 and 1 and 3 owned, the list shows 2
            // and 4.
            if (!shownOwned.contains(outfit.getId())) {
                outfits.add(outfit);
                names.add(prefs.getLanguage().localize(outfit.getName()));
            }
        }
        outfitList.setItems(names);
        refreshDetails();
    }

    private Shapes.Shape selectedOutfit() {
        int index = outfitList.getSelectedIndex();
        // An index of -1 (no selection) or one past the end gives null.
        return index < 0 || index >= outfits.size() ? null : outfits.get(index);
    }

    /** Shows the selected outfit and whether it can be bought. */
    final void refreshDetails() {
        Shapes.Shape outfit = selectedOutfit();
        if (outfit != previewed) {
            previewed = outfit;
            // The preview is the outfit drawn at scale 3.0 into the 96-pixel container, or nothing
            // when no outfit is selected.
            previewContainer.setActor(outfit == null ? null
                    : OutfitRenderer.createOutfitStack(OutfitRenderer.createOutfit(outfit.getId()), gameData.getResources().getOutfits(), 3.0f));
        }
        premiumLabel.setVisible(outfit != null && outfit.getPremium());
        // Disabled with no selection, with a craft request pending, or for a premium outfit when
        // the player is not enabled; the null check comes first, so getPremium is never called on
        // null.
        buyButton.setDisabled(outfit == null || session.getCraftRequest() != null
                || (outfit.getPremium() && !session.getPlayer().isEnabled()));
    }

    /** Sends the purchase of the selected outfit; the reply adds it to the owned ones. */
    final void purchase() {
        Shapes.Shape outfit = selectedOutfit();
        // Checks the button's conditions again and shows which one failed.
        if (outfit == null || session.getCraftRequest() != null) {
            session.showMessage(new TextEntity(new Localizer(skin, "Status").localize("notPossible")));
            return;
        }
        if (outfit.getPremium() && !session.getPlayer().isEnabled()) {
            session.showMessage(new TextEntity(new Localizer(skin, "Status").localize("notPremium")));
            return;
        }
        // The outfit id goes in as the recipe id; buying is sent as a craft request.
        GameMessages.CraftRequest request = GameMessages.CraftRequest.newBuilder().setRecipeId(outfit.getId()).build();
        GameMessages.LegacyClientMessage.Builder envelope = GameMessages.LegacyClientMessage.newBuilder();
        envelope.setCraftRequest(request);
        connection.sendMessage(envelope.build());
        // Stored as pending, so buy stays disabled and further purchases are refused until the
        // session clears it.
        session.setCraftRequest(request);
        // Disables the buy button at once for the pending request.
        refreshDetails();
    }

    /** Follows the owned outfits and the pending purchase. */
    @Override
    void onNpcRefresh() {
        // Nothing to update before buildButtons has made the list.
        if (outfitList == null) {
            return;
        }
        if (!shownOwned.equals(session.getOutfits())) {
            fillOutfits();
        } else {
            refreshDetails();
        }
    }
}
