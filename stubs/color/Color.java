// Stand-in for the game engine, which cannot be had: it draws nothing and plays no sound.
package color;

public class Color {
    public final float red, green, blue;

    public Color(float red, float green, float blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }
}
