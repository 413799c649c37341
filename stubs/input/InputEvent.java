// Stand-in for the game engine, which cannot be had: it draws nothing and plays no sound.
package input;

import android.view.MotionEvent;

/**
 * A touch on the render surface, in screen points.
 */
public class InputEvent {
    private final int action;
    private final float x, y;

    public InputEvent(MotionEvent event) {
        action = event.getActionMasked();
        x = event.getX();
        y = event.getY();
    }

    public boolean isDown() {
        return action == MotionEvent.ACTION_DOWN;
    }

    public boolean isUp() {
        return action == MotionEvent.ACTION_UP;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
