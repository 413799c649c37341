// Stand-in for the game engine, which cannot be had: it draws nothing and plays no sound.
package region;

/**
 * The frames of a texture, columns x rows.
 */
public class SpriteSheet {
    private final int columns, rows;

    public SpriteSheet(int columns, int rows) {
        this.columns = columns;
        this.rows = rows;
    }

    public int getFrameCount() {
        return columns * rows;
    }
}
