/*
 * Checks the menu, level list and how-to screens under Robolectric. It covers which activity each
 * button or list item starts and with which extras, how saved progress limits the level list, and
 * the one-time move of old progress to the classic key. It also checks the volume-key sequence
 * that unlocks every level or turns on autoplay. Progress is written straight into the app's
 * shared preferences before a screen starts, and started activities are read back from
 * Robolectric's record of intents.
 */
package com.pelrilix.wappogame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {
    private static SharedPreferences preferences() {
        Context context = RuntimeEnvironment.getApplication();
        return context.getSharedPreferences(context.getString(R.string.shared_preferences), Context.MODE_PRIVATE);
    }

    private static ActivityController<LoadActivity> levelList(String gameType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoadActivity.class).putExtra("gameType", gameType);
        // Starts the level list for one game type and returns its controller, so a test can drive
        // its lifecycle further.
        return Robolectric.buildActivity(LoadActivity.class, intent).setup();
    }

    /** Releases volume down 10 times and volume up 3 times. */
    private static void unlockSequence(Activity activity) {
        for (int i = 0; i < 13; i++) {
            int key = i < 10 ? KeyEvent.KEYCODE_VOLUME_DOWN : KeyEvent.KEYCODE_VOLUME_UP;
            // onKeyUp is called directly, without going through the window's key dispatch.
            activity.onKeyUp(key, new KeyEvent(KeyEvent.ACTION_UP, key));
        }
    }

    @Test
    public void menuButtonsStartTheirScreens() {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] buttons = {R.id.buttonClassic, R.id.buttonInferno, R.id.buttonHowToPlay};
        // How to play takes no game type, so its extra reads as null.
        String[] gameTypes = {"classic", "inferno", null};
        for (int i = 0; i < 3; i++) {
            menu.findViewById(buttons[i]).performClick();
            // Each call removes the intent started by the click just made.
            Intent started = shadowOf(menu).getNextStartedActivity();
            assertEquals(i < 2 ? LoadActivity.class.getName() : HowToActivity.class.getName(),
                    started.getComponent().getClassName());
            assertEquals(gameTypes[i], started.getStringExtra("gameType"));
        }
    }

    @Test
    public void menuMovesOldProgressToClassicOnce() {
        // A value under the old key, with no classic key yet, is copied to
        // saved_last_level_classic.
        preferences().edit().putInt("saved_last_level", 5).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(5, preferences().getInt("saved_last_level_classic", -1));
        preferences().edit().putInt("saved_last_level_classic", 7).commit();
        // A second start does not overwrite the newer classic value with the old one.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(7, preferences().getInt("saved_last_level_classic", -1));
    }

    @Test
    public void levelListShowsTheLevelsLocksPastProgressAndStartsTheGame() {
        // With saved progress 0, positions 0 and 1 are enabled and position 2 is locked.
        preferences().edit().putInt("saved_last_level_classic", 0).commit();
        LoadActivity activity = levelList("classic").get();
        TextView title = activity.findViewById(R.id.textViewTitle);
        assertEquals("Classic levels", title.getText().toString());
        int colour = ((ColorDrawable) activity.findViewById(R.id.relativeLayoutTitle).getBackground()).getColor();
        assertEquals(activity.getResources().getColor(R.color.clasic_title), colour);
        ListView list = activity.findViewById(R.id.listViewLevels);
        assertEquals(3, list.getAdapter().getCount());
        for (int i = 0; i < 3; i++) assertEquals("Level " + (i + 1), list.getAdapter().getItem(i));
        assertTrue(list.getAdapter().isEnabled(1));
        assertFalse(list.getAdapter().isEnabled(2));
        // Clicking position 1 starts level 2, since the level number is the position plus one.
        list.performItemClick(null, 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("levelNumber", 0));
        assertEquals("classic", started.getStringExtra("gameType"));
    }

    @Test
    public void infernoListHasItsTitleAndReloadsOnRestart() {
        ActivityController<LoadActivity> controller = levelList("inferno");
        LoadActivity activity = controller.get();
        assertEquals("Inferno levels", ((TextView) activity.findViewById(R.id.textViewTitle)).getText().toString());
        // Inferno has two levels, against classic's three.
        assertEquals(2, ((ListView) activity.findViewById(R.id.listViewLevels)).getAdapter().getCount());
        // Coming back after a stop finishes this list and starts a fresh one for the same game
        // type.
        controller.pause().stop().restart();
        assertTrue(activity.isFinishing());
        assertEquals("inferno", shadowOf(activity).getNextStartedActivity().getStringExtra("gameType"));
    }

    @Test
    public void howToPlayShowsTheRulesAndTheKeySequenceUnlocksAllLevels() {
        HowToActivity activity = Robolectric.buildActivity(HowToActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The rules text is the first child of the first view inside the content frame.
        TextView rules = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertTrue(rules.getText().toString().contains("Reach the exit"));
        unlockSequence(activity);
        // The sequence sets both saved levels to 9999, beyond any level count, so every level is
        // open.
        assertEquals(9999, preferences().getInt("saved_last_level_classic", -1));
        assertEquals(9999, preferences().getInt("saved_last_level_inferno", -1));
        assertEquals("All levels are available now!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void keySequenceOnTheLevelListFlipsAutoplay() {
        unlockSequence(levelList("classic").get());
        // On the level list the same sequence turns on autoplay instead, and the default of false
        // proves the value was written.
        assertTrue(preferences().getBoolean("saved_autoplay", false));
        assertEquals("Autoplay has been enabled!", ShadowToast.getTextOfLatestToast());
    }
}
