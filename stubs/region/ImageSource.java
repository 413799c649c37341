// Stand-in for the game engine, which cannot be had: it draws nothing and plays no sound.
package region;

/**
 * The whole of a texture, drawn by sprites.
 */
public class ImageSource {
    private final int width, height;

    public ImageSource(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
