// Stand-in for the game engine, which cannot be had: it draws nothing and plays no sound.
package sound;

/**
 * A sound that keeps whether it is playing.
 */
public class Sound {
    protected final Audio audio;
    protected boolean playing;

    public Sound(Audio audio) {
        this.audio = audio;
    }

    public void play() {
        playing = true;
    }
}
