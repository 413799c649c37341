// Stand-in for the game engine, which cannot be had: it draws nothing and plays no sound.
package modifier;

import entity.Node;

/**
 * Runs its parts in turn.
 */
public class Alternate extends Effect {
    private final Effect[] parts;

    public Alternate(Effect... parts) {
        this.parts = parts;
    }

    @Override
    public void run(Node target) {
        for (Effect part : parts) part.run(target);
    }
}
