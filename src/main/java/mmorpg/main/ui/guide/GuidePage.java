package mmorpg.main.ui.guide;

import com.badlogic.gdx.graphics.Texture;

/**
 * Page of the guide.
 */
public class GuidePage {
	
	private final String title;
	private final Texture texture;

	/**
	 * The title holds the localized page text shown under the image, not a heading.
	 */
	GuidePage(final String title, final Texture texture) {
		this.title = title;
		this.texture = texture;
	}

	public Texture getTexture() {
		return texture;
	}

	public String getTitle() {
		return title;
	}

}
