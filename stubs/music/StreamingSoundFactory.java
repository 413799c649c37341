// Stand-in for the game engine, which cannot be had: it draws nothing and plays no sound.
package music;

import android.content.Context;
import sound.Audio;

import java.io.IOException;

public class StreamingSoundFactory {
    /**
     * Opens the asset, so a missing file fails.
     */
    public static StreamingSound create(Audio audio, Context context, String assetPath) throws IOException {
        context.getAssets().open(assetPath).close();
        return new StreamingSound(audio);
    }
}
