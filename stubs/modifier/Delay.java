// Stand-in for the game engine, which cannot be had: it draws nothing and plays no sound.
package modifier;

import entity.Node;

/**
 * Waits; it changes nothing.
 */
public class Delay extends Effect {
    public Delay(float duration) {
    }

    @Override
    public void run(Node target) {
    }
}
