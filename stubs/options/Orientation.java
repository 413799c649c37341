// Stand-in for the game engine, which cannot be had: it draws nothing and plays no sound.
package options;

public enum Orientation {
    PORTRAIT_FIXED
}
