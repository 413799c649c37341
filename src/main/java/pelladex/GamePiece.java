/*
 * Base for board pieces: it keeps the owning game, an origin and a current cell (both starting as
 * the same position), and an untyped data slot.
 */
package pelladex;

public abstract class GamePiece {
    protected Position origin;
    protected Position current;
    protected GameState game;
    private Object data;

    public GamePiece(Position current, GameState game) {
        this.origin = current;
        this.current = current;
        this.game = game;
    }

    public Position getCurrent() {
        return current;
    }

    public Position getOrigin() {
        return origin;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
