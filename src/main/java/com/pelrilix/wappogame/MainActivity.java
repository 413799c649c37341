/*
 * Shows the main menu and, on each creation, moves progress saved under the old single key to the
 * classic-specific key; the three handlers open the level list for a game type or the
 * instructions.
 */
package com.pelrilix.wappogame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

public class MainActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Convert the old (single) game type to the new (multiple) game type
        SharedPreferences preferences = getSharedPreferences(getString(R.string.shared_preferences), Context.MODE_PRIVATE);
        int lastLevel = preferences.getInt(getString(R.string.saved_last_level), -1);
        // -1 marks the old key as empty; resetting it to -1 after copying means each stored value
        // is moved only once.
        if (lastLevel != -1) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(getString(R.string.saved_last_level) + "_classic", lastLevel);
            editor.putInt(getString(R.string.saved_last_level), -1);
            editor.commit();
        }
    }

    public void buttonClassic_OnClick(View view) {
        Intent intent = new Intent(MainActivity.this, LoadActivity.class);
        // This string selects LoadActivity's asset folder and preference key suffix, so it must
        // match the folder and key names used there.
        intent.putExtra("gameType", "classic");
        startActivity(intent);
    }

    public void buttonInferno_OnClick(View view) {
        Intent intent = new Intent(MainActivity.this, LoadActivity.class);
        intent.putExtra("gameType", "inferno");
        startActivity(intent);
    }

    public void buttonHowToPlay_OnClick(View view){
        Intent intent = new Intent(this, HowToActivity.class);
        startActivity(intent);
    }
}
