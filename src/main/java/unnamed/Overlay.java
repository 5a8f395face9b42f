package unnamed;

/**
 * The overlay shown between levels; none is set, so GameWorld goes straight to the next level.
 */
final class Overlay
{
    static Object current;
}
