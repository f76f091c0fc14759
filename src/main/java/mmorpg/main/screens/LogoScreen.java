/*
 * Base for menu screens that share one layout: a background image, then a menu panel image, then
 * over it a top-aligned, 310-wide table holding a logo followed by subclass content. createUi
 * picks the logo file and its bottom margin from logoSize and adds the logo row. It then calls
 * buildBody on the same table, so the rows a subclass adds always sit below the logo. The whole
 * stack fills the stage.
 */
package mmorpg.main.screens;

import app.assets.UiAssets;
import app.game.util.ViewportSet;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

abstract class LogoScreen extends BaseScreen {

	enum LayoutStyle {
		DEFAULT, SMALL
	}

	LogoScreen(final UiAssets context, final ViewportSet vp) {
		super(context, vp);
	}

	/**
	 * createUi reads this twice, once for the file and once for the margin, so it should return
	 * the same value on each call.
	 */
	protected abstract LayoutStyle logoSize();

	protected abstract void buildBody(Table body);

	@Override
	void createUi() {
		final String logoName;
		if (logoSize() == LayoutStyle.DEFAULT) {
			logoName = "logo";
		} else {
			logoName = "logo_small";
		}
		final Image logoImage = new Image(this.context.get("image/ui/" + logoName + ".png", Texture.class));
		final int marginTop = 16;
		final int marginBottom;
		if (logoSize() == LayoutStyle.DEFAULT) {
			marginBottom = 4;
		} else {
			// The negative margin pulls the body 8 units up under the small logo; the default logo
			// gets a 4-unit gap instead.
			marginBottom = -8;
		}

		final Table menuTable = new Table();
		menuTable.setWidth(310F);
		menuTable.top().padTop(marginTop);
		menuTable.add(logoImage).padBottom(marginBottom).row();
		buildBody(menuTable);

		final Stack menuStack = new Stack();
		menuStack.add(new Image(context.get("image/ui/menu.png", Texture.class)));
		menuStack.add(menuTable);

		final Stack rootStack = new Stack();
		rootStack.setFillParent(true);
		rootStack.add(new Image(this.context.get("image/ui/background.jpg", Texture.class)));
		rootStack.add(new Container<Stack>(menuStack).align(Align.top));
		this.uiStage.addActor(rootStack);
	}
}
