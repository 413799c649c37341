// Stand-in for the game engine, which cannot be had: it draws nothing and plays no sound.
package font;

/**
 * The font that labels are written with.
 */
public class Font {
}
