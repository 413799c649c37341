/*
 * The player moves one cell at a time through GameState.canMove, with origin recording the cell
 * just left, and resolveMove then reports what the landing cell does by throwing. previous holds
 * the cell a teleport was taken from; nothing here resets it, so one Player teleports at most
 * once, and the copy constructor leaves it null. Equality and hash use only the current cell.
 */
package pelladex;

public class Player extends GamePiece {
    public Position previous = null;

    public Player(Player src, GameState game) {
        super(new Position(src.current), game);
    }

    /**
     * Codes here are 0 up, 1 right, 2 down, 3 left, which differ from those of canMoveTo; a
     * refused move changes nothing and returns false.
     */
    public boolean moveInDirection(int direction) {
        if (direction == 0) return moveUp();
        else if (direction == 1) return moveRight();
        else if (direction == 2) return moveDown();
        else if (direction == 3) return moveLeft();
        return false;
    }

    /**
     * Takes the swipe codes: 0 up, 1 down, 2 right, 3 left; any other value moves nothing and
     * returns false.
     */
    public boolean canMoveTo(int direction) {
        // The table maps swipe codes onto moveInDirection's, e.g. swipe 1 (down) becomes 2 and
        // swipe 2 (right) becomes 1; an allowed move is carried out, not just tested.
        return direction >= 0 && direction < 4 && moveInDirection(new int[] {0, 2, 1, 3}[direction]);
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof Player) && current.equals(((Player) obj).current);
    }

    public boolean moveRight() {
        if (game.canMove(current, current.right())) {
            // origin is overwritten with the cell being left, so after the first move it no longer
            // holds the starting cell.
            origin = current;
            current = origin.right();
            return true;
        }
        return false;
    }

    public boolean moveLeft() {
        if (game.canMove(current, current.left())) {
            origin = current;
            current = origin.left();
            return true;
        }
        return false;
    }

    public boolean moveDown() {
        if (game.canMove(current, current.down())) {
            origin = current;
            current = origin.down();
            return true;

        }
        return false;
    }

    @Override
    public int hashCode() {
        // 141 plus row, times 47, plus column; e.g. row 1, column 2 gives 142 * 47 + 2 = 6676.
        int result = 141;
        result += current.row;
        result *= 47;
        result += current.column;
        return result;
    }

    public boolean moveUp() {
        if (game.canMove(current, current.up())) {
            origin = current;
            current = origin.up();
            return true;
        }
        return false;
    }

    /**
     * Reports the outcome by throwing: WinException on the exit, or GameException with code 3 for
     * a pelladex, 1 for a trap and 2 for a destruction. The exit and pelladex checks repeat after a
     * teleport, and activators fire only once the player has survived.
     */
    public void resolveMove() throws GameException, WinException {
        try {
            if (current.equals(game.getExit())) throw new WinException("player wins");
            for (Pelladex pelladex : game.getWappos()) {
                if (pelladex.getCurrent().equals(current)) {
                    GameException exc = new GameException("player commited suicide against a pelladex");
                    exc.code = 3;
                    throw exc;
                }
            }
            for (Trap trap : game.getTraps()) {
                if (trap.getCurrent().equals(current)) {
                    GameException exc = new GameException("player commited suicide on a trap");
                    exc.code = 1;
                    throw exc;
                }
            }
            for (Destruction destruction : game.getDestructions()) {
                if (destruction.getCurrent().equals(current)) {
                    GameException exc = new GameException("player commited suicide on a destruction");
                    exc.code = 2;
                    throw exc;
                }
            }
            for (Teleport teleport : game.getTeleports()) {
                if (teleport.getCurrent().equals(current)) {
                    // Only the first teleport taken sets previous; every later match, in this call
                    // or a later one, is ignored.
                    if (previous == null) {
                        previous = new Position(current);
                        current = new Position(teleport.getDestination());
                    }
                }
            }
            if (current.equals(game.getExit())) throw new WinException("player wins");
            for (Pelladex pelladex : game.getWappos()) {
                if (pelladex.getCurrent().equals(current)) {
                    GameException exc = new GameException("player commited suicide against a pelladex");
                    exc.code = 3;
                    throw exc;
                }
            }
            for (Activator activator : game.getActivators()) {
                if (activator.getCurrent().equals(current)) {
                    // toggle barriers
                    for (Barrier barrier : game.barriers) {
                        if (barrier.getLabel().equals(activator.getLabel())) {
                            // Each matching barrier flips, so stepping on the same activator twice
                            // restores the doors; the activator is marked active only when some
                            // barrier matched its label.
                            barrier.setOpened(!barrier.isOpened());
                            activator.setActive(true);
                        }
                    }
                }
            }
        } catch (Throwable thrown) {
            // Everything caught is rethrown unchanged.
            throw sneakyThrow(thrown);
        }
    }

    public Player(Position current, GameState game) {
        super(current, game);
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable propagates unchanged; the
        // RuntimeException return type is never produced and only lets callers write throw.
        throw (T) thrown;
    }
}
