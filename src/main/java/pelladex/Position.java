/*
 * A mutable board cell with helpers for neighbours, ordering and distance; the neighbour methods
 * return new objects and never change this one. The fields are public and are written directly
 * elsewhere, so a Position used as a hash key must not be changed while it is stored.
 */
package pelladex;

/**
 * A cell of the board; rows grow downward and columns rightward.
 */
public class Position {
    public int row, column;

    public Position(int row, int column) {
        this.row = row;
        this.column = column;
    }

    /**
     * Reads the two tokens of a level file.
     */
    public Position(String row, String column) {
        // Integer.parseInt throws NumberFormatException when a token is not a whole number.
        this(Integer.parseInt(row), Integer.parseInt(column));
    }

    public Position(Position src) {
        this(src.row, src.column);
    }

    /**
     * There is no bounds check: (0,0).up() gives (-1,0), and GameState.canMove is what rejects it.
     */
    public Position up() {
        return new Position(row - 1, column);
    }

    public Position down() {
        return new Position(row + 1, column);
    }

    public Position left() {
        return new Position(row, column - 1);
    }

    public Position right() {
        return new Position(row, column + 1);
    }

    /**
     * Orders cells by row, then by column.
     */
    public boolean precedes(Position other) {
        // For example, (1,5) precedes (2,0), and a cell never precedes itself.
        return row < other.row || (row == other.row && column < other.column);
    }

    /**
     * The number of cells walked between the two, without diagonal steps.
     */
    public int distanceTo(Position other) {
        // For example, (0,3) to (1,2) is 1+1 = 2.
        return Math.abs(row - other.row) + Math.abs(column - other.column);
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof Position) && row == ((Position) obj).row && column == ((Position) obj).column;
    }

    @Override
    public int hashCode() {
        // Equal cells hash alike, but distinct cells can collide: (0,31) and (1,0) both give 31,
        // and equals tells them apart.
        return row * 31 + column;
    }
}
