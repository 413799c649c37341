// Stand-in for the game engine, which cannot be had: it draws nothing and plays no sound.
package resolution;

public class Resolution {
    public final int width, height;

    public Resolution(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
