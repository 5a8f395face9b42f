/*
 * Back button image, loaded by the game screen for its result view.
 */
package MelnoVio;

import javax.microedition.lcdui.Image;

public final class SpriteAssets {
	public static Image backButton;
}
