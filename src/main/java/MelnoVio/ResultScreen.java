/*
 * Draws the end-of-game text for the two finished game states and maps keys and touches on that
 * screen to actions. drawResult reads the game's state and the static scores from GameCanvas,
 * while handleKey and handlePointer route input either to the midlet's goBack or to resetting the
 * game's first small enemy. Screen size is captured once in the constructor from ScreenConstants.
 */
package MelnoVio;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ResultScreen {

    private GameCanvas game;
    private int phase = 1;
    private ApplicationMidlet midlet;
    private int width, height;
    private Font font;

    public ResultScreen(GameCanvas canvas, ApplicationMidlet midlet) {
        font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        width = ScreenConstants.screenWidth;
        height = ScreenConstants.screenHeight;
        this.game = canvas;
        this.midlet = midlet;
    }

    /**
     * Lines are stacked upward from mid-screen by whole font heights; with height 320 and a
     * 12-pixel font, the lines in state 1 land at y 124, 136, 148 and 160.
     */
    final void drawResult(Graphics g) {
        if (game.gameState == 1) {
            g.setFont(font);
            g.setColor(255, 242, 255);
            g.drawString("Your Best Score is :", width / 2, ((height / 2) - 3 * font.getHeight()), Graphics.HCENTER | Graphics.TOP);
            g.drawString("" + (int) GameCanvas.bestScore, width / 2, ((height / 2) - 2 * font.getHeight()), Graphics.HCENTER | Graphics.TOP);
            g.drawString("Your Current Score is :", width / 2, ((height / 2) - font.getHeight()), Graphics.HCENTER | Graphics.TOP);
            g.drawString("" + (int) GameCanvas.currentScore, width / 2, (height / 2), Graphics.HCENTER | Graphics.TOP);
            g.setFont(font);
            g.setColor(237, 28, 36);
            g.drawString("Press Back to Play Again", width / 2, (height - ImageAssets.barImage.getHeight() - font.getHeight()), Graphics.HCENTER | Graphics.TOP);

        } else if (game.gameState == 2) {
            g.setFont(font);
            g.setColor(255, 242, 255);
            g.drawString(" YOU WIN ", width / 2, ((height / 2) - 3 * font.getHeight()), Graphics.HCENTER | Graphics.TOP);
            g.drawString("Best Score :", width / 2, ((height / 2) - font.getHeight()), Graphics.HCENTER | Graphics.TOP);
            g.drawString("" + (int) GameCanvas.currentScore, width / 2, (height / 2), Graphics.HCENTER | Graphics.TOP);
            g.setFont(font);
            g.setColor(237, 28, 36);
            g.drawString("Press Back to Play Again", width / 2, (height - ImageAssets.barImage.getHeight() - font.getHeight()), Graphics.HCENTER | Graphics.TOP);
        }
        // When ads are on, a 2-pixel yellow strip is drawn just above the banner's height, shifted
        // by the game's yOffset; any exception while drawing it is ignored.
        if (ApplicationMidlet.isAdOn) {
            try {
                if (ImageAssets.adBanner != null) {
                    g.setColor(246, 234, 46);
                    g.fillRect(0, (height - ImageAssets.adBanner.getHeight() - 2) + GameCanvas.yOffset, width, 2);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Only -7 (back to the midlet) and -5 (reset the first small enemy) have effects; every other
     * code returns without action.
     */
    protected final void handleKey(int keyCode) {
        switch (keyCode) {
            default:
                break;
            case -7:
                midlet.goBack();
                return;
            case -6:
                return;
            case -5:
                game.world.smallEnemies[0].reset();
                break;
            case -2:
                return;
            case -1:
                return;
        }
        return;
    }

    protected final void handlePointer(int x, int y) {
        // The bottom-right rectangle the size of the back button counts as back and is checked
        // first.
        if (x > width - SpriteAssets.backButton.getWidth() && y > height - SpriteAssets.backButton.getHeight()) {
            midlet.goBack();
        } else {
            // Since && binds tighter than ||, this accepts the bottom bar either above the back
            // button's height or to its left, so that corner never reaches this branch.
            if (x > 0 && x < width && y > height - ImageAssets.barImage.getHeight() && y < height - SpriteAssets.backButton.getHeight() || x > 0 && x < width - SpriteAssets.backButton.getWidth() && y > height - ImageAssets.barImage.getHeight() && y < height) {
                this.handleKey(-5);
                return;
            }
            if (x > 0 && x < width && y > 0 && y < ImageAssets.barImage.getHeight()) {
                this.handleKey(-5);
                return;
            }
        }
    }
}
