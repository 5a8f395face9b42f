package unnamed;

import java.util.TimerTask;

import MelnoVio.GameCanvas;

final class SpritePositionTask extends TimerTask
{
    private AnimationController target;

    public SpritePositionTask(final AnimationController target) {
        this.target = target;
    }

    // Shifts the indicator towards the pressed direction, or centres it.
    @Override
    public final void run() {
        if (GameCanvas.state == 1) {
            if (target.game.leftPressed) {
                target.spriteX = target.startX;
                target.spriteY = target.startY + GameCanvas.shadowImage.getHeight() / 3;
                return;
            }
            if (target.game.rightPressed) {
                target.spriteX = target.startX + GameCanvas.shadowImage.getWidth() / 3 + GameCanvas.shadowImage.getWidth() / 3;
                target.spriteY = target.startY + GameCanvas.shadowImage.getHeight() / 3;
                return;
            }
            if (target.game.upPressed) {
                target.spriteX = target.startX + GameCanvas.shadowImage.getWidth() / 3;
                target.spriteY = target.startY;
                return;
            }
            if (target.game.downPressed) {
                target.spriteX = target.startX + GameCanvas.shadowImage.getWidth() / 3;
                target.spriteY = target.startY + GameCanvas.shadowImage.getHeight() / 3 + GameCanvas.shadowImage.getHeight() / 3;
            }
            else {
                target.spriteX = target.startX + GameCanvas.shadowImage.getWidth() / 3;
                target.spriteY = target.startY + GameCanvas.shadowImage.getHeight() / 3;
            }
        }
    }
}
