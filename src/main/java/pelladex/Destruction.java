package pelladex;

/**
 * A player stepping here is killed; a pelladex landing here is destroyed unless this cell is that
 * pelladex's origin.
 */
public class Destruction extends GamePiece {
    public Destruction(Destruction src, GameState game) {
        super(new Position(src.current), game);
    }

    public Destruction(Position current, GameState game) {
        super(current, game);
    }
}
