// Stand-in for the game engine, which cannot be had: it draws nothing and plays no sound.
package modifier;

/**
 * Runs its parts together; as each runs to its end at once, that is one after the other.
 */
public class Spin extends Alternate {
    public Spin(Effect... parts) {
        super(parts);
    }
}
