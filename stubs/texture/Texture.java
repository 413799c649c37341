// Stand-in for the game engine, which cannot be had: it draws nothing and plays no sound.
package texture;

import java.io.IOException;

/**
 * An image loaded for drawing; the stand-in keeps only its size.
 */
public abstract class Texture {
    protected int width, height;

    public abstract void load() throws IOException;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
