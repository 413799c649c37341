// Stand-in for the game engine, which cannot be had: it draws nothing and plays no sound.
package scenes;

import input.InputEvent;

public interface TouchListener {
    boolean touch(Scene touchedScene, InputEvent event);
}
