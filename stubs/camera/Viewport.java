// Stand-in for the game engine, which cannot be had: it draws nothing and plays no sound.
package camera;

public class Viewport {
    public final int x, y, width, height;

    public Viewport(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
