// Stand-in for the game engine, which cannot be had: it draws nothing and plays no sound.
package modifier;

import entity.Node;

/**
 * Takes the node's colour from (fromRed, fromGreen, fromBlue) to (toRed, toGreen, toBlue).
 */
public class Tint extends Effect {
    private final float toRed, toGreen, toBlue;

    public Tint(float duration, float fromRed, float toRed, float fromGreen, float toGreen, float fromBlue, float toBlue) {
        this.toRed = toRed;
        this.toGreen = toGreen;
        this.toBlue = toBlue;
    }

    @Override
    public void run(Node target) {
        target.setTint(toRed, toGreen, toBlue);
    }
}
