// Stand-in for the game engine, which cannot be had: it draws nothing and plays no sound.
package sound;

/**
 * The mixer that sounds play through, at its volume.
 */
public class Audio {
    private float volume = 1.0f;

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }
}
