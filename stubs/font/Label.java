// Stand-in for the game engine, which cannot be had: it draws nothing and plays no sound.
package font;

/**
 * Glyphs of one typeface and size, ready to write text with.
 */
public class Label {
    public void load() {
    }
}
