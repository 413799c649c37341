// Stand-in for the game engine, which cannot be had: it draws nothing and plays no sound.
package options;

import camera.Viewport;
import resolution.Resolution;

/**
 * How the game's window is set up; settings and input are set on the config itself.
 */
public class GameConfig {
    public final Orientation orientation;
    public final Resolution resolution;
    public final Viewport viewport;
    public boolean fullscreen, keepScreenOn, multiTouch;

    public GameConfig(boolean fullscreen, Orientation orientation, Resolution resolution, Viewport viewport) {
        this.fullscreen = fullscreen;
        this.orientation = orientation;
        this.resolution = resolution;
        this.viewport = viewport;
    }

    public GameConfig getSettings() {
        return this;
    }

    public GameConfig getInput() {
        return this;
    }

    public void setKeepScreenOn(boolean keepScreenOn) {
        this.keepScreenOn = keepScreenOn;
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public void setMultiTouch(boolean multiTouch) {
        this.multiTouch = multiTouch;
    }
}
