/*
 * Shows a full-screen ad with a cycling "Loading Data" text until the ad arrives, then offers
 * Click plus either Skip or Exit. start builds an AdManager with this canvas as listener and
 * begins a 500 ms TickTask timer; the ad results arrive later through adsReceived or
 * adsReceivedError. Those callbacks and commandAction hand control back to the midlet, continuing
 * when skippable and exiting otherwise. adImage and the command fields are shared between these
 * callbacks and paint.
 */
package MelnoVio;

import java.util.Timer;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AdListener;
import unnamed.AdManager;

/**
 * Class that renders Ads and deals with the interactions wrt Ads
 */

public final class AdCanvas extends Canvas implements CommandListener, AdListener {
	private Command clickCommand;
	private Command exitCommand;
	private Command skipCommand;
	private Image adImage = null;
	private String adUrl;
	private String[] loadingTexts = { "Loading Data.", "Loading Data..",
			"Loading Data...", };
	boolean skippable = true;
	ApplicationMidlet midlet;
	private int width = getWidth();
	private int height = getHeight();
	private Timer timer;
	private Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,
			Font.SIZE_SMALL);
	int tick = 0;
	private static AdManager adManager;

	/**
	 * Keeps the painted area in step with the canvas size, since paint uses these fields rather
	 * than querying the size.
	 */
	public final void sizeChanged(int w, int h) {
		height = h;
		width = w;
	}

	public AdCanvas(ApplicationMidlet midlet) {
		this.midlet = midlet;
	}

	/**
	 * Fetches Ads using the AdManager. Shows Ads on the screen and adds
	 * the required functionality with commands Click, Skip and Exit
	 * 
	 * @param canSkip whether the Ad can be skipped
	 */
	public final void start(boolean canSkip) {
		tick = 0;
		width = getWidth();
		height = getHeight();
		skippable = canSkip;
		adManager = new AdManager(midlet, ScreenConstants.appId, width, height, this, ScreenConstants.platform, "true");
		adManager.fetchAds();
		// The timer is created only when none exists; stopTimer nulls it, so a later start can
		// schedule a fresh one.
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new TickTask(this), 500, 500);
		}
	}

	protected final void paint(Graphics g) {
		if (ScreenConstants.platform.equals("nokia1")) {
			g.setColor(255, 255, 255);
		} else {
			g.setColor(0, 0, 0);
		}
		g.fillRect(0, 0, width, height);
		g.setFont(font);
		if (ScreenConstants.platform.equals("nokia1")) {
			g.setColor(0, 0, 0);
		} else {
			g.setColor(255, 255, 255);
		}
		if (adImage != null) {
			g.drawImage(adImage, width / 2, (height / 2),
					Graphics.HCENTER | Graphics.VCENTER);
		} else
			g.drawString(loadingTexts[tick % loadingTexts.length], width / 2, (height / 2),
					Graphics.HCENTER | Graphics.TOP);
	}

	final void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * 
	 * Shows the received Ad with its commands, or leaves the Ad screen
	 * when no image was received
	 */
	public final void adsReceived(Vector vector) {
		// Element 0 is taken as the image and element 1 as the click URL; with an empty vector any
		// earlier adImage is kept.
		if (!vector.isEmpty()) {
			adImage = (Image) vector.elementAt(0);
			adUrl = (String) vector.elementAt(1);
		}
		if (adImage != null) {
			if (skippable) {
				this.repaint();
				this.serviceRepaints();
				clickCommand = new Command("Click", Command.OK, 1);
				skipCommand = new Command("Skip", Command.CANCEL, 2);
				addCommand(clickCommand);
				addCommand(skipCommand);
				this.setCommandListener(this);
			} else {
				this.repaint();
				this.serviceRepaints();
				// Any Click or Skip command from an earlier ad is dropped first, and exceptions
				// from the removal are ignored, so the screen ends with only Click and Exit.
				try {
					removeCommand(clickCommand);
					removeCommand(skipCommand);
				} catch (Exception e) {
				}
				clickCommand = new Command("Click", Command.OK, 1);
				exitCommand = new Command("Exit", Command.EXIT, 3);
				addCommand(clickCommand);
				addCommand(exitCommand);
				this.setCommandListener(this);
			}
			stopTimer();
		} else {
			if (skippable) {
				midlet.continueApp();
			} else {
				midlet.exitApp();
			}
			stopTimer();
		}
	}

	public final void adsReceivedError(int errorCode) {
		if (skippable) {
			midlet.continueApp();
		} else {
			midlet.exitApp();
		}
		stopTimer();
	}

	/**
	 * 
	 * handles the Click, Skip and Exit commands
	 */
	public final void commandAction(Command c, Displayable d) {
		// Click resumes the app before opening the ad URL, so the app still continues when the
		// platform request throws.
		if (c == clickCommand) {
			try {
				midlet.continueApp();
				midlet.platformRequest(adUrl);
			} catch (ConnectionNotFoundException e) {
				e.printStackTrace();
			}
		}
		if (c == skipCommand) {
			midlet.continueApp();
		}
		if (c == exitCommand) {
			midlet.exitApp();
		}
		removeCommand(clickCommand);
		removeCommand(skipCommand);
		if (exitCommand != null) {
			removeCommand(exitCommand);
		}
		// Clearing the image makes the next paint show the loading text again.
		adImage = null;
	}
}
