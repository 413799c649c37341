// Stand-in for the game engine, which cannot be had: it draws nothing and plays no sound.
package sound;

import android.content.Context;

import java.io.IOException;

public class SoundFactory {
    /**
     * Opens the asset, so a missing file fails.
     */
    public static Sound create(Audio audio, Context context, String assetPath) throws IOException {
        context.getAssets().open(assetPath).close();
        return new Sound(audio);
    }
}
