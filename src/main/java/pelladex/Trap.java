/*
 * Holds only its cell; the copy constructor gives the copy its own Position, so changing one never
 * moves the other.
 */
package pelladex;

/**
 * A player stepping here is killed; a pelladex landing here is frozen unless this cell is that
 * pelladex's origin.
 */
public class Trap extends GamePiece {
    public Trap(Trap src, GameState game) {
        super(new Position(src.current), game);
    }

    public Trap(Position current, GameState game) {
        super(current, game);
    }
}
