package pelladex;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;
import java.util.Scanner;

/**
 * Board of rows x columns cells holding all the pieces. It is also a search node whose equality
 * covers only the player, the wappos and the barrier states.
 */
public class GameState {
    protected static Random random = new Random();
    protected int moves = 0;
    /**
     * destroyed holds the wappos lost in the current turn and is reset by advanceTurn. pending
     * collects wappos hit by a destruction so that they are removed after the loop over wappos
     * ends.
     */
    protected ArrayList destroyed = new ArrayList(), pending = new ArrayList();
    protected ArrayList wappos = new ArrayList();
    protected ArrayList barriers = new ArrayList();
    protected ArrayList traps = new ArrayList();
    protected ArrayList destructions = new ArrayList();
    protected ArrayList teleports = new ArrayList();
    protected ArrayList activators = new ArrayList();
    /**
     * Set by the copy constructor to the state copied from, so each search node keeps its
     * ancestors reachable.
     */
    protected GameState parent = null;
    public ArrayList moveHistory = new ArrayList();
    protected int rows, columns;
    protected Player player;
    protected Position exit;

    /**
     * The exit at column 6 lies outside the columns 0..5 of this board; canMove tests the exit
     * before the bounds, so the exit stays reachable.
     */
    public GameState() {
        super();
        rows = 6;
        columns = 6;
        player = new Player(new Position(4, 2), this);
        exit = new Position(2, 6);
        moveHistory = new ArrayList();
    }

    /**
     * Freezes for 4 turns any pelladex that is neither merged nor frozen and sits on a trap, then
     * flags any such pelladex on a destruction. A hazard on the pelladex's origin cell is ignored. The
     * trap pass runs first, so a pelladex just frozen skips the destruction pass.
     */
    private void applyHazards() {
        for (Object pelladex : wappos) {
            if (((Pelladex) pelladex).isMerged()) continue;
            if (((Pelladex) pelladex).getFreezeTurns() != 0) {
                continue;
            }
            for (Object trap : traps) {
                if (((Trap) trap).getCurrent().equals(((Pelladex) pelladex).getOrigin())) {
                    // This skips only this trap; later traps are still checked.
                    continue;
                }
                // advanceTurn counts the freeze down by one at the start of each turn.
                if (((Pelladex) pelladex).getCurrent().equals(((Trap) trap).getCurrent())) {
                    ((Pelladex) pelladex).setFreezeTurns(4);
                    break;
                }
            }
        }
        for (Object pelladex : wappos) {
            if (((Pelladex) pelladex).isMerged()) continue;
            if (((Pelladex) pelladex).getFreezeTurns() != 0) {
                continue;
            }
            for (Object destruction : destructions) {
                if (((Destruction) destruction).getCurrent().equals(((Pelladex) pelladex).getOrigin())) {
                    continue;
                }
                if (((Pelladex) pelladex).getCurrent().equals(((Destruction) destruction).getCurrent())) {
                    ((Pelladex) pelladex).setDestroyed(true);
                    // Removal waits for advanceTurn, because removing here would break the loop
                    // over wappos.
                    pending.add(pelladex);
                    break;
                }
            }
        }
    }

    /**
     * Movable wappos sharing a cell merge. The first in list order survives, is frozen for 1 turn
     * and is marked merged. The rest go into destroyed and are marked absorbed, so three wappos on
     * one cell leave one.
     */
    private void resolveMerges() {
        // This local shadows the moves field.
        ArrayList moves = getMovableWappos();
        while (!moves.isEmpty()) {
            Pelladex top = (Pelladex) moves.get(0);
            moves.remove(0);
            int num = 1;
            for (Object candidate : moves) {
                num += ((Pelladex) candidate).getCurrent().equals(top.getCurrent()) ? 1 : 0;
            }
            if (num > 1) {
                top.setFreezeTurns(1);
                top.setMerged(true);
                // Walking backwards keeps the unvisited indexes valid while removing.
                for (int i = moves.size() - 1; i >= 0; --i) {
                    Pelladex candiPelladex = (Pelladex) moves.get(i);
                    if (candiPelladex.getCurrent().equals(top.getCurrent())) {
                        moves.remove(i);
                        for (int k = 0; k < wappos.size(); ++k) {
                            // Identity, not equals, so exactly this pelladex is removed.
                            if (wappos.get(k) == candiPelladex) {
                                wappos.remove(k);
                                break;
                            }
                        }
                        destroyed.add(candiPelladex);
                        candiPelladex.setAbsorbed(true);
                    }
                }
            }
        }
    }

    public ArrayList<Activator> getActivators() {
        return activators;
    }

    /**
     * Returns a fresh list, so callers may remove from it without touching wappos.
     */
    public ArrayList getMovableWappos() {
        ArrayList movable = new ArrayList();
        for (Object pelladex : wappos) {
            if (!((Pelladex) pelladex).isDestroyed() && !((Pelladex) pelladex).isFrozen()) {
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
     * With nothing destroyed this turn the result is the live wappos list; otherwise it is a new
     * combined list, and changes to it do not reach the state.
     */
    public ArrayList<Pelladex> getAllWappos() {
        if (destroyed.size() > 0) {
            ArrayList wappos = new ArrayList();
            wappos.addAll(this.wappos);
            wappos.addAll(destroyed);
            return wappos;
        }
        return wappos;
    }
    public boolean isOnDestruction(GamePiece piece) {
        hasDestructionAt(piece.getCurrent());
        for (Object destruction : destructions) {
            if (((Destruction) destruction).getCurrent().equals(piece.getCurrent())) {
                return true;
            }
        }
        return false;
    }
    public boolean hasDestructionAt(Position pos) {
        for (Object destruction : destructions) {
            if (((Destruction) destruction).getCurrent().equals(pos)) {
                return true;
            }
        }
        return false;
    }
    public boolean isOnTrap(GamePiece piece) {
        return hasTrapAt(piece.getCurrent());
    }
    public boolean hasTrapAt(Position pos) {
        for (Object object : traps) {
            if (((Trap) object).getCurrent().equals(pos)) {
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
        boolean isnt = false;
        for (Object object : wappos) {
            if (((Pelladex) object).getCurrent().equals(pos)) {
                isnt = !isnt;
                break;
            }
        }
        return isnt;
    }

    /**
     * The exit is tested before the bounds because it may lie off the grid, as on the default
     * board. A barrier between the two cells blocks unless it is an open door. Both orders are
     * tested because origin and dest can match either stored cell.
     */
    public boolean canMove(Position origin, Position dest) {
        if (dest.equals(exit)) {
            for (Object barrier : barriers) {
                if ((((Barrier) barrier).getFirst().equals(origin) && ((Barrier) barrier).getSecond().equals(dest)
                        || ((Barrier) barrier).getFirst().equals(dest) && ((Barrier) barrier).getSecond().equals(origin))
                        && (!((Barrier) barrier).isDoor() || !((Barrier) barrier).isOpened())) {
                    return false;
                }
            }
            return true;
        }
        if (dest.row < 0 || dest.row >= rows || dest.column < 0 || dest.column >= columns) {
            return false;
        } else {
            for (Object barrier : barriers) {
                if ((((Barrier) barrier).getFirst().equals(origin) && ((Barrier) barrier).getSecond().equals(dest)
                        || ((Barrier) barrier).getFirst().equals(dest) && ((Barrier) barrier).getSecond().equals(origin))
                        && (!((Barrier) barrier).isDoor() || !((Barrier) barrier).isOpened())) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Uses the same keywords and value order that parse reads. moves, freeze state and activator
     * activity are not written.
     */
    @Override
    public String toString() {
        String content = "rows " + rows;
        content += "\ncolumns " + columns;
        content += "\nexit " + exit.row + " " + exit.column;
        content += "\nplayer " + player.getCurrent().row + " " + player.getCurrent().column;
        for (Object pelladex : wappos) {
            content += "\npelladex " + ((Pelladex) pelladex).getCurrent().row + " " + ((Pelladex) pelladex).getCurrent().column;
        }
        for (Object trap : traps) {
            content += "\ntrap " + ((Trap) trap).getCurrent().row + " " + ((Trap) trap).getCurrent().column;
        }
        for (Object destruction : destructions) {
            content += "\ndestruction " + ((Destruction) destruction).getCurrent().row + " " + ((Destruction) destruction).getCurrent().column;
        }
        for (Object teleport : teleports) {
            content += "\nteletransport " + ((Teleport) teleport).getCurrent().row + " " + ((Teleport) teleport).getCurrent().column
                    + " " + ((Teleport) teleport).getDestination().row + " " + ((Teleport) teleport).getDestination().column;
        }
        for (Object activator : activators) {
            content += "\nactivator " + ((Activator) activator).getCurrent().row + " " + ((Activator) activator).getCurrent().column
                    + " " + ((Activator) activator).getLabel();
        }
        for (Object barrier : barriers) {
            if (!((Barrier) barrier).isDoor()) {
                content += "\nbarrier " + ((Barrier) barrier).getFirst().row + " " + ((Barrier) barrier).getFirst().column
                        + " " + ((Barrier) barrier).getSecond().row + " " + ((Barrier) barrier).getSecond().column;
            } else {
                content += "\ndoor " + ((Barrier) barrier).getFirst().row + " " + ((Barrier) barrier).getFirst().column
                        + " " + ((Barrier) barrier).getSecond().row + " " + ((Barrier) barrier).getSecond().column
                        + " " + ((Barrier) barrier).isOpened() + " " + ((Barrier)
                        barrier).getLabel();
            }
        }
        return content;
    }

    /**
     * Whitespace-separated tokens, each keyword followed by a fixed count of values (teletransport
     * 4, activator 3, barrier 4, door 6). Pieces are appended to the existing lists. Unknown
     * tokens are skipped, and a truncated entry throws ArrayIndexOutOfBoundsException.
     */
    public void parse(String content) {
        String[] strings = content.split("\\s+");
        for (int i = 0; i < strings.length; ++i) {
            // Matching uses contains, so any token holding a keyword as a substring triggers it,
            // and the order of these checks decides which keyword wins.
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
                // Boolean.parseBoolean returns true only for "true" in any case; anything else
                // makes the door closed.
                barriers.add(new Barrier(new Position(strings[i + 1], strings[i + 2]),
                        new Position(strings[i + 3], strings[i + 4]), true, Boolean.parseBoolean(strings[i + 5]), strings[i + 6]));
                i += 6;
            }
        }
    }

    /**
     * The order matters. First the freeze countdown and first step, then hazards, removals and
     * merges. Next, a second step for unfrozen wappos with the same checks. Last, an extra step
     * for merged wappos and a final merge check.
     */
    public void advanceTurn() {
        // destroyed keeps only this turn's losses.
        destroyed = new ArrayList();
        // update
        for (Object pelladex : wappos) {
            if (((Pelladex) pelladex).getFreezeTurns() > 0) ((Pelladex) pelladex).setFreezeTurns(((Pelladex) pelladex).getFreezeTurns() - 1);
            ((Pelladex) pelladex).moveStep(0);
        }
        // apply hazards
        applyHazards();
        // move destroyed
        for (Object pelladex : pending) {
            // Removal happens outside applyHazards, so wappos is not changed while it is being
            // iterated.
            wappos.remove(pelladex);
            destroyed.add(pelladex);
        }
        pending.clear();
        // check merges
        resolveMerges();
        // move
        for (Object pelladex : wappos) {
            if (!((Pelladex) pelladex).isFrozen()) ((Pelladex) pelladex).moveStep(1);
        }
        // apply hazards
        applyHazards();
        // move destroyed
        for (Object pelladex : pending) {
            wappos.remove(pelladex);
            destroyed.add(pelladex);
        }
        pending.clear();
        // merges
        resolveMerges();
        // end
        for (Object pelladex : wappos) {
            if (((Pelladex) pelladex).isMerged()) ((Pelladex) pelladex).moveStep(2);
        }
        // check merges
        resolveMerges();
    }

    /**
     * The \A delimiter reads the whole stream as one token, and an empty stream parses as "".
     * Unlike the no-argument constructor this sets no defaults, so rows, columns, player and exit
     * come only from the input. fileScanner is the same Scanner as scanner, and closing it also
     * closes the stream.
     */
    public GameState(InputStream content) {
        super();
        Scanner scanner = new Scanner(content);
        Scanner fileScanner = scanner.useDelimiter("\\A");
        String fullText = fileScanner.hasNext() ? fileScanner.next() : "";
        parse(fullText);
        fileScanner.close();
        scanner.close();
    }

    /**
     * Each piece is copied through its own copy constructor, and the move history list is copied
     * so that appending to the child's history leaves the origin's alone. destroyed and pending
     * start empty.
     */
    public GameState(GameState origin) {
        super();
        rows = origin.rows;
        columns = origin.columns;
        player = new Player(origin.player, this);
        exit = new Position(origin.exit);
        for (Object pelladex : origin.wappos) {
            wappos.add(new Pelladex((Pelladex) pelladex, this));
        }
        for (Object barrier : origin.barriers) {
            barriers.add(new Barrier((Barrier) barrier));
        }
        for (Object trap : origin.traps) {
            traps.add(new Trap((Trap) trap, this));
        }
        for (Object destruction : origin.destructions) {
            destructions.add(new Destruction((Destruction) destruction, this));
        }
        for (Object teleport : origin.teleports) {
            teleports.add(new Teleport((Teleport) teleport, this));
        }
        for (Object activator : origin.activators) {
            activators.add(new Activator((Activator) activator, this));
        }
        moveHistory = new ArrayList(origin.moveHistory);
        parent = origin;
    }

    /**
     * Compares the player position, the wappos in list order and the barrier opened flags by
     * index; traps, teleports, activators and history are ignored. Both states need the same
     * barrier count, as states derived from one board have.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof GameState) {
            if (!player.equals(((GameState) obj).player)) return false;
            if (wappos.size() != ((GameState) obj).wappos.size()) {
                return false;
            } else {
                for (int i = 0; i < wappos.size(); ++i) {
                    if (!((Pelladex) wappos.get(i)).equals(((GameState) obj).wappos.get(i))) return false;
                }
            }
            for (int i = 0; i < barriers.size(); ++i) {
                // ! binds before ==, so this holds exactly when the two opened flags differ.
                if (!((Barrier) barriers.get(i)).isOpened() == ((Barrier) ((GameState) obj).barriers.get(i)).isOpened()) {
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
        for (Object pelladex : wappos) {
            result *= 117;
            result += ((Pelladex) pelladex).hashCode();
        }
        for (Object barrier : barriers) {
            result *= 317;
            result += ((Barrier) barrier).hashCode();
        }
        return result;
    }
}
