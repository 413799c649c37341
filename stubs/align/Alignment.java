// Stand-in for the game engine, which cannot be had: it draws nothing and plays no sound.
package align;

public enum Alignment {
    LEFT
}
