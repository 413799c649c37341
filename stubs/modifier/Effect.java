// Stand-in for the game engine, which cannot be had: it draws nothing and plays no sound.
package modifier;

import entity.Node;

/**
 * Runs another effect a number of times; without a count it repeats forever and is only kept.
 * Every effect runs to its end at once, leaving the node at its end values.
 */
public class Effect {
    private final Effect inner;
    private final int count;

    protected Effect() {
        this(null, 0);
    }

    public Effect(Effect inner) {
        this(inner, -1);
    }

    public Effect(Effect inner, int count) {
        this.inner = inner;
        this.count = count;
    }

    public void run(Node target) {
        for (int i = 0; i < count; i++) inner.run(target);
    }
}
