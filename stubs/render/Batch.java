// Stand-in for the game engine, which cannot be had: it draws nothing and plays no sound.
package render;

/**
 * What sprites are drawn with.
 */
public class Batch {
}
