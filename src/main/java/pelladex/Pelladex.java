/*
 * Models one enemy piece: its cell, how many turns it stays frozen, and whether it has merged,
 * been destroyed or been absorbed. GameState calls moveStep once for each step of a turn, with
 * step 0 first. It then reads the two trail cells and the inherited origin to draw the walk. Each
 * call moves at most one cell, chosen from the player's current cell and GameState.canMove. The
 * copy constructor and equals/hashCode let the solver duplicate states and compare them.
 */
package pelladex;

/**
 * Walks toward the player one step at a time; GameState.advanceTurn decides when it steps.
 */
public class Pelladex extends GamePiece {
    /**
     * Any value above zero means frozen, and moveStep then leaves the cell unchanged; this class
     * never lowers the count itself.
     */
    protected int freezeTurns = 0;
    /**
     * These flags are only stored and read here. RulesTest shows destroyed and absorbed pieces
     * missing from getWappos but still listed by getAllWappos.
     */
    protected boolean merged = false, destroyed = false, absorbed = false;
    /**
     * The cells reached by steps 0 and 1 of the current turn, for drawing a bent walk.
     */
    protected Position trailFirst, trailSecond;

    public Pelladex(Position current, GameState game) {
        super(current, game);
        // Before any turn both trail cells are the start cell, so a newly built piece has no walk
        // to draw.
        trailFirst = trailSecond = current;
    }

    /**
     * The position is duplicated; freeze and merged state are kept.
     */
    public Pelladex(Pelladex src, GameState game) {
        // Delegating gives the copy its own Position and resets both trails to it; destroyed and
        // absorbed are not carried over and start false.
        this(new Position(src.current), game);
        freezeTurns = src.freezeTurns;
        merged = src.merged;
    }

    /**
     * Step 0 starts the turn: origin and both trail cells become the current cell. A frozen
     * pelladex stays; otherwise it steps along the row toward the player's column when it can,
     * else along the column toward the player's row, else it stays.
     */
    public void moveStep(int step) {
        // Only step 0 resets origin and the trails, so a turn must begin with step 0; later steps
        // build on these cells.
        if (step == 0) origin = trailFirst = trailSecond = current;
        if (!isFrozen()) {
            Position target = game.getPlayer().getCurrent();
            // When the columns already match this picks left, but the test below discards that
            // choice.
            Position next = target.column > current.column ? current.right() : current.left();
            // Example: at (0,3), with the player at (4,0) and a barrier between (0,1) and (0,2),
            // step 0 goes left to (0,2). Step 1 finds left blocked and goes down to (1,2).
            if (target.column == current.column || !game.canMove(current, next)) {
                next = target.row > current.row ? current.down() : current.up();
                // Falling back to the current cell keeps the piece in place rather than stepping
                // away from the player.
                if (target.row == current.row || !game.canMove(current, next)) next = current;
            }
            current = next;
        }
        // Steps beyond 1, which a merged piece takes, still move the piece but record no trail
        // cell.
        if (step == 0) trailFirst = current;
        else if (step == 1) trailSecond = current;
    }

    public Position getTrailFirst() {
        return trailFirst;
    }

    public Position getTrailSecond() {
        return trailSecond;
    }

    public int getFreezeTurns() {
        return freezeTurns;
    }

    public void setFreezeTurns(int freezeTurns) {
        this.freezeTurns = freezeTurns;
    }

    public boolean isFrozen() {
        return freezeTurns > 0;
    }

    public boolean isMerged() {
        return merged;
    }

    public void setMerged(boolean merged) {
        this.merged = merged;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void setDestroyed(boolean destroyed) {
        this.destroyed = destroyed;
    }

    public boolean isAbsorbed() {
        return absorbed;
    }

    public void setAbsorbed(boolean absorbed) {
        this.absorbed = absorbed;
    }

    /**
     * Compares cell, freeze and merged state, so the solver tells states apart.
     */
    @Override
    public boolean equals(Object obj) {
        // Trails, origin, destroyed and absorbed are left out, so two pieces on the same cell with
        // equal freeze and merged state count as one state.
        return (obj instanceof Pelladex) && current.equals(((Pelladex) obj).current)
                && freezeTurns == ((Pelladex) obj).freezeTurns && merged == ((Pelladex) obj).merged;
    }

    @Override
    public int hashCode() {
        // Built from exactly the fields equals compares, so equal pieces hash alike. For example,
        // cell (1,2) hashes to 33, and with freezeTurns 3 and merged set this gives (33*7+3)*2+1 =
        // 469.
        return (current.hashCode() * 7 + freezeTurns) * 2 + (merged ? 1 : 0);
    }
}
