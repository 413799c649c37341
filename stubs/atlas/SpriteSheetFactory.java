// Stand-in for the game engine, which cannot be had: it draws nothing and plays no sound.
package atlas;

import android.content.Context;
import region.SpriteSheet;

import java.io.IOException;
import java.io.UncheckedIOException;

public class SpriteSheetFactory {
    /**
     * Opens the asset, so a missing file fails, and cuts the texture into columns x rows frames.
     */
    public static SpriteSheet create(SpriteTexture texture, Context context, String assetPath,
                                     int x, int y, int columns, int rows) {
        try {
            context.getAssets().open(assetPath).close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new SpriteSheet(columns, rows);
    }
}
