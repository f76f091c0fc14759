/*
 * Lets the player edit an outfit before saving it: a preview with the outfit's name and premium
 * status, a button that steps through the session's available outfits, a layer selector, and a
 * grid of palette swatches. The working outfit is an immutable proto in the outfit field. Each
 * change builds a new one and passes it to setOutfit, which redraws the preview, name and premium
 * label and decides whether save is allowed. The selected layer index chooses which tint
 * applyColor writes and which swatch is highlighted. createContent must run before any setOutfit
 * call, since setOutfit writes to the widgets it creates; save sends the current outfit in a
 * ChangeOutfit message and closes the dialog.
 */
package mmorpg.main.ui.dialog;

import app.assets.UiAssets;
import app.game.util.GamePrefs;
import app.game.util.Localizer;
import app.game.util.OutfitRenderer;
import app.game.util.Palette;
import game.protocol.GameMessages;
import app.model.protocol.OutfitProtos;
import game.data.shape.Shapes;
import app.net.LegacyGameClient;
import app.session2.LevelState;
import app.bundle.ResourcePair;
import app.ui.ColoredTextButton;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OutfitPanel extends PopupDialog {

    private Container<Stack> previewContainer;

    private Label nameLabel;

    private Label premiumLabel;

    /**
     * Package-private. Its items are primary, secondary and skin in that order, and the selected
     * index picks the tint being edited.
     */
    SelectBox<String> layersSelect;

    private ColoredTextButton saveButton;

    /**
     * Working copy, replaced only through setOutfit.
     */
    private OutfitProtos.Outfit outfit;

    /**
     * The swatch currently at full alpha, or null.
     */
    private Image selectedSwatch;

    /**
     * Maps each palette color to its swatch, so a tint from the outfit can find its swatch by
     * Color equality.
     */
    private final Map<Color, Image> swatchImages = new HashMap<>();

    public OutfitPanel(
            LevelState session,
            LegacyGameClient connection,
            UiAssets skin,
            GamePrefs prefs,
            ResourcePair gameData) {
        super(session, connection, skin, prefs, gameData);
    }

    /**
     * Nothing is reread from the session, so this always reports no change.
     */
    @Override
    public boolean refresh() {
        return false;
    }

    /**
     * Index 0, 1 and 2 write the primary, secondary and skin colors, matching the order of
     * layersSelect's items. Any other index leaves the tints unchanged but still redraws.
     */
    final void applyColor(Color color) {
        OutfitProtos.Outfit.Builder builder = outfit.toBuilder();
        OutfitProtos.Outfit.Tint colorProto = OutfitRenderer.toProtoColor(color);
        switch (layersSelect.getSelectedIndex()) {
            case 0:
                builder.setPrimaryColor(colorProto);
                break;
            case 1:
                builder.setSecondaryColor(colorProto);
                break;
            case 2:
                builder.setSkinColor(colorProto);
                break;
        }
        setOutfit(builder.build());
    }

    final void save() {
        connection.sendMessage(GameMessages.LegacyClientMessage.newBuilder()
                .setChangeOutfit(GameMessages.ChangeOutfit.newBuilder()
                        .setOutfit(outfit))
                .build());

        close();
    }

    /**
     * Sorts the available ids and moves to the one after the current id, wrapping around. With ids
     * {9, 2, 5} and current 9, the sorted list is [2, 5, 9] and (2 + 1) % 3 = 0 picks 2. An id not
     * in the list gives index -1, so the smallest id is chosen; an empty list makes % 0 throw.
     */
    final void nextOutfit() {
        List<Integer> outfitIds = new ArrayList<>(session.getOutfits());

        Collections.sort(outfitIds);

        int lookType = outfitIds.get((outfitIds.indexOf(outfit.getId()) + 1) % outfitIds.size());

        OutfitProtos.Outfit.Builder builder = outfit.toBuilder();
        builder.setId(lookType);

        setOutfit(builder.build());
    }

    @Override
    protected String getTitle() {
        return new Localizer(skin, "Outfit").localize("title");
    }

    @Override
    protected Image getIcon() {
        return new Image(skin.getSkin().getRegion("icon_outfit"));
    }

    /**
     * Alpha 1 marks the selected swatch, while withDimAlpha's 0.45 marks the rest.
     */
    private Color withFullAlpha(Color color) {
        Color result = color.cpy();
        result.a = 1.0f;
        return result;
    }

    @Override
    protected Actor createContent() {
        Localizer localizer = new Localizer(skin, "Outfit");
        Skin skin = this.skin.getSkin();

        previewContainer = new Container<>();
        nameLabel = new Label("", this.skin.getSkin(), "small");
        nameLabel.setName("nameLabel");
        premiumLabel = new Label("", this.skin.getSkin(), "small");
        premiumLabel.setName("premiumLabel");
        saveButton = new ColoredTextButton(localizer.localize("save"), skin, "short");
        saveButton.setName("saveButton");
        ColoredTextButton nextButton = new ColoredTextButton(localizer.localize("next"), skin, "short");
        nextButton.setName("nextButton");

        layersSelect = new SelectBox<>(skin);
        layersSelect.setName("layersSelectBox");
        layersSelect.setItems(localizer.localize("primary"), localizer.localize("secondary"), localizer.localize("skin"));

        Table previewTable = new Table();
        previewTable.padRight(8.0f).top();
        previewTable.add(nameLabel).row();
        previewTable.add(previewContainer).padTop(8.0f).row();
        previewTable.add(premiumLabel).row();
        previewTable.add(nextButton).padTop(8.0f).row();
        previewTable.add(saveButton).padTop(8.0f).row();
        previewTable.add(new Label("Layer:", skin)).padTop(12.0f).row();
        previewTable.add(layersSelect).row();

        Table table = new Table();
        table.setName("colorsTable");
        for (Color color : Palette.palette) {
            Image image = createSwatch(color);
            swatchImages.put(color, image);
            table.add(image).pad(1).size(32);
            // The count is checked after adding, so a row ends after every 18th swatch; the 18th
            // gives 18 % 18 == 0.
            if (table.getChildren().size % 18 == 0) {
                table.row();
            }
        }

        Table container = new Table();
        container.add(previewTable).top();
        container.add(table);

        layersSelect.addListener(new LayerSelectListener(this));
        saveButton.addListener(new SaveOutfitClickListener(this));
        nextButton.addListener(new NextOutfitClickListener(this));

        // Starts from the player's current outfit and highlights its primary color, which matches
        // the first layer entry.
        setOutfit(session.getPlayer().getOutfit());
        selectColor(outfit.getPrimaryColor());

        return container;
    }

    /**
     * Called with the new layer index. It only moves the highlight to that layer's swatch and
     * changes no tint.
     */
    void applyLayer(int layer) {
        if (layer == 0) {
            selectColor(outfit.getPrimaryColor());
        } else if (layer == 1) {
            selectColor(outfit.getSecondaryColor());
        } else if (layer == 2) {
            selectColor(outfit.getSkinColor());
        }
    }

    /**
     * If the tint converts to a Color that no palette entry equals, get returns null.
     * highlightSwatch then only dims the old swatch and clears the selection.
     */
    private void selectColor(OutfitProtos.Outfit.Tint color) {
        Color key = OutfitRenderer.toColor(color);
        highlightSwatch(swatchImages.get(key));
    }

    void highlightSwatch(Image swatch) {
        if (selectedSwatch != null) {
            selectedSwatch.setColor(withDimAlpha(selectedSwatch.getColor()));
        }
        if (swatch != null) {
            swatch.setColor(withFullAlpha(swatch.getColor()));
        }
        selectedSwatch = swatch;
    }

    /**
     * Every swatch starts dimmed, and its click listener receives the image itself.
     */
    private Image createSwatch(final Color color) {
        Image image = new Image(skin.getSkin().getRegion("shape"));
        image.setColor(withDimAlpha(color));
        image.addListener(new SwatchClickListener(this, image));
        return image;
    }

    private void setOutfit(OutfitProtos.Outfit outfit) {
        this.outfit = outfit;

        previewContainer.setActor(OutfitRenderer.createOutfitStack(outfit, gameData.getResources().getOutfits(), 3.0f));

        // The outfit type is looked up in the bundle by id and supplies the name and the premium
        // flag.
        Shapes.Shape outfitType = gameData.getBundle().getOutfits().get(outfit.getId());
        // This uses the inherited prefs field, not the Localizer declared below.
        nameLabel.setText(prefs.getLanguage().localize(outfitType.getName()));

        Localizer localizer = new Localizer(skin, "Outfit");
        if (outfitType.getPremium()) {
            premiumLabel.setText(localizer.localize("premium"));
            Palette.tintCyan(premiumLabel);
        } else {
            premiumLabel.setText(localizer.localize("notPremium"));
            premiumLabel.setColor(Color.WHITE);
        }

        // A premium outfit can be saved only while the player's isEnabled is true. Any other
        // outfit can always be saved.
        saveButton.setDisabled(outfitType.getPremium() && !session.getPlayer().isEnabled());
    }

    private Color withDimAlpha(Color color) {
        Color result = color.cpy();
        result.a = 0.45f;
        return result;
    }
}
