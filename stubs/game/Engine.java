// Stand-in for the game engine, which cannot be had: it draws nothing and plays no sound.
package game;

import sound.Audio;

/**
 * Runs the game; while paused, touches are not handled.
 */
public class Engine {
    private final Audio audio;
    private boolean paused;

    public Engine(Audio audio) {
        this.audio = audio;
    }

    public Audio getSoundPool() {
        return audio;
    }

    public Audio getStreamPool() {
        return audio;
    }

    public void pause() {
        paused = true;
    }

    public void restart() {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }
}
