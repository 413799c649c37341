// Stand-in for the game engine, which cannot be had: it draws nothing and plays no sound.
package modifier;

import easing.Easing;
import entity.Node;

/**
 * Turns the node from one angle to another.
 */
public class Pulse extends Effect {
    private final float to;

    public Pulse(float duration, float from, float to, Easing easing) {
        this.to = to;
    }

    @Override
    public void run(Node target) {
        target.setRotation(to);
    }
}
