package mmorpg.main.ui.guide;

import com.badlogic.gdx.graphics.Texture;

/**
 * Page of the guide.
 */
public class GuidePage {
	
	private final String text;
	private final Texture texture;

	/**
	 * The text is the localized page text shown under the image.
	 */
	GuidePage(final String text, final Texture texture) {
		this.text = text;
		this.texture = texture;
	}

	public Texture getTexture() {
		return texture;
	}

	public String getText() {
		return text;
	}

}
