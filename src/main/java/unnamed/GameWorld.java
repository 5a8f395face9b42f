package unnamed;

import MelnoVio.ApplicationMidlet;
import MelnoVio.GameCanvas;

import java.util.Timer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class GameWorld
{
    /**
     * These counts size the enemy arrays in the constructor and bound every loop, so they must not
     * change after a GameWorld is built.
     */
    public static int enemyCount;
    public static int largeEnemyCount;
    public GameCanvas canvas;
    public EnemySprite[] smallEnemies;
    public MediumEnemy[] mediumEnemies;
    private Timer timer;
    private int tickInterval;
    public Player player;
    private LargeEnemy[] largeEnemies;
    public AnimationController indicator;
    public int hitCount;
    public int smallHitCount;
    public int mediumHitCount;
    public int totalKills;
    public int killsSinceLast;
    public int largeHitCount;
    public int level;
    private boolean levelComplete;
    
    static {
        GameWorld.enemyCount = 1;
        GameWorld.largeEnemyCount = 1;
    }
    
    public GameWorld(final GameCanvas canvas, final ApplicationMidlet applicationMidlet) {
        this.tickInterval = 100;
        this.level = 1;
        this.canvas = canvas;
        this.indicator = new AnimationController(this, canvas);
        this.player = new Player(this);
        this.largeEnemies = new LargeEnemy[GameWorld.largeEnemyCount];
        for (int i = 0; i < GameWorld.largeEnemyCount; ++i) {
            this.largeEnemies[i] = new LargeEnemy(this);
        }
        this.mediumEnemies = new MediumEnemy[GameWorld.enemyCount];
        for (int j = 0; j < GameWorld.enemyCount; ++j) {
            this.mediumEnemies[j] = new MediumEnemy(this);
        }
        this.smallEnemies = new EnemySprite[GameWorld.enemyCount];
        for (int k = 0; k < GameWorld.enemyCount; ++k) {
            this.smallEnemies[k] = new EnemySprite(this);
        }
    }
    
    /**
     * Clears the per-level counters. hitCount and level are left as they are, so damage and
     * progress carry across resets.
     */
    public final void reset() {
        this.smallHitCount = 0;
        this.mediumHitCount = 0;
        this.largeHitCount = 0;
        this.levelComplete = false;
        this.totalKills = 0;
        this.killsSinceLast = 0;
        this.indicator.placeSprites();
        this.indicator.startTimer();
        this.player.reset();
        this.player.startTimer();
        for (int i = 0; i < GameWorld.largeEnemyCount; ++i) {
            this.largeEnemies[i].reset();
            this.largeEnemies[i].startTimer();
        }
        for (int j = 0; j < GameWorld.enemyCount; ++j) {
            this.smallEnemies[j].init();
            final EnemySprite smallEnemy = this.smallEnemies[j];
            // A timer is created only when none exists, so repeated resets never stack a second
            // task on the same enemy.
            if (smallEnemy.timer == null) {
                smallEnemy.timer = new Timer();
                smallEnemy.timer.schedule(new EnemySpriteTask(smallEnemy), 500L, smallEnemy.interval);
            }
        }
        for (int k = 0; k < GameWorld.enemyCount; ++k) {
            final MediumEnemy mediumEnemy = this.mediumEnemies[k];
            mediumEnemy.alive = true;
            mediumEnemy.speedX = 3;
            mediumEnemy.speedY = 2;
            // pickX fills slot 2 and pickY fills slot 1; slot 0 is never read here.
            final int[] position = new int[3];
            mediumEnemy.sprite.setFrameSequence(mediumEnemy.frames);
            mediumEnemy.sprite.setVisible(true);
            mediumEnemy.xPositions = new int[GameWorld.enemyCount];
            mediumEnemy.yPositions = new int[GameWorld.enemyCount];
            mediumEnemy.pickX(position);
            mediumEnemy.xPositions[0] = position[2];
            mediumEnemy.x = mediumEnemy.xPositions[0];
            mediumEnemy.pickY(position);
            mediumEnemy.yPositions[0] = position[1];
            mediumEnemy.y = mediumEnemy.yPositions[0];
            if (mediumEnemy.timer == null) {
                mediumEnemy.timer = new Timer();
                mediumEnemy.timer.schedule(new MediumEnemyTask(mediumEnemy), 500L, mediumEnemy.interval);
            }
        }
        if (this.timer == null) {
            this.timer = new Timer();
            this.timer.schedule(new TickTask(this), 500L, this.tickInterval);
        }
    }
    
    /**
     * Called on every tick. The method acts once per completed level because it clears
     * levelComplete itself. Reaching level 6 ends the game but still sets state 4.
     */
    public final void nextLevel() {
        if (this.levelComplete && this.level <= 5) {
            ++this.level;
            if (this.level > 5) {
                this.canvas.endGame();
            }
            if (Overlay.current != null) {
                GameCanvas.screen = GameCanvas.overlayScreen;
            }
            GameCanvas.state = 4;
            this.levelComplete = false;
        }
    }
    
    public final void initSprites() {
        final AnimationController indicator = this.indicator;
        indicator.shadowSprite = new Sprite(GameCanvas.shadowImage, GameCanvas.shadowImage.getWidth(), GameCanvas.shadowImage.getHeight());
        indicator.sprite = new Sprite(GameCanvas.indicatorImage, GameCanvas.indicatorImage.getWidth(), GameCanvas.indicatorImage.getHeight());
        // The player sheet is a 4 by 3 grid of frames, and the large-enemy sheet is a single row
        // of 3 frames.
        Player.sprite = new Sprite(GameCanvas.playerImage, GameCanvas.playerImage.getWidth() / 4, GameCanvas.playerImage.getHeight() / 3);
        Player.sprite.setVisible(true);
        Player.sprite.setFrameSequence(this.player.frames);
        // LargeEnemy.sprite is static, so each pass replaces the same sprite.
        for (int i = 0; i < GameWorld.enemyCount; ++i) {
            LargeEnemy.sprite = new Sprite(GameCanvas.largeEnemyImage, GameCanvas.largeEnemyImage.getWidth() / 3, GameCanvas.largeEnemyImage.getHeight());
        }
        for (int j = 0; j < GameWorld.enemyCount; ++j) {
            this.smallEnemies[j].hitSprite = new Sprite(GameCanvas.smallEnemyHitImage, GameCanvas.smallEnemyHitImage.getWidth(), GameCanvas.smallEnemyHitImage.getHeight());
            this.smallEnemies[j].enemySprite = new Sprite(GameCanvas.smallEnemyImage, GameCanvas.smallEnemyImage.getWidth() / 4, GameCanvas.smallEnemyImage.getHeight() / 3);
            this.smallEnemies[j].enemySprite.setFrameSequence(this.smallEnemies[j].frames);
        }
        for (int k = 0; k < GameWorld.enemyCount; ++k) {
            this.mediumEnemies[k].sprite = new Sprite(GameCanvas.mediumEnemyImage, GameCanvas.mediumEnemyImage.getWidth() / 4, GameCanvas.mediumEnemyImage.getHeight() / 3);
            this.mediumEnemies[k].sprite.setFrameSequence(this.mediumEnemies[k].frames);
        }
    }
    
    /**
     * Collision checks run here, so they happen once per painted frame.
     */
    public final void paint(final Graphics graphics) {
        Player.sprite.setPosition(this.player.x, this.player.y);
        Player.sprite.paint(graphics);
        for (int i = 0; i < GameWorld.largeEnemyCount; ++i) {
            this.largeEnemies[i].paint(graphics);
        }
        for (int j = 0; j < GameWorld.enemyCount; ++j) {
            this.smallEnemies[j].draw(graphics);
        }
        for (int k = 0; k < GameWorld.enemyCount; ++k) {
            final MediumEnemy mediumEnemy = this.mediumEnemies[k];
            if (mediumEnemy.alive) {
                mediumEnemy.sprite.setPosition(mediumEnemy.x, mediumEnemy.y);
                mediumEnemy.sprite.paint(graphics);
                // This is a health bar. The outline is 10 px wide, and the fill is 2 px per hit.
                // mediumHitCount resets on reaching 6, so the fill runs from 0 to 10 px. The
                // counter is shared by all medium enemies.
                graphics.setColor(91, 238, 21);
                graphics.drawRect(mediumEnemy.x + mediumEnemy.sprite.getWidth() / 2, mediumEnemy.y, 10, 5);
                graphics.setColor(247, 17, 5);
                graphics.fillRect(mediumEnemy.x + mediumEnemy.sprite.getWidth() / 2, mediumEnemy.y, 2 * mediumEnemy.world.mediumHitCount, 5);
            }
        }
        final AnimationController indicator = this.indicator;
        indicator.shadowSprite.setFrame(0);
        indicator.shadowSprite.setPosition(indicator.startX, indicator.startY);
        indicator.shadowSprite.paint(graphics);
        indicator.sprite.setFrame(0);
        indicator.sprite.setPosition(indicator.spriteX, indicator.spriteY);
        indicator.sprite.paint(graphics);
        // Contact hurts the player unless an attack is active, in which case it damages the enemy.
        for (int l = 0; l < GameWorld.enemyCount; ++l) {
            if (Player.sprite.collidesWith(this.smallEnemies[l].enemySprite, true) && !this.canvas.attacking && !this.canvas.powered && this.smallEnemies[l].visible) {
                ++this.hitCount;
                this.smallEnemies[l].x += 30;
                // The player is pushed back only while x is positive, so x can end as low as -4.
                if (this.player.x > 0) {
                    this.player.x -= 5;
                }
                // The game ends on the 20th hit taken.
                if (this.hitCount > 19) {
                    this.canvas.endGame();
                }
            }
            else if (Player.sprite.collidesWith(this.smallEnemies[l].enemySprite, true) && (this.canvas.attacking || this.canvas.powered) && this.smallEnemies[l].visible) {
                ++this.smallHitCount;
                this.smallEnemies[l].x += 35;
                // Six attacking contacts kill a small enemy, and the counter is shared by all
                // small enemies.
                if (this.smallHitCount > 5) {
                    this.smallHitCount = 0;
                    GameCanvas.score += 50.0;
                    this.smallEnemies[l].enemySprite.setVisible(false);
                    ++this.totalKills;
                    ++this.killsSinceLast;
                    this.smallEnemies[l].reset();
                }
            }
        }
        for (int i2 = 0; i2 < GameWorld.enemyCount; ++i2) {
            if (Player.sprite.collidesWith(this.mediumEnemies[i2].sprite, true) && !this.canvas.attacking && !this.canvas.powered && this.mediumEnemies[i2].alive) {
                ++this.hitCount;
                this.mediumEnemies[i2].x += 40;
                if (this.player.x > 0) {
                    this.player.x -= 5;
                }
                if (this.hitCount > 19) {
                    this.canvas.endGame();
                }
            }
            else if (Player.sprite.collidesWith(this.mediumEnemies[i2].sprite, true) && (this.canvas.attacking || this.canvas.powered) && this.mediumEnemies[i2].alive) {
                ++this.mediumHitCount;
                this.mediumEnemies[i2].x += 45;
                if (this.mediumHitCount > 5) {
                    this.mediumHitCount = 0;
                    GameCanvas.score += 50.0;
                    this.mediumEnemies[i2].sprite.setVisible(false);
                    ++this.totalKills;
                    ++this.killsSinceLast;
                    this.mediumEnemies[i2].respawn();
                }
            }
        }
        for (int i3 = 0; i3 < GameWorld.largeEnemyCount; ++i3) {
            // Every large enemy is tested against the one shared sprite.
            if (Player.sprite.collidesWith(LargeEnemy.sprite, true) && !this.canvas.attacking && !this.canvas.powered && this.largeEnemies[i3].alive) {
                // Touching a large enemy costs 3 hits at once.
                this.hitCount += 3;
                this.largeEnemies[i3].x += 30;
                if (this.hitCount > 19) {
                    this.canvas.endGame();
                }
            }
            else if (Player.sprite.collidesWith(LargeEnemy.sprite, true) && (this.canvas.attacking || this.canvas.powered) && this.largeEnemies[i3].alive) {
                ++this.largeHitCount;
                this.largeEnemies[i3].x += 35;
                // The ninth attacking contact defeats the large enemy and completes the level.
                // nextLevel then advances the level on its next tick.
                if (this.largeHitCount > 8) {
                    this.largeHitCount = 0;
                    GameCanvas.score += 100.0;
                    this.levelComplete = true;
                    if (this.level >= 5) {
                        this.canvas.endGame();
                    }
                    LargeEnemy.sprite.setVisible(false);
                    this.largeEnemies[i3].alive = false;
                    if (Overlay.current != null) {
                        GameCanvas.screen = GameCanvas.overlayScreen;
                    }
                    GameCanvas.state = 0;
                }
            }
        }
    }
}
