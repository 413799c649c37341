// Stand-in for the game engine, which cannot be had: it draws nothing and plays no sound.
package music;

import sound.Audio;
import sound.Sound;

/**
 * A long sound that can loop and be stopped.
 */
public class StreamingSound extends Sound {
    private boolean loop;

    public StreamingSound(Audio audio) {
        super(audio);
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void stop() {
        playing = false;
    }
}
