// Stand-in for the game engine, which cannot be had: it draws nothing and plays no sound.
package font;

import android.graphics.Typeface;
import render.GraphicsContext;

public class LabelFactory {
    public static Label create(Font font, GraphicsContext gc, int width, int height, Typeface typeface,
                               float size, boolean antiAlias, int color) {
        return new Label();
    }
}
