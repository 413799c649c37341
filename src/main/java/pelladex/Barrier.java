/*
 * A wall between two cells that may be a door, with an opened flag and a label that activators
 * match to toggle it. The main constructor orders the two cells with Position.precedes before
 * storing them. The untyped payload is neither copied by the copy constructor nor compared by
 * equals.
 */
package pelladex;

public class Barrier {
    protected Position first, second;
    protected boolean door = false, opened = false;
    protected String label = "";
    private Object payload;

    /**
     * Copies both positions, label and flags, but not the payload, which stays null in the copy.
     */
    public Barrier(Barrier src) {
        first = new Position(src.first);
        second = new Position(src.second);
        label = src.label;
        door = src.door;
        opened = src.opened;
    }

    public Position getSecond() {
        return second;
    }

    public String getLabel() {
        return label;
    }

    public Position getFirst() {
        return first;
    }

    public Object getPayload() {
        return payload;
    }

    public boolean isDoor() {
        return door;
    }

    public boolean isOpened() {
        return opened;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Barrier) {
            return first.equals(((Barrier) obj).first) && second.equals(((Barrier) obj).second) &&
                    label.equals(((Barrier) obj).label) && door == ((Barrier) obj).door && opened == ((Barrier) obj).opened;
        }
        return false;
    }

    public boolean spansColumns() {
        return first.column != second.column;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
    }

    @Override
    public int hashCode() {
        // Only the opened flag feeds the hash, giving 413 or 414; barriers that are equal share
        // that flag and so hash alike, while barriers on different cells can still collide.
        int result = 413;
        if (opened) result += 1;
        return result;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public Barrier(Position first, Position second, boolean door, boolean opened, String label) {
        // store the two cells in a fixed order
        this.first = first.precedes(second) ? first : second;
        this.second = first.precedes(second) ? second : first;
        this.door = door;
        this.opened = opened;
        this.label = label;
    }
}
