// Stand-in for the game engine, which cannot be had: it draws nothing and plays no sound.
package render;

/**
 * What textures are loaded into and scenes are rendered with.
 */
public class GraphicsContext {
}
