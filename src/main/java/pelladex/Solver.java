/*
 * Breadth-first search over game states: solve pops states from the front of a FIFO list, expands
 * each into up to four successors built from a player move and a wappos turn, and returns the
 * first successor whose player is on the exit, or null once every reachable state is used up.
 * Duplicates are detected through GameState.equals and hashCode. The winning state's moveHistory
 * holds the path as moveInDirection codes. The static queue, queued and visited fields are reset
 * on each call and stay filled after it returns.
 */
package pelladex;

import java.util.ArrayList;
import java.util.HashSet;

public abstract class Solver {
    public static ArrayList<GameState> queue;
    public static HashSet<GameState> queued, visited;

    /**
     * Yields up to four successors, one per direction 0 to 3. It drops blocked moves, moves onto a
     * trap, destruction or pelladex, and states where a pelladex then catches the player. A state on the
     * exit is kept without advancing the wappos.
     */
    private static ArrayList<GameState> expand(GameState state) {
        ArrayList<GameState> expanded = new ArrayList<>();
        ArrayList<Integer> movesGen = new ArrayList<>();
        movesGen.add(0);
        movesGen.add(1);
        movesGen.add(2);
        movesGen.add(3);
        for (Integer dir : movesGen) {
            GameState candidate = new GameState(state);
            if (!candidate.getPlayer().moveInDirection(dir)) continue;
            candidate.moveHistory.add(dir);
            // Checked before any teleport; the cell reached after a teleport is checked again
            // further down.
            if (candidate.isOnTrap(candidate.getPlayer()) || candidate.isOnPelladex(candidate.getPlayer()) || candidate.isOnDestruction(candidate.getPlayer())) {
                continue;
            } else if (candidate.getPlayer().getCurrent().equals(candidate.getExit())) {
                expanded.add(candidate);
                continue;
            }
            for (Teleport teleport : candidate.getTeleports()) {
                if (teleport.getCurrent().equals(candidate.getPlayer().getCurrent())) {
                    // Unlike Player.resolveMove, this teleports on every visit and keeps no
                    // previous cell.
                    candidate.getPlayer().current = new Position(teleport.getDestination());
                    break;
                }
            }
            for (Activator activator : candidate.getActivators()) {
                if (activator.getCurrent().equals(candidate.getPlayer().getCurrent())) {
                    // toggle barriers
                    for (Barrier barrier : candidate.barriers) {
                        if (barrier.getLabel().equals(activator.getLabel())) {
                            barrier.setOpened(!barrier.isOpened());
                            activator.setActive(true);
                        }
                    }
                }
            }
            if (candidate.getPlayer().getCurrent().equals(candidate.getExit())) {
                expanded.add(candidate);
                continue;
            }
            if (candidate.isOnTrap(candidate.getPlayer()) || candidate.isOnPelladex(candidate.getPlayer()) || candidate.isOnDestruction(candidate.getPlayer())) {
                continue;
            }
            // Wappos move only after the player survives; a pelladex that reaches the player discards
            // the state.
            candidate.advanceTurn();
            if (candidate.isOnPelladex(candidate.getPlayer())) {
                continue;
            }
            expanded.add(candidate);
        }
        return expanded;
    }

    // breadth-first search until the player reaches the exit
    public static GameState solve(GameState initialState) {
        // Each call starts with fresh collections, so nothing carries over from an earlier search.
        queue = new ArrayList<>();
        queued = new HashSet<>(1024);
        visited = new HashSet<>(1024);
        queue.add(initialState);
        while (!(queue.isEmpty())) {
            GameState state = queue.get(0);
            // remove(0) on an ArrayList shifts the remaining entries, so each pop costs time
            // linear in the queue length.
            queue.remove(0);
            queued.remove(state);
            visited.add(state);
            for (GameState expansion : expand(state)) {
                // Exit states are tested when generated rather than when popped, and in
                // breadth-first order, so the first one found uses the fewest moves.
                if (expansion.getPlayer().getCurrent().equals(expansion.getExit())) {
                    return expansion;
                } else {
                    // queued mirrors the contents of queue for constant-time lookup; a state equal
                    // to one already waiting or already expanded is dropped.
                    if (!queued.contains(expansion) && !visited.contains(expansion)) {
                        queue.add(expansion);
                        queued.add(expansion);
                    }
                }
            }
        }
        return null;
    }
}
