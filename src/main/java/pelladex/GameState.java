/*
 * Holds a whole puzzle: grid size, exit, player, and lists of wappos, barriers and hazard pieces,
 * read from the keyword format that parse consumes and toString writes. advanceTurn moves the
 * wappos through three step phases, interleaving applyHazards, which flags pieces into pending,
 * and resolveMerges, which absorbs pieces that share a cell into destroyed. canMove and the
 * has/isOn queries answer questions about cells for Player and Solver. The copy constructor gives
 * each search node its own pieces, and equals and hashCode decide when two nodes count as the same
 * state.
 */
package pelladex;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;
import java.util.Scanner;

public class GameState {
    protected static Random random = new Random();
    /**
     * Set only by parse from a moves keyword; nothing else in this class changes it.
     */
    protected int moves = 0;
    /**
     * pending collects pieces flagged during applyHazards so they can be removed from wappos after
     * that iteration ends; destroyed holds the pieces lost in the current turn, by hazard or
     * absorption.
     */
    protected ArrayList<Pelladex> destroyed = new ArrayList<>(), pending = new ArrayList<>();
    protected ArrayList<Pelladex> wappos = new ArrayList<>();
    protected ArrayList<Barrier> barriers = new ArrayList<>();
    protected ArrayList<Trap> traps = new ArrayList<>();
    protected ArrayList<Destruction> destructions = new ArrayList<>();
    protected ArrayList<Teleport> teleports = new ArrayList<>();
    protected ArrayList<Activator> activators = new ArrayList<>();
    /**
     * Set only by the copy constructor, to the state this one was copied from.
     */
    protected GameState parent = null;
    /**
     * Direction codes appended by Solver.expand; each copy gets its own list with the parent's
     * entries.
     */
    public ArrayList<Integer> moveHistory = new ArrayList<>();
    protected int rows, columns;
    protected Player player;
    protected Position exit;

    /**
     * Default board is 6 by 6 with the player at (4, 2) and the exit at (2, 6), one coordinate of
     * which lies outside 0 to 5; canMove still lets the player step onto the exit.
     */
    public GameState() {
        super();
        rows = 6;
        columns = 6;
        player = new Player(new Position(4, 2), this);
        exit = new Position(2, 6);
        moveHistory = new ArrayList<>();
    }

    /**
     * Freezes for 4 turns any pelladex that is neither merged nor frozen and sits on a trap, then
     * flags any such pelladex on a destruction. A hazard on the pelladex's origin cell is ignored. The
     * trap pass runs first, so a pelladex just frozen skips the destruction pass.
     */
    private void applyHazards() {
        for (Pelladex pelladex : wappos) {
            if (pelladex.isMerged()) continue;
            if (pelladex.getFreezeTurns() != 0) {
                continue;
            }
            for (Trap trap : traps) {
                // A hazard on the origin cell is skipped and the search goes on to the next hazard
                // rather than to the next pelladex.
                if (trap.getCurrent().equals(pelladex.getOrigin())) {
                    continue;
                }
                if (pelladex.getCurrent().equals(trap.getCurrent())) {
                    pelladex.setFreezeTurns(4);
                    break;
                }
            }
        }
        for (Pelladex pelladex : wappos) {
            if (pelladex.isMerged()) continue;
            if (pelladex.getFreezeTurns() != 0) {
                continue;
            }
            for (Destruction destruction : destructions) {
                if (destruction.getCurrent().equals(pelladex.getOrigin())) {
                    continue;
                }
                if (pelladex.getCurrent().equals(destruction.getCurrent())) {
                    // Removal from wappos is deferred through pending, since removing while
                    // iterating wappos here would break the loop.
                    pelladex.setDestroyed(true);
                    pending.add(pelladex);
                    break;
                }
            }
        }
    }

    /**
     * Groups the movable wappos that share a cell: the first in list order survives, is marked
     * merged and frozen for one turn, and every other one on that cell is removed from wappos and
     * added to destroyed as absorbed. E.g. A, B and C on one cell: A merges, then C and B are
     * absorbed. Frozen or destroyed pieces take no part, since getMovableWappos leaves them out.
     */
    private void resolveMerges() {
        ArrayList<Pelladex> movable = getMovableWappos();
        // Each pass removes the front piece, so the loop ends; pieces absorbed in a pass are also
        // removed from movable and never become a top.
        while (!movable.isEmpty()) {
            Pelladex top = movable.get(0);
            movable.remove(0);
            int num = 1;
            for (Pelladex candidate : movable) {
                num += candidate.getCurrent().equals(top.getCurrent()) ? 1 : 0;
            }
            if (num > 1) {
                top.setFreezeTurns(1);
                top.setMerged(true);
                // Iterates backwards so that removing index i does not shift the indices still to
                // be visited.
                for (int i = movable.size() - 1; i >= 0; --i) {
                    Pelladex candidate = movable.get(i);
                    if (candidate.getCurrent().equals(top.getCurrent())) {
                        movable.remove(i);
                        for (int k = 0; k < wappos.size(); ++k) {
                            // Identity, not equals, so exactly this pelladex is removed.
                            if (wappos.get(k) == candidate) {
                                wappos.remove(k);
                                break;
                            }
                        }
                        destroyed.add(candidate);
                        candidate.setAbsorbed(true);
                    }
                }
            }
        }
    }

    public ArrayList<Activator> getActivators() {
        return activators;
    }

    /**
     * Builds a new list on every call, so callers may remove from it without touching wappos.
     */
    public ArrayList<Pelladex> getMovableWappos() {
        ArrayList<Pelladex> movable = new ArrayList<>();
        for (Pelladex pelladex : wappos) {
            if (!pelladex.isDestroyed() && !pelladex.isFrozen()) {
                movable.add(pelladex);
            }
        }
        return movable;
    }

    public ArrayList<Barrier> getBarriers() {
        return barriers;
    }

    public int getColumns() {
        return columns;
    }

    public ArrayList<Destruction> getDestructions() {
        return destructions;
    }

    public Position getExit() {
        return exit;
    }

    public Player getPlayer() {
        return player;
    }

    public int getRows() {
        return rows;
    }

    public ArrayList<Teleport> getTeleports() {
        return teleports;
    }

    public ArrayList<Trap> getTraps() {
        return traps;
    }

    public ArrayList<Pelladex> getWappos() {
        return wappos;
    }
    /**
     * With nothing destroyed this returns the live wappos list itself, otherwise a new combined
     * list, so changes to the result reach the state only in the first case.
     */
    public ArrayList<Pelladex> getAllWappos() {
        if (destroyed.size() > 0) {
            ArrayList<Pelladex> all = new ArrayList<>();
            all.addAll(wappos);
            all.addAll(destroyed);
            return all;
        }
        return wappos;
    }
    public boolean isOnDestruction(GamePiece piece) {
        hasDestructionAt(piece.getCurrent());
        for (Destruction destruction : destructions) {
            if (destruction.getCurrent().equals(piece.getCurrent())) {
                return true;
            }
        }
        return false;
    }
    public boolean hasDestructionAt(Position pos) {
        for (Destruction destruction : destructions) {
            if (destruction.getCurrent().equals(pos)) {
                return true;
            }
        }
        return false;
    }
    public boolean isOnTrap(GamePiece piece) {
        return hasTrapAt(piece.getCurrent());
    }
    public boolean hasTrapAt(Position pos) {
        for (Trap trap : traps) {
            if (trap.getCurrent().equals(pos)) {
                return true;
            }
        }
        return false;
    }
    public boolean isOnPelladex(GamePiece piece) {
        return hasPelladexAt(piece.getCurrent());
    }

    /**
     * The flag flips once and the loop stops, so this is true exactly when some pelladex is on pos.
     */
    public boolean hasPelladexAt(Position pos) {
        boolean found = false;
        for (Pelladex pelladex : wappos) {
            if (pelladex.getCurrent().equals(pos)) {
                found = !found;
                break;
            }
        }
        return found;
    }

    /**
     * A move is refused when any barrier joins exactly these two cells, in either order, unless it
     * is an opened door; a plain barrier always blocks, whatever its opened flag.
     */
    public boolean canMove(Position origin, Position dest) {
        // The exit is tested before the bounds, so a move onto an exit outside the grid is allowed
        // when no barrier stands in the way.
        if (dest.equals(exit)) {
            for (Barrier barrier : barriers) {
                if ((barrier.getFirst().equals(origin) && barrier.getSecond().equals(dest)
                        || barrier.getFirst().equals(dest) && barrier.getSecond().equals(origin))
                        && (!barrier.isDoor() || !barrier.isOpened())) {
                    return false;
                }
            }
            return true;
        }
        // Valid rows are 0 to rows - 1 and columns 0 to columns - 1, e.g. column 6 is refused on a
        // 6-column board.
        if (dest.row < 0 || dest.row >= rows || dest.column < 0 || dest.column >= columns) {
            return false;
        } else {
            for (Barrier barrier : barriers) {
                if ((barrier.getFirst().equals(origin) && barrier.getSecond().equals(dest)
                        || barrier.getFirst().equals(dest) && barrier.getSecond().equals(origin))
                        && (!barrier.isDoor() || !barrier.isOpened())) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Writes one entity per line in the token format parse reads, with teleports under the keyword
     * teletransport and doors carrying their opened flag and label. moves, freeze and merge
     * counters and activator active flags are not written, so a round trip restores the layout
     * only.
     */
    @Override
    public String toString() {
        String content = "rows " + rows;
        content += "\ncolumns " + columns;
        content += "\nexit " + exit.row + " " + exit.column;
        content += "\nplayer " + player.getCurrent().row + " " + player.getCurrent().column;
        for (Pelladex pelladex : wappos) {
            content += "\npelladex " + pelladex.getCurrent().row + " " + pelladex.getCurrent().column;
        }
        for (Trap trap : traps) {
            content += "\ntrap " + trap.getCurrent().row + " " + trap.getCurrent().column;
        }
        for (Destruction destruction : destructions) {
            content += "\ndestruction " + destruction.getCurrent().row + " " + destruction.getCurrent().column;
        }
        for (Teleport teleport : teleports) {
            content += "\nteletransport " + teleport.getCurrent().row + " " + teleport.getCurrent().column
                    + " " + teleport.getDestination().row + " " + teleport.getDestination().column;
        }
        for (Activator activator : activators) {
            content += "\nactivator " + activator.getCurrent().row + " " + activator.getCurrent().column
                    + " " + activator.getLabel();
        }
        for (Barrier barrier : barriers) {
            if (!barrier.isDoor()) {
                content += "\nbarrier " + barrier.getFirst().row + " " + barrier.getFirst().column
                        + " " + barrier.getSecond().row + " " + barrier.getSecond().column;
            } else {
                content += "\ndoor " + barrier.getFirst().row + " " + barrier.getFirst().column
                        + " " + barrier.getSecond().row + " " + barrier.getSecond().column
                        + " " + barrier.isOpened() + " " + barrier.getLabel();
            }
        }
        return content;
    }

    /**
     * Splits on whitespace and scans the tokens; each keyword consumes its fixed count of
     * following tokens, so coordinates and labels are never read as keywords. Matching uses
     * contains in this else-if order, so a token goes to the first keyword it contains, and
     * unknown or empty tokens (such as one produced by leading whitespace) are skipped. Lists are
     * appended to, not replaced. A keyword at the end without enough arguments throws
     * ArrayIndexOutOfBoundsException, and a non-numeric count throws NumberFormatException. E.g.
     * "door 1 2 1 3 true red" adds a door that is opened and labelled red.
     */
    public void parse(String content) {
        String[] strings = content.split("\\s+");
        for (int i = 0; i < strings.length; ++i) {
            if (strings[i].contains("player")) {
                player = new Player(new Position(strings[i + 1], strings[i + 2]), this);
                i += 2;
            } else if (strings[i].contains("exit")) {
                exit = new Position(strings[i + 1], strings[i + 2]);
                i += 2;
            } else if (strings[i].contains("moves")) {
                moves = Integer.parseInt(strings[++i]);
            } else if (strings[i].contains("rows")) {
                rows = Integer.parseInt(strings[++i]);
            } else if (strings[i].contains("columns")) {
                columns = Integer.parseInt(strings[++i]);
            } else if (strings[i].contains("pelladex")) {
                wappos.add(new Pelladex(new Position(strings[i + 1], strings[i + 2]), this));
                i += 2;
            } else if (strings[i].contains("trap")) {
                traps.add(new Trap(new Position(strings[i + 1], strings[i + 2]), this));
                i += 2;
            } else if (strings[i].contains("destruction")) {
                destructions.add(new Destruction(new Position(strings[i + 1], strings[i + 2]), this));
                i += 2;
            } else if (strings[i].contains("teletransport")) {
                teleports.add(new Teleport(new Position(strings[i + 1], strings[i + 2]),
                        new Position(strings[i + 3], strings[i + 4]), this));
                i += 4;
            } else if (strings[i].contains("activator")) {
                activators.add(new Activator(new Position(strings[i + 1], strings[i + 2]),
                        strings[i + 3], this));
                i += 3;
            } else if (strings[i].contains("barrier")) {
                barriers.add(new Barrier(new Position(strings[i + 1], strings[i + 2]),
                        new Position(strings[i + 3], strings[i + 4]), false, false, ""));
                i += 4;
            } else if (strings[i].contains("door")) {
                barriers.add(new Barrier(new Position(strings[i + 1], strings[i + 2]),
                        new Position(strings[i + 3], strings[i + 4]), true, Boolean.parseBoolean(strings[i + 5]), strings[i + 6]));
                i += 6;
            }
        }
    }

    /**
     * One wappos turn in three phases: every pelladex has its freeze counter decremented and takes
     * moveStep(0), then unfrozen ones take moveStep(1), then merged ones take moveStep(2). Hazards
     * and merges are resolved after the first two phases, but only merges after the last.
     * destroyed is reset first, so afterwards it holds only this turn's losses.
     */
    public void advanceTurn() {
        destroyed = new ArrayList<>();
        // update
        for (Pelladex pelladex : wappos) {
            if (pelladex.getFreezeTurns() > 0) pelladex.setFreezeTurns(pelladex.getFreezeTurns() - 1);
            pelladex.moveStep(0);
        }
        // apply hazards
        applyHazards();
        // move destroyed
        for (Pelladex pelladex : pending) {
            wappos.remove(pelladex);
            destroyed.add(pelladex);
        }
        pending.clear();
        // check merges
        resolveMerges();
        // move
        for (Pelladex pelladex : wappos) {
            if (!pelladex.isFrozen()) pelladex.moveStep(1);
        }
        // apply hazards
        applyHazards();
        // move destroyed
        for (Pelladex pelladex : pending) {
            wappos.remove(pelladex);
            destroyed.add(pelladex);
        }
        pending.clear();
        // merges
        resolveMerges();
        // end
        for (Pelladex pelladex : wappos) {
            if (pelladex.isMerged()) pelladex.moveStep(2);
        }
        // check merges
        resolveMerges();
    }

    /**
     * The \A delimiter reads the whole stream as one token, and an empty stream parses as "".
     * Unlike the no-argument constructor this sets no defaults, so rows, columns, player and exit
     * come only from the input. Closing the scanner also closes the stream.
     */
    public GameState(InputStream content) {
        super();
        Scanner scanner = new Scanner(content).useDelimiter("\\A");
        String fullText = scanner.hasNext() ? scanner.next() : "";
        parse(fullText);
        scanner.close();
    }

    /**
     * Copies each piece through its copy constructor bound to the new state and records origin as
     * parent. moves is not copied and stays 0, and destroyed and pending start empty.
     */
    public GameState(GameState origin) {
        super();
        rows = origin.rows;
        columns = origin.columns;
        player = new Player(origin.player, this);
        exit = new Position(origin.exit);
        for (Pelladex pelladex : origin.wappos) {
            wappos.add(new Pelladex(pelladex, this));
        }
        for (Barrier barrier : origin.barriers) {
            barriers.add(new Barrier(barrier));
        }
        for (Trap trap : origin.traps) {
            traps.add(new Trap(trap, this));
        }
        for (Destruction destruction : origin.destructions) {
            destructions.add(new Destruction(destruction, this));
        }
        for (Teleport teleport : origin.teleports) {
            teleports.add(new Teleport(teleport, this));
        }
        for (Activator activator : origin.activators) {
            activators.add(new Activator(activator, this));
        }
        moveHistory = new ArrayList<>(origin.moveHistory);
        parent = origin;
    }

    /**
     * Compares the player cell, the wappos in list order through Pelladex.equals, and barrier
     * opened flags by index; traps, teleports, activator flags and moveHistory are ignored, so
     * states reached by different paths count as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof GameState) {
            if (!player.equals(((GameState) obj).player)) return false;
            if (wappos.size() != ((GameState) obj).wappos.size()) {
                return false;
            } else {
                for (int i = 0; i < wappos.size(); ++i) {
                    if (!wappos.get(i).equals(((GameState) obj).wappos.get(i))) return false;
                }
            }
            for (int i = 0; i < barriers.size(); ++i) {
                // !a == b parses as (!a) == b, which is true exactly when the two opened flags
                // differ.
                if (!barriers.get(i).isOpened() == ((GameState) obj).barriers.get(i).isOpened()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Mixes the player, the pelladex count and order, and the barrier flags; int overflow simply
     * wraps.
     */
    @Override
    public int hashCode() {
        int result = 259;
        result += player.hashCode();
        result *= 47;
        result += wappos.size();
        for (Pelladex pelladex : wappos) {
            result *= 117;
            result += pelladex.hashCode();
        }
        for (Barrier barrier : barriers) {
            result *= 317;
            result += barrier.hashCode();
        }
        return result;
    }
}
