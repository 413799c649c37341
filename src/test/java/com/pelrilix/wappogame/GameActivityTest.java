/*
 * Drives GameActivity under Robolectric. Each test starts a level through an intent, feeds touch
 * events to the render surface, and reads the activity's private state and scenes by reflection.
 * Every touch and every dialog click idles the main looper, so posted moves, animations and
 * dialogs finish before the asserts run. Progress and settings are read back from the app's shared
 * preferences, and restarts are checked through the next intent the activity started.
 */
package com.pelrilix.wappogame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import entity.Node;
import game.BaseGameActivity;
import pelladex.Barrier;
import pelladex.GameState;
import pelladex.Pelladex;
import pelladex.Position;
import scenes.Scene;
import sprites.AnimatedSprite;
import sprites.Sprite;
import text.TextNode;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    /**
     * These index into the offset table in swipe and are not the engine's own direction codes.
     */
    private static final int UP = 0, DOWN = 1, RIGHT = 2, LEFT = 3;
    private ActivityController<GameActivity> controller;
    private GameActivity activity;

    private void start(String gameType, int levelNumber) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .putExtra("gameType", gameType).putExtra("levelNumber", levelNumber);
        // setup() runs the activity through create, start and resume, so the level is loaded when
        // this returns.
        controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
        activity = controller.get();
    }

    private void touch(float downX, float downY, float upX, float upY) {
        View surface = activity.findViewById(R.id.rendersurfaceview1);
        // Down and up are sent with no move events between them, as a single drag from the first
        // point to the second.
        surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, downX, downY, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, upX, upY, 0));
        // Without idling, work that the touch posts to the main looper would not have run by the
        // time the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void swipe(int... directions) {
        for (int direction : directions) {
            // Pairs of x,y offsets in direction order: up drags 100 px toward the top, down toward
            // the bottom, then right, then left.
            float[] d = {0, -100, 0, 100, 100, 0, -100, 0};
            touch(160, 250, 160 + d[direction * 2], 250 + d[direction * 2 + 1]);
        }
    }

    /** Taps a HUD button: 0 sound, 1 speed, 2 reload, counted from the right. */
    private Sprite tapButton(int fromRight) {
        List<Sprite> buttons = new ArrayList<>();
        for (Node node : root().getChildren()) {
            // Square sprites among the root scene's children are taken to be the HUD buttons.
            if (node instanceof Sprite && node.getWidth() == node.getHeight()) buttons.add((Sprite) node);
        }
        // Sorting by x, largest first, makes index 0 the rightmost button.
        buttons.sort((a, b) -> Float.compare(b.getX(), a.getX()));
        Sprite button = buttons.get(fromRight);
        // A tap one pixel inside the button's corner, with no drag.
        touch(button.getX() + 1, button.getY() + 1, button.getX() + 1, button.getY() + 1);
        return button;
    }

    private static Object field(Object owner, Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            // Wrapping the failure keeps callers free of checked exceptions and fails the test
            // with the cause attached.
            throw new AssertionError(e);
        }
    }

    private GameState state() {
        return (GameState) field(activity, GameActivity.class, "state");
    }

    private Scene root() {
        // GameActivity and BaseGameActivity each declare a field named scene, so the declaring
        // class passed here picks which one is read: root() gets the base class's scene, and
        // board() gets the game's board.
        return (Scene) field(activity, BaseGameActivity.class, "scene");
    }

    private Scene board() {
        return (Scene) field(activity, GameActivity.class, "scene");
    }

    private static SharedPreferences preferences() {
        Context context = RuntimeEnvironment.getApplication();
        // The same preferences file the app uses, named by the app's own resource string.
        return context.getSharedPreferences(context.getString(R.string.shared_preferences), Context.MODE_PRIVATE);
    }

    private static AlertDialog dialog() {
        // The most recently shown dialog, which stays the same object if nothing new opens.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static String title(AlertDialog dialog) {
        return shadowOf(dialog).getTitle().toString();
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent nextStarted() {
        // Removes the next recorded intent, so successive calls return different intents or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void loadBuildsTheBoardAndHudFromTheLevelFile() {
        start("classic", 1);
        String label = null;
        // The last TextNode among the root children holds the level label.
        for (Node node : root().getChildren()) if (node instanceof TextNode) label = ((TextNode) node).getText();
        assertEquals("Level 1", label);
        // 25 ground tiles, the exit, a trap, two barriers, the player and a pelladex
        assertEquals(31, board().getChildren().size());
        // Opening a level records it as the last one played for its game type.
        assertEquals(1, preferences().getInt("saved_last_level_played_classic", -1));
        // every image and sound opened
        assertTrue(ShadowLog.getLogsForTag("Game").isEmpty());
    }

    @Test
    public void infernoLevelIsCappedByTheInfernoLevelCount() {
        start("inferno", 9);
        // Level 9 does not exist for inferno. The exit at (0,6) and the saved value 2 show that
        // level 2, the last inferno level, was loaded.
        assertEquals(new Position(0, 6), state().getExit());
        assertEquals(2, preferences().getInt("saved_last_level_played_inferno", -1));
    }

    @Test
    public void swipeMovesThePlayerAndThePelladexesAnswer() {
        start("classic", 1);
        // A 2 px drag and a diagonal drag of 100 by 80 both leave the player on its start cell
        // (2,0).
        touch(160, 250, 162, 250);
        touch(160, 250, 260, 330);
        assertEquals(new Position(2, 0), state().getPlayer().getCurrent());
        swipe(RIGHT);
        assertEquals(new Position(2, 1), state().getPlayer().getCurrent());
        Pelladex pelladex = state().getWappos().get(0);
        // By the time the player's move has finished, the pelladex has taken its turn.
        assertEquals(new Position(4, 2), pelladex.getCurrent());
        AnimatedSprite sprite = (AnimatedSprite) pelladex.getData();
        // The pelladex sprite sits at column*64+3, row*64-17, and it has stopped animating because
        // the looper was idled.
        assertEquals(2 * 64 + 3, sprite.getX(), 0);
        assertEquals(4 * 64 - 17, sprite.getY(), 0);
        assertFalse(sprite.isAnimating());
    }

    @Test
    public void teleportPutsThePlayerOnItsDestination() {
        start("classic", 2);
        swipe(RIGHT);
        assertEquals(new Position(0, 1), state().getPlayer().getCurrent());
        // After this move the activity's player has no previous cell.
        assertNull(state().getPlayer().previous);
        AnimatedSprite player = (AnimatedSprite) field(activity, GameActivity.class, "player");
        // The player sprite is drawn at column*64+17, row*64+4, here for column 1, row 0.
        assertEquals(64 + 17, player.getX(), 0);
        assertEquals(4, player.getY(), 0);
    }

    @Test
    public void activatorOpensItsDoor() {
        start("classic", 3);
        Barrier door = state().getBarriers().get(0);
        // Three moves leave the door shut; the fourth opens it.
        swipe(DOWN, DOWN, RIGHT);
        assertFalse(door.isOpened());
        swipe(RIGHT);
        assertTrue(door.isOpened());
        Sprite doorSprite = (Sprite) door.getPayload();
        // An opened door is drawn faded, at alpha 0.1, with z order 1.
        assertEquals(0.1f, doorSprite.getAlpha(), 0.001);
        assertEquals(1, doorSprite.getZOrder());
    }

    @Test
    public void winningShowsCompletedSavesProgressAndNextLevelOpensTheNext() {
        // Saved progress starts ahead of level 1, so winning level 1 must not lower it.
        preferences().edit().putInt("saved_last_level_classic", 3).commit();
        start("classic", 1);
        // These seven moves from the start cell reach the exit of level 1.
        swipe(RIGHT, RIGHT, RIGHT, DOWN, RIGHT, UP, RIGHT);
        AlertDialog completed = dialog();
        assertEquals("Level 1 completed", title(completed));
        assertEquals(3, preferences().getInt("saved_last_level_classic", -1));
        click(completed, AlertDialog.BUTTON_POSITIVE);
        // The positive button finishes this activity and starts a new one for level 2 of the same
        // game type.
        assertTrue(activity.isFinishing());
        Intent next = nextStarted();
        assertEquals(2, next.getIntExtra("levelNumber", 0));
        assertEquals("classic", next.getStringExtra("gameType"));
    }

    @Test
    public void dyingShowsGameOverRefusesReloadAndRetryRestarts() {
        start("classic", 1);
        // This walk ends the game.
        swipe(RIGHT, RIGHT, DOWN);
        AlertDialog gameOver = dialog();
        assertEquals("Game over", title(gameOver));
        // Reload is ignored while the game over dialog is up, so the latest dialog is still the
        // same object.
        tapButton(2);
        assertSame(gameOver, dialog());
        click(gameOver, AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertEquals(1, nextStarted().getIntExtra("levelNumber", 0));
    }

    @Test
    public void reloadDialogNoResumesAndYesRestarts() {
        start("classic", 1);
        tapButton(2);
        AlertDialog reload = dialog();
        assertEquals("Reload level?", title(reload));
        // While the reload dialog is up, the swipe does not move the player.
        swipe(RIGHT);
        assertEquals(new Position(2, 0), state().getPlayer().getCurrent());
        // The negative button closes the dialog, and swipes are taken again.
        click(reload, AlertDialog.BUTTON_NEGATIVE);
        swipe(RIGHT);
        assertEquals(new Position(2, 1), state().getPlayer().getCurrent());
        tapButton(2);
        // The positive button restarts the same level as a new activity.
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertEquals(1, nextStarted().getIntExtra("levelNumber", 0));
    }

    @Test
    public void soundAndSpeedButtonsFlipShowAndSave() {
        start("classic", 1);
        Sprite sound = tapButton(0);
        // Sound starts on, so the first tap turns it off and draws the button at alpha 0.3.
        assertEquals(0.3f, sound.getAlpha(), 0.001);
        // Each default is the opposite of the expected value, which proves the setting was written
        // rather than merely defaulted.
        assertFalse(preferences().getBoolean("saved_play_sound", true));
        Sprite speed = tapButton(1);
        // Speed starts off; one tap turns double speed on and draws the button at full alpha.
        assertEquals(1.0f, speed.getAlpha(), 0.001);
        assertTrue(preferences().getBoolean("saved_double_speed", false));
        tapButton(0);
        assertEquals(1.0f, sound.getAlpha(), 0.001);
        assertTrue(preferences().getBoolean("saved_play_sound", false));
    }

    @Test
    public void autoplayPlaysTheSolutionToTheExit() {
        // With autoplay saved, taps without a drag play the level's solution.
        preferences().edit().putBoolean("saved_autoplay", true).commit();
        start("inferno", 2);
        // Eleven taps reach the exit of inferno level 2.
        for (int i = 0; i < 11; i++) touch(160, 250, 160, 250);
        assertEquals("Level 2 completed", title(dialog()));
    }

    @Test
    public void pauseMutesAndResumeRestoresTheVolume() {
        start("classic", 1);
        controller.pause();
        // Pausing sets the audio volume to 0, and resuming restores 1.
        assertEquals(0.0f, activity.getAudio().getVolume(), 0);
        controller.resume();
        assertEquals(1.0f, activity.getAudio().getVolume(), 0);
    }
}
