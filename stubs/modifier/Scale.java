// Stand-in for the game engine, which cannot be had: it draws nothing and plays no sound.
package modifier;

import entity.Node;

/**
 * Takes the node's scale from one value to another.
 */
public class Scale extends Effect {
    private final float to;

    public Scale(float duration, float from, float to) {
        this.to = to;
    }

    @Override
    public void run(Node target) {
        target.setScale(to);
    }
}
