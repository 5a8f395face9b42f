/*
 * Each test builds a new GameCanvas on the phone, parks the first small and large enemies at x
 * 1000 and clears the score, then moves one enemy onto the player and paints once, since a paint
 * is what judges contact. The numbers checked are the rules of contact, kills, the bonus, losing
 * and moving on to a level.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

import MelnoVio.ApplicationMidlet;
import MelnoVio.GameCanvas;

/**
 * The rules of GameWorld.paint, on a world that the game screen builds but does not start, so no
 * timer moves anything: the player stands at (50, 50) and the other enemies far off.
 */
public class GameWorldTest {

    private GameCanvas canvas;
    private GameWorld world;
    private EnemySprite small;
    private LargeEnemy large;
    private Graphics graphics;

    @Before
    public void buildWorld() throws Exception {
        Phone.start();
        ApplicationMidlet midlet = new ApplicationMidlet();
        MIDletBridge.setCurrentMIDlet(midlet);
        canvas = new GameCanvas(midlet);
        world = canvas.world;
        small = world.smallEnemies[0];
        small.init();
        small.x = 1000;
        large = ((LargeEnemy[]) Phone.field(world, "largeEnemies"))[0];
        large.reset();
        large.x = 1000;
        world.player.x = 50;
        world.player.y = 50;
        GameCanvas.score = 0;
        // An off-screen 200 by 240 image gives world.paint a target.
        graphics = Image.createImage(200, 240).getGraphics();
    }

    private void touch(EnemySprite enemy) {
        enemy.x = 50;
        enemy.y = 50;
        world.paint(graphics);
    }

    private void touch(LargeEnemy enemy) {
        enemy.x = 50;
        enemy.y = 50;
        world.paint(graphics);
    }

    @Test
    public void contactHurtsThePlayerUnlessItAttacks() {
        touch(small);
        assertEquals(1, world.hitCount);
        // Contact without attack costs one hit, pushes the enemy from 50 to 80 and the player back
        // from 50 to 45.
        assertEquals(80, small.x);
        assertEquals(45, world.player.x);

        canvas.attacking = true;
        // With attack the player takes no hit, the enemy gains one, and it is pushed 35 to x 85.
        touch(small);
        assertEquals(1, world.hitCount);
        assertEquals(1, world.smallHitCount);
        assertEquals(85, small.x);
    }

    @Test
    public void sixAttacksKillForScoreAndFiveKillsBringTheBonus() {
        canvas.attacking = true;
        // 30 attacking contacts at six a kill make 5 kills, worth 50 each: 250.
        for (int i = 0; i < 30; i++) {
            touch(small);
        }
        assertEquals(250.0, GameCanvas.score, 0);
        assertEquals(5, world.totalKills);

        // After 5 kills triggerHit clears the count and shows the bonus; touching it with 7 hits
        // takes 5 off, leaving 2, once, since it is then hidden.
        small.triggerHit();
        assertEquals(0, world.totalKills);
        world.paint(graphics);
        world.hitCount = 7;
        world.player.x = small.hitSprite.getX();
        world.player.y = small.hitSprite.getY();
        world.paint(graphics);
        assertEquals(2, world.hitCount);
        world.paint(graphics);
        assertEquals(2, world.hitCount);
        assertFalse(small.hitSprite.isVisible());
    }

    @Test
    public void theGameIsLostPastNineteenHits() {
        // Large contact costs 3 hits, 17 to 20, which ends the game lost; 150 beats the best of
        // 100, so both scores become 150.
        world.hitCount = 17;
        GameCanvas.score = 150;
        GameCanvas.bestScore = 100;
        touch(large);
        assertEquals(20, world.hitCount);
        assertEquals(1, canvas.gameState);
        assertEquals(150.0, GameCanvas.currentScore, 0);
        assertEquals(150.0, GameCanvas.bestScore, 0);
    }

    @Test
    public void theLargeEnemyDeadEndsTheLevelTickTaskMovesOnAndLevel5WinsTheGame() {
        canvas.attacking = true;
        // The ninth hit kills the large enemy for 100 points and sets state 0.
        world.largeHitCount = 8;
        touch(large);
        assertFalse(large.alive);
        assertEquals(100.0, GameCanvas.score, 0);
        assertEquals(0, GameCanvas.state);
        // This package's TickTask, built on the world, moves on to level 2 with state 4; a second
        // run in state 4 leaves the level alone.
        new TickTask(world).run();
        assertEquals(2, world.level);
        assertEquals(4, GameCanvas.state);
        assertEquals(0, canvas.gameState);
        new TickTask(world).run();
        assertEquals(2, world.level);

        // Killing the large enemy at level 5 and ticking ends the game won, with the level past 5.
        world.level = 5;
        large.reset();
        world.largeHitCount = 8;
        touch(large);
        new TickTask(world).run();
        assertEquals(2, canvas.gameState);
        assertTrue(world.level > 5);
    }
}
