/*
 * Shows the how-to-play layout and counts volume key releases; once exactly ten volume-down and
 * three volume-up releases have been seen, it writes shared-preference values that unlock every
 * level of both game types.
 */
package com.pelrilix.wappogame;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

public class HowToActivity extends Activity {
    /**
     * The counters are never reset, so the unlock fires at most once per activity instance, and
     * any extra press pushes a count past its target.
     */
    protected int volumeDownCount=0;
    protected int volumeUpCount=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event){
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) volumeDownCount++;
        else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) volumeUpCount++;

        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)
                && (volumeDownCount==10 && volumeUpCount==3)){
            final SharedPreferences preferences = getSharedPreferences(getString(R.string.shared_preferences), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();

            // 9999 exceeds any list position, so LevelAdapter enables every row; setting the
            // unsuffixed key to -1 keeps MainActivity's migration from copying it over the classic
            // value.
            editor.putInt(getString(R.string.saved_last_level) + "_inferno", 9999);
            editor.putInt(getString(R.string.saved_last_level) + "_classic", 9999);
            editor.putInt(getString(R.string.saved_last_level), -1);
            editor.commit();

            Toast.makeText(this, "All levels are available now!", Toast.LENGTH_LONG).show();
        }

        return super.onKeyUp(keyCode, event);
    }
}
