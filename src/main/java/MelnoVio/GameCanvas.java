/*
 * The game screen loads every image once, builds the world and runs a loop thread that, every 50
 * ms, starts a due level, moves the player and repaints. Key events only set boolean flags, and
 * the loop reads them, so the player moves at the loop's pace and not once per key event.
 * gameState picks what paint draws and where keys and touches go: while it is 0, the status line
 * and the world; otherwise the result screen. newGame and endGame change the static score fields
 * and the world's counters, which the loop and paint read.
 */
package MelnoVio;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameWorld;
import unnamed.Player;

/**
 * The game screen: holds the images and the world, moves the player by the pressed keys and
 * shows the result screen once the game has ended. It fills the screen, so the soft keys reach it:
 * the left one leaves the game.
 */
public final class GameCanvas extends Canvas implements Runnable {
	// 1 while playing; GameWorld sets 0 when a level is done and 4 when the next one is due.
	public static int state;
	public static int screen;
	public static int overlayScreen;
	public static int yOffset;
	public static double score;
	public static double currentScore;
	public static double bestScore;
	public static Image shadowImage;
	public static Image cornerImage;
	public static Image indicatorImage;
	public static Image playerImage;
	public static Image largeEnemyImage;
	public static Image smallEnemyHitImage;
	public static Image smallEnemyImage;
	public static Image mediumEnemyImage;
	public static Image bonusImage;
	public static Image enemyImage;
	// 0 while playing, 1 when the game is lost, 2 when it is won.
	public int gameState;
	public GameWorld world;
	public boolean leftPressed;
	public boolean rightPressed;
	public boolean upPressed;
	public boolean downPressed;
	public boolean attacking;
	public boolean powered;
	private ApplicationMidlet midlet;
	private ResultScreen resultScreen;
	private Thread thread;

	public GameCanvas(ApplicationMidlet midlet) {
		this.midlet = midlet;
		setFullScreenMode(true);
		// Read after full-screen mode is set, so the stored size covers the whole screen; the
		// player and enemies place themselves by these values.
		ScreenConstants.screenWidth = getWidth();
		ScreenConstants.screenHeight = getHeight();
		shadowImage = load("/shadow.png");
		cornerImage = load("/corner.png");
		indicatorImage = load("/indicator.png");
		playerImage = load("/player.png");
		largeEnemyImage = load("/largeEnemy.png");
		smallEnemyHitImage = load("/smallEnemyHit.png");
		smallEnemyImage = load("/smallEnemy.png");
		mediumEnemyImage = load("/mediumEnemy.png");
		bonusImage = load("/bonus.png");
		enemyImage = load("/enemy.png");
		ImageAssets.barImage = load("/bar.png");
		SpriteAssets.backButton = load("/back.png");
		resultScreen = new ResultScreen(this, midlet);
		world = new GameWorld(this, midlet);
		world.initSprites();
	}

	private static Image load(String name) {
		try {
			return Image.createImage(name);
		} catch (IOException e) {
			// A missing or unreadable image stops construction, with its name in the message,
			// instead of leaving a null image for paint.
			throw new RuntimeException(name + ": " + e);
		}
	}

	/**
	 * Starts the first game and the loop that drives it; later calls only resume it.
	 */
	final void start() {
		// Only the first call starts a game and the loop thread; each later call, made whenever
		// the Ad screen hands back to the game, leaves the running game as it is.
		if (thread == null) {
			newGame();
			thread = new Thread(this);
			thread.start();
		}
	}

	final void newGame() {
		// Back to level 1 with no score and no hits; state 1 at the end lets the loop move the
		// player again.
		gameState = 0;
		score = 0;
		world.level = 1;
		world.hitCount = 0;
		world.reset();
		state = 1;
	}

	public final void endGame() {
		// More than 19 hits loses the game: 20 hits gives 1, while 19 gives 2, a win.
		gameState = world.hitCount > 19 ? 1 : 2;
		// currentScore keeps this game's score for the result screen; bestScore only rises on a
		// strictly higher score.
		currentScore = score;
		if (score > bestScore) {
			bestScore = score;
		}
	}

	public final void run() {
		while (true) {
			// State 4 is handled on this thread: the world is reset for the next level, then play
			// goes on.
			if (gameState == 0 && state == 4) {
				world.reset();
				state = 1;
			}
			// In state 0, after a level, and on the result screen, held keys move nothing.
			if (gameState == 0 && state == 1) {
				movePlayer();
			}
			repaint();
			try {
				// About 20 steps a second, so a held key moves the player 80 pixels a second.
				Thread.sleep(50);
			} catch (InterruptedException e) {
			}
		}
	}

	private void movePlayer() {
		Player player = world.player;
		// Each held key moves 4 pixels a step; right and down subtract the sprite size, so with a
		// width of 240 and a sprite 16 wide the player moves right only while x is below 224.
		if (leftPressed && player.x > 0) {
			player.x -= 4;
		}
		if (rightPressed && player.x < getWidth() - Player.sprite.getWidth()) {
			player.x += 4;
		}
		if (upPressed && player.y > 0) {
			player.y -= 4;
		}
		if (downPressed && player.y < getHeight() - Player.sprite.getHeight()) {
			player.y += 4;
		}
	}

	protected final void paint(Graphics g) {
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, getWidth(), getHeight());
		// The black fill clears the last frame before either view is drawn.
		if (gameState == 0) {
			g.setColor(255, 255, 255);
			g.drawString("L" + world.level + " Score " + (int) score + " Hits " + world.hitCount, 2, 2,
					Graphics.LEFT | Graphics.TOP);
			g.drawString("Exit", 2, getHeight(), Graphics.LEFT | Graphics.BOTTOM);
			world.paint(g);
		} else {
			g.drawImage(ImageAssets.barImage, 0, getHeight(), Graphics.LEFT | Graphics.BOTTOM);
			g.drawImage(SpriteAssets.backButton, getWidth(), getHeight(), Graphics.RIGHT | Graphics.BOTTOM);
			resultScreen.drawResult(g);
		}
	}

	protected final void keyPressed(int keyCode) {
		// On the result screen every key goes to it, so Exit and the arrows do nothing there.
		if (gameState != 0) {
			resultScreen.handleKey(keyCode);
		} else if (keyCode == -6) {
			midlet.showExitAd();
		} else {
			setKey(keyCode, true);
		}
	}

	protected final void keyReleased(int keyCode) {
		// Releases are not checked against gameState, so a key held when the game ends still
		// clears its flag.
		setKey(keyCode, false);
	}

	private void setKey(int keyCode, boolean pressed) {
		// getGameAction maps the device key to a direction or fire; keys with no such action match
		// no case and change nothing.
		switch (getGameAction(keyCode)) {
		case LEFT:
			leftPressed = pressed;
			break;
		case RIGHT:
			rightPressed = pressed;
			break;
		case UP:
			upPressed = pressed;
			break;
		case DOWN:
			downPressed = pressed;
			break;
		case FIRE:
			attacking = pressed;
			break;
		}
	}

	/**
	 * Touches only count on the result screen; during play they are ignored.
	 */
	protected final void pointerPressed(int x, int y) {
		if (gameState != 0) {
			resultScreen.handlePointer(x, y);
		}
	}
}
