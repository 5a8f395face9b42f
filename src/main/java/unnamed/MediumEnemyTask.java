package unnamed;

import java.util.TimerTask;

import MelnoVio.ScreenConstants;

final class MediumEnemyTask extends TimerTask
{
    private MediumEnemy owner;

    public MediumEnemyTask(final MediumEnemy owner) {
        this.owner = owner;
    }

    // Moves it left and up or down, turning at the top and the bottom; past the left edge it
    // comes back from the right.
    @Override
    public final void run() {
        final MediumEnemy enemy = this.owner;
        enemy.sprite.nextFrame();
        enemy.x -= enemy.speedX;
        enemy.y += enemy.speedY;
        if (enemy.y < 0 || enemy.y > ScreenConstants.screenHeight - enemy.sprite.getHeight()) {
            enemy.speedY = -enemy.speedY;
        }
        if (enemy.x < -enemy.sprite.getWidth()) {
            enemy.respawn();
        }
    }
}
