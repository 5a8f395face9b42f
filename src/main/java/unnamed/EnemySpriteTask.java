package unnamed;

import java.util.TimerTask;

final class EnemySpriteTask extends TimerTask
{
    private EnemySprite owner;

    public EnemySpriteTask(final EnemySprite owner) {
        this.owner = owner;
    }

    // Moves it left; past the left edge it comes back from the right. Shows the bonus after 5 kills.
    @Override
    public final void run() {
        final EnemySprite enemy = this.owner;
        enemy.enemySprite.nextFrame();
        enemy.x -= 4;
        if (enemy.x < -enemy.enemySprite.getWidth()) {
            enemy.reset();
        }
        enemy.triggerHit();
    }
}
