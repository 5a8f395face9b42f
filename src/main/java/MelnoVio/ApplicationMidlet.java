package MelnoVio;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Shows the Ad screen first, then the game; leaving the game shows the Ad once more.
 */
public final class ApplicationMidlet extends MIDlet {
	public static boolean isAdOn;
	private Display display;
	private AdCanvas adCanvas;
	private GameCanvas game;

	protected final void startApp() {
		if (display == null) {
			display = Display.getDisplay(this);
			game = new GameCanvas(this);
			adCanvas = new AdCanvas(this);
			display.setCurrent(adCanvas);
			adCanvas.start(true);
		}
	}

	protected final void pauseApp() {
	}

	protected final void destroyApp(boolean unconditional) {
	}

	/**
	 * Shows the game screen, starting the game the first time.
	 */
	final void continueApp() {
		game.start();
		display.setCurrent(game);
	}

	/**
	 * Shows the Ad without Skip; its Exit ends the MIDlet.
	 */
	final void showExitAd() {
		display.setCurrent(adCanvas);
		adCanvas.start(false);
	}

	final void exitApp() {
		destroyApp(true);
		notifyDestroyed();
	}

	/**
	 * Starts a new game from the result screen.
	 */
	final void goBack() {
		game.newGame();
	}
}
