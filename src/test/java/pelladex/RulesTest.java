/*
 * Checks GameState's rules without Android. Levels are built from inline text in the level file
 * format, and each test moves the player or advances turns and then inspects the pieces. The
 * outcome helper works on a copy, so one board serves several moves; it maps a win to -1 and a
 * GameException to its code. The direction constants are passed straight to moveInDirection.
 */
package pelladex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class RulesTest {
    private static final int UP = 0, RIGHT = 1, DOWN = 2, LEFT = 3;

    private static GameState board(String text) {
        // getBytes uses the platform charset, and the level text is plain ASCII.
        return new GameState(new ByteArrayInputStream(text.getBytes()));
    }

    private static Position at(int row, int column) {
        return new Position(row, column);
    }

    /** Moves a copy's player from (row, column); -1 for a win, else the GameException code. */
    private static int outcome(GameState board, int row, int column, int direction) {
        GameState state = new GameState(board);
        // Writes the public player field directly, which places the player without making a move.
        state.player.current = at(row, column);
        // The move must be accepted before its result is resolved.
        assertTrue(state.getPlayer().moveInDirection(direction));
        try {
            state.getPlayer().resolveMove();
            return 0;
        } catch (WinException e) {
            return -1;
        } catch (GameException e) {
            return e.code;
        }
    }

    @Test
    public void canMoveChecksBoundsBarriersDoorsAndTheExit() {
        // The barrier lies between (1,1) and (0,1), closed door A between (1,1) and (2,1), and
        // open door B between (1,1) and (1,0).
        GameState state = board("rows 3 columns 3 exit 1 3 player 1 1 barrier 1 1 0 1 "
                + "door 1 1 2 1 false A door 1 1 1 0 true B");
        assertFalse(state.canMove(at(0, 0), at(-1, 0)));
        // Column 3 is off this 3-column board, except that the move from (1,2) onto the exit at
        // (1,3) is allowed below.
        assertFalse(state.canMove(at(2, 2), at(2, 3)));
        assertFalse(state.canMove(at(0, 1), at(1, 1)));
        assertFalse(state.canMove(at(1, 1), at(2, 1)));
        assertTrue(state.canMove(at(1, 1), at(1, 0)));
        assertTrue(state.canMove(at(1, 2), at(1, 3)));
        assertTrue(state.canMove(at(1, 1), at(1, 2)));
    }

    @Test
    public void resolveMoveReportsEachOutcome() throws Exception {
        GameState board = board("rows 3 columns 5 exit 0 2 player 1 2 pelladex 2 0 trap 1 1 destruction 1 3 "
                + "teletransport 2 2 0 4 activator 2 4 A door 0 3 0 4 false A");
        // From (1,2), up reaches the exit, left the trap (code 1) and right the destruction cell
        // (code 2); from (2,1), moving left onto the pelladex gives code 3.
        assertEquals(-1, outcome(board, 1, 2, UP));
        assertEquals(1, outcome(board, 1, 2, LEFT));
        assertEquals(2, outcome(board, 1, 2, RIGHT));
        assertEquals(3, outcome(board, 2, 1, LEFT));

        GameState state = new GameState(board);
        // Down lands on the teleport at (2,2), which sends the player to (0,4) and records (2,2)
        // as previous.
        state.getPlayer().moveInDirection(DOWN);
        state.getPlayer().resolveMove();
        assertEquals(at(0, 4), state.getPlayer().getCurrent());
        assertEquals(at(2, 2), state.getPlayer().previous);

        // The player is placed above the activator at (2,4), so the next move steps onto it and
        // opens door A.
        state.player.current = at(1, 4);
        state.getPlayer().moveInDirection(DOWN);
        state.getPlayer().resolveMove();
        assertTrue(state.getBarriers().get(0).isOpened());
        assertTrue(state.getActivators().get(0).getActive());
        // The active flag survives copying the state.
        assertTrue(new GameState(state).getActivators().get(0).getActive());
    }

    @Test
    public void pelladexStepsTwiceRowFirstAndAlongTheColumnWhenBlocked() {
        GameState state = board("rows 5 columns 5 exit 0 5 player 4 0 pelladex 0 3 barrier 0 1 0 2");
        state.advanceTurn();
        Pelladex pelladex = state.getWappos().get(0);
        // Origin stays at the turn's start cell; the first step goes left, and the second finds
        // the barrier and goes down.
        assertEquals(at(0, 3), pelladex.getOrigin());
        assertEquals(at(0, 2), pelladex.getTrailFirst());
        assertEquals(at(1, 2), pelladex.getCurrent());
    }

    @Test
    public void trapFreezesAndDestructionDestroys() {
        GameState state = board("rows 5 columns 5 exit 0 5 player 4 0 pelladex 0 3 trap 0 2");
        state.advanceTurn();
        Pelladex pelladex = state.getWappos().get(0);
        // The piece stays on the trap for the rest of that turn and the next three, then moves two
        // cells left in the fifth turn.
        assertEquals(at(0, 2), pelladex.getCurrent());
        for (int turn = 0; turn < 3; turn++) state.advanceTurn();
        assertEquals(at(0, 2), pelladex.getCurrent());
        state.advanceTurn();
        assertEquals(at(0, 0), pelladex.getCurrent());

        state = board("rows 5 columns 5 exit 0 5 player 4 0 pelladex 0 3 destruction 0 2");
        state.advanceTurn();
        // A destroyed piece leaves getWappos but stays in getAllWappos, marked as destroyed.
        assertTrue(state.getWappos().isEmpty());
        assertTrue(state.getAllWappos().get(0).isDestroyed());
    }

    @Test
    public void pelladexesThatMeetMergeAndTheMergedOneStepsThree() {
        GameState state = board("rows 5 columns 5 exit 0 5 player 4 1 pelladex 0 1 pelladex 1 2");
        // Both pieces reach (1,1) on step 0: one walks down its matching column, and the other
        // walks left along its row.
        state.advanceTurn();
        assertEquals(1, state.getWappos().size());
        Pelladex merged = state.getWappos().get(0);
        assertTrue(merged.isMerged());
        // The second piece is the one absorbed, and the first carries on as the merged piece.
        assertTrue(state.getAllWappos().get(1).isAbsorbed());
        assertEquals(at(1, 1), merged.getCurrent());
        state.advanceTurn();
        // A merged piece takes three steps a turn, which here leaves it three cells from its
        // origin.
        assertEquals(3, merged.getCurrent().distanceTo(merged.getOrigin()));
    }

    @Test
    public void solverFindsAPathToTheExitOrNone() {
        GameState board = board("rows 3 columns 3 exit 1 3 player 1 0 barrier 1 1 1 2 pelladex 0 2 trap 0 1");
        GameState solution = Solver.solve(new GameState(board));
        // moveHistory holds the direction codes as Integer objects, which are replayed on the
        // untouched board.
        for (Object direction : solution.moveHistory) {
            assertTrue(board.getPlayer().moveInDirection((Integer) direction));
        }
        assertEquals(board.getExit(), board.getPlayer().getCurrent());

        // A barrier between the only two cells leaves no path, so solve returns null.
        assertNull(Solver.solve(board("rows 1 columns 2 exit 0 2 player 0 0 barrier 0 0 0 1")));
    }

    @Test
    public void parseReadsTheLevelFormatAndToStringWritesItBack() {
        // One line per piece; door 2 3 2 4 true A is an open door tied to activator A.
        String text = "rows 4\ncolumns 5\nexit 4 2\nplayer 0 0\npelladex 3 3\ntrap 1 1\ndestruction 2 2\n"
                + "teletransport 0 4 3 0\nactivator 1 3 A\nbarrier 0 1 1 1\ndoor 2 3 2 4 true A";
        GameState state = board(text);
        assertEquals(text, state.toString());
        assertEquals(at(3, 0), state.getTeleports().get(0).getDestination());
        // Doors join the barrier list after the plain barriers, so index 1 is the door.
        assertTrue(state.getBarriers().get(1).isOpened());
        // Writing, parsing and writing again gives the same text.
        assertEquals(text, board(state.toString()).toString());
    }
}
