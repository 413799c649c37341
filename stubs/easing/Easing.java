// Stand-in for the game engine, which cannot be had: it draws nothing and plays no sound.
package easing;

/**
 * How an effect's values run from start to end; effects here jump to their end.
 */
public class Easing {
    private static final Easing INSTANCE = new Easing();

    public static Easing getInstance() {
        return INSTANCE;
    }
}
