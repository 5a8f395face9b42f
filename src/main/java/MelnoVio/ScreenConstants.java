package MelnoVio;

/**
 * The ad ids handed to AdManager, and the screen size, set by the game screen.
 */
public final class ScreenConstants {
	public static String appId = "YOUR_APP_ID";
	public static String platform = "other";
	public static int screenWidth;
	public static int screenHeight;
}
