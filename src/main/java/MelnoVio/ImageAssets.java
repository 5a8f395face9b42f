package MelnoVio;

import javax.microedition.lcdui.Image;

/**
 * The result screen's bar and the ad banner, which stays null while no banner is shown.
 */
public final class ImageAssets {
	public static Image barImage;
	public static Image adBanner;
}
