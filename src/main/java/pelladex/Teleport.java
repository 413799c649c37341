/*
 * A cell paired with the place it sends the player; RulesTest shows a move onto (2,2) ending on
 * (0,4).
 */
package pelladex;

/**
 * A player stepping here is moved to the destination.
 */
public class Teleport extends GamePiece {
    protected Position destination;

    public Teleport(Teleport src, GameState game) {
        super(new Position(src.current), game);
        destination = new Position(src.destination);
    }

    public Teleport(Position current, Position destination, GameState game) {
        super(current, game);
        // The given destination is kept as is, not duplicated as the copy constructor does.
        this.destination = destination;
    }

    public Position getDestination() {
        return destination;
    }
}
