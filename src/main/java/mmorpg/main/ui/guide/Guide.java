/*
 * Shows a paged guide in a dialog. Each page has an image, a localized text and previous/next
 * buttons. Subclasses supply the localization key, title, page count, image folder and a hook
 * called whenever a page is shown. The constructor loads every page up front, and show builds the
 * widgets. showPage then renders the page at pageIndex, and the listeners in this package change
 * that index and call showPage again.
 */
package mmorpg.main.ui.guide;

import app.assets.UiAssets;
import app.ui.ActionDialog;
import app.ui.ButtonFactory;
import app.ui.ColoredTextButton;
import app.game.util.Localizer;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog showing a paged guide with an image and a text on each page.
 */
public abstract class Guide {

	protected final UiAssets assets;

	private final List<GuidePage> pages;

	protected Guide(final UiAssets assets) {
		this.assets = assets;
		// loadPages calls the abstract getters from this constructor, before any subclass fields
		// are assigned. Overrides therefore must not depend on subclass state; GameGuide's prefs,
		// for example, is still unset at this point.
		this.pages = loadPages();
	}

	private List<GuidePage> loadPages() {
		final Localizer loc = new Localizer(assets, getKey());
		final List<GuidePage> result = new ArrayList<GuidePage>();
		for (int i = 0; i < getPageCount(); i++) {
			// For folder "chat" and i = 2, this gives "image/guide/chat/2.png", with text key
			// "page2". The textures must already be loaded in assets.
			final String fileName = "image/guide/" + getImageFolder() + "/" + i + ".png";
			final Texture texture = assets.get(fileName, Texture.class);
			result.add(new GuidePage(loc.localize("page" + i), texture));
		}
		return result;
	}

	/**
	 * This is a zero-based index shared with the page listeners. show does not reset it, so
	 * showing the guide again opens on the last page viewed.
	 */
	int pageIndex;

	private Container<Image> pageContainer;
	private Label textLabel;
	private ColoredTextButton nextButton;
	private ColoredTextButton previousButton;

	/**
	 * Needs the widgets and dialog that show creates. Disabling Next on the last page and Previous
	 * on the first page is what keeps the listeners' index changes within range.
	 */
	final void showPage() {
		final GuidePage page = pages.get(pageIndex);
		pageContainer.setActor(new Image(page.getTexture()));
		textLabel.setText(page.getText());
		nextButton.setDisabled(pageIndex == (pages.size() - 1));
		previousButton.setDisabled(pageIndex == 0);
		dialog.repackLater();
		onPageChanged(pageIndex);
	}

	/**
	 * Kept at package level so that CloseListener can hide it.
	 */
	ActionDialog dialog;

	public void show(final Stage stage) {
		dialog = new ActionDialog(getTitle(), assets.getSkin(), "noStageBackground");
		dialog.setName("guideDialog");
		final Localizer loc = new Localizer(assets, "Guide");
		final Skin skin = assets.getSkin();

		nextButton = new ColoredTextButton(loc.localize("next"), skin, "short");
		nextButton.setName("nextButton");

		previousButton = new ColoredTextButton(loc.localize("previous"), skin, "short");
		previousButton.setName("previousButton");

		pageContainer = new Container<Image>();

		textLabel = new Label("", assets.getSkin(), "smallRichText");
		textLabel.setName("textLabel");
		textLabel.setWrap(true);
		textLabel.setAlignment(Align.center);

		final Table contentTable = dialog.getContentArea();
		contentTable.add(previousButton);
		contentTable.add(pageContainer);
		contentTable.add(nextButton).row();
		contentTable.add(textLabel).colspan(3).expandX().fillX().row();

		// The first page is rendered before the button listeners are attached.
		showPage();

		nextButton.addListener(new NextPageListener(this));
		previousButton.addListener(new PreviousPageListener(this));

		final Image icon = new Image(skin.getRegion("icon_guide"));
		final ImageButton closeButton = ButtonFactory.createIconButton(assets, "close");
		closeButton.setName("closeButton");
		closeButton.addListener(new CloseListener(this));
		dialog.setTitle(icon, dialog.getTitleLabel(), closeButton);

		dialog.show(stage);
	}

	protected abstract String getKey();

	protected abstract String getTitle();

	protected abstract int getPageCount();

	protected abstract String getImageFolder();

	protected abstract void onPageChanged(int page);
}
