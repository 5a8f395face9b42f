/*
 * Runs ApplicationMidlet on Phone's headless phone: each test starts a new MIDlet, with GetAds
 * answering an ad, which leads to the Ad screen, or 404, which leads straight to the game, and
 * waits for the screen it expects. It checks that Skip and click start the game, that keys move
 * the player and set the flags, that state 4 starts the next level, that the result screen's keys
 * and touch start a new game, and that leaving the game shows the Ad without Skip, whose Exit
 * destroys the MIDlet.
 */
package MelnoVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import unnamed.Phone;

public class ApplicationMidletTest {

    private ApplicationMidlet midlet;
    private Display display;

    @Before
    public void startPhone() throws Exception {
        Phone.start();
    }

    /** Ends the game of each test, so that its loop leaves the shared game state alone. */
    @After
    public void endGame() throws Exception {
        ((GameCanvas) Phone.field(midlet, "game")).endGame();
    }

    private AdCanvas adScreen() throws Exception {
        Phone.ads = Phone.ad("true");
        midlet = Phone.run(new ApplicationMidlet());
        display = Display.getDisplay(midlet);
        // Waits until the current screen has its Skip command, so that the test's commandAction
        // finds the commands in place.
        Phone.waitFor(() -> display.getCurrent() != null && Phone.field(display.getCurrent(), "skipCommand") != null);
        return (AdCanvas) display.getCurrent();
    }

    private GameCanvas playing() throws Exception {
        // A null answer makes GetAds answer 404.
        Phone.ads = null;
        midlet = Phone.run(new ApplicationMidlet());
        display = Display.getDisplay(midlet);
        Phone.waitFor(() -> display.getCurrent() instanceof GameCanvas);
        return (GameCanvas) display.getCurrent();
    }

    @Test
    public void skipOnTheAdStartsTheGame() throws Exception {
        AdCanvas ad = adScreen();
        ad.commandAction((Command) Phone.field(ad, "skipCommand"), ad);
        Phone.waitFor(() -> display.getCurrent() instanceof GameCanvas);
        assertTrue(display.getCurrent() instanceof GameCanvas);
        // newGame, run when the game first starts, sets state 1.
        assertEquals(1, GameCanvas.state);
    }

    @Test
    public void clickOnTheAdStartsTheGameThenOpensTheAdsUrl() throws Exception {
        AdCanvas ad = adScreen();
        ad.commandAction((Command) Phone.field(ad, "clickCommand"), ad);
        Phone.waitFor(() -> display.getCurrent() instanceof GameCanvas && Phone.messages.toString().contains("/click"));
        assertTrue(display.getCurrent() instanceof GameCanvas);
        assertTrue(Phone.messages.toString().contains("http://api.adserver.example/click"));
    }

    @Test
    public void withNoAdTheGameStartsStraightAway() throws Exception {
        assertTrue(playing().world != null);
    }

    @Test
    public void keysMoveThePlayerAndTheIndicatorAndFireAttacks() throws Exception {
        final GameCanvas game = playing();
        final int x = game.world.player.x;
        game.keyPressed(game.getKeyCode(Canvas.RIGHT));
        // More than 8 pixels means at least three 4-pixel steps, so the loop has moved the player
        // more than once.
        Phone.waitFor(() -> game.world.player.x > x + 8);
        assertTrue(game.world.player.x > x + 8);
        assertEquals(game.world.indicator.startX + 2 * (GameCanvas.shadowImage.getWidth() / 3), game.world.indicator.spriteX);
        game.keyReleased(game.getKeyCode(Canvas.RIGHT));
        assertFalse(game.rightPressed);

        game.keyPressed(game.getKeyCode(Canvas.FIRE));
        assertTrue(game.attacking);
        game.keyReleased(game.getKeyCode(Canvas.FIRE));
        assertFalse(game.attacking);
    }

    @Test
    public void theNextLevelStartsFromState4() throws Exception {
        final GameCanvas game = playing();
        // The loop's world.reset for state 4 clears smallHitCount; waiting for state 1 shows that
        // the loop has run it.
        game.world.smallHitCount = 3;
        GameCanvas.state = 4;
        Phone.waitFor(() -> GameCanvas.state == 1);
        assertEquals(0, game.world.smallHitCount);
    }

    @Test
    public void resultScreenKeysAndTouchesStartANewGameOrResetTheEnemy() throws Exception {
        GameCanvas game = playing();
        // 20 hits is past 19, so endGame gives 1, lost.
        game.world.hitCount = 20;
        game.endGame();
        assertEquals(1, game.gameState);
        game.world.smallEnemies[0].enemySprite.setVisible(false);
        // On the result screen, key -5 shows the first small enemy again but keeps the result; key
        // -7 then starts a new game and clears the hits.
        game.keyPressed(-5);
        assertTrue(game.world.smallEnemies[0].enemySprite.isVisible());
        assertEquals(1, game.gameState);

        game.keyPressed(-7);
        assertEquals(0, game.gameState);
        assertEquals(0, game.world.hitCount);

        // The new game left hitCount at 0, so this endGame gives 2, won; the touch must then bring
        // level 6 back to 1.
        game.world.level = 6;
        game.endGame();
        assertEquals(2, game.gameState);
        // The bottom-right pixel, where paint draws the back button.
        game.pointerPressed(game.getWidth() - 1, game.getHeight() - 1);
        assertEquals(0, game.gameState);
        assertEquals(1, game.world.level);
    }

    @Test
    public void leavingTheGameShowsTheAdWithoutSkipAndExitEndsTheMidlet() throws Exception {
        final AdCanvas ad = adScreen();
        ad.commandAction((Command) Phone.field(ad, "skipCommand"), ad);
        Phone.waitFor(() -> display.getCurrent() instanceof GameCanvas);
        ((GameCanvas) display.getCurrent()).keyPressed(-6);
        Phone.waitFor(() -> Phone.field(ad, "exitCommand") != null);
        assertSame(ad, display.getCurrent());
        assertFalse(ad.skippable);
        ad.commandAction((Command) Phone.field(ad, "exitCommand"), ad);
        // notifyDestroyed in exitApp sets the MIDlet's destroyed field.
        assertEquals(Boolean.TRUE, Phone.field(midlet, "destroyed"));
    }
}
