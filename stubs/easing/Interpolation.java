// Stand-in for the game engine, which cannot be had: it draws nothing and plays no sound.
package easing;

public class Interpolation extends Easing {
    private static final Interpolation INSTANCE = new Interpolation();

    public static Interpolation getInstance() {
        return INSTANCE;
    }
}
