package pelladex;

public class Activator extends GamePiece {
    protected String label = "";
    protected Boolean active = false;

    /**
     * Copy for another game state; the position is duplicated, so moving one copy leaves the other
     * in place, and the label and active flag are kept.
     */
    public Activator(Activator src, GameState game) {
        super(new Position(src.current), game);
        label = src.label;
        active = src.active;
    }

    public String getLabel() {
        return label;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public Activator(Position current, String label, GameState game) {
        super(current, game);
        this.label = label;
    }
}
