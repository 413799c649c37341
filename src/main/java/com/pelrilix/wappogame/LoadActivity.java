/*
 * Lists the levels of one game type, read from asset folders, and starts GameActivity for the
 * tapped row. The game type from the launching intent picks the title, the asset folder and the
 * shared-preference key suffix. The sorted level numbers are kept in a field so a tapped position
 * maps back to its level. Unlock progress goes to LevelAdapter to disable locked rows, a volume
 * key sequence toggles an autoplay flag, and the activity recreates itself on restart so changes
 * made while it was hidden show up.
 */
package com.pelrilix.wappogame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

public class LoadActivity extends Activity {
    /**
     * Sorted level numbers, matching the displayed names index for index; the click handler reads
     * from it.
     */
    private ArrayList levelNumbers;
    private String gameType="classic";
    protected int volumeDownCount=0;
    protected int volumeUpCount=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load);

        gameType = getIntent().getStringExtra("gameType");
        // A missing extra falls back to classic; an unknown value is kept but leaves the title
        // unchanged.
        if (gameType==null) gameType="classic";
        // set the title
        TextView textViewTitle = findViewById(R.id.textViewTitle);
        RelativeLayout relativeLayoutTitle = findViewById(R.id.relativeLayoutTitle);

        if (gameType.equals("classic")) {
            textViewTitle.setText(getString(R.string.classic_levels));
            relativeLayoutTitle.setBackgroundColor(getResources().getColor(R.color.clasic_title));
        } else if (gameType.equals("inferno")) {
            textViewTitle.setText(getString(R.string.inferno_levels));
            relativeLayoutTitle.setBackgroundColor(getResources().getColor(R.color.inferno_title));
        }

        levelNumbers=new ArrayList();
        ArrayList levelNames=new ArrayList();
        try {
            // Each folder name under levels/<gameType> must be an integer; parsing before sorting
            // orders them numerically, so 10 follows 9 rather than 1.
            String[] folderNames=getAssets().list("levels/" + gameType);
            for (String folderName : folderNames){
                levelNumbers.add(Integer.parseInt(folderName));
            }
            Collections.sort(levelNumbers);
            for (Object levelNumber : levelNumbers){
                levelNames.add(getString(R.string.level_number, levelNumber));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        SharedPreferences preferences = getSharedPreferences(getString(R.string.shared_preferences), Context.MODE_PRIVATE);
        //get the last level unlocked
        int lastLevel = preferences.getInt(getString(R.string.saved_last_level) + "_" + gameType, -1);
        int lastLevelPlayed=preferences.getInt(getString(R.string.saved_last_level_played) + "_" + gameType, -1);

        //show level names
        ArrayAdapter arrayAdapter = new LevelAdapter(this, android.R.layout.simple_list_item_1, levelNames, lastLevel);
        ListView listView=findViewById(R.id.listViewLevels);
        listView.setAdapter(arrayAdapter);
        // Scrolls so the last played level sits a few rows down: 10 gives position 6, while -1 or
        // anything below 4 clamps to 0.
        listView.setSelection(Math.max(lastLevelPlayed - 4, 0));
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(LoadActivity.this, GameActivity.class);
                intent.putExtra("levelNumber", (Serializable) levelNumbers.get(i));
                intent.putExtra("gameType", gameType);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event){
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) volumeDownCount++;
        else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) volumeUpCount++;

        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)
                && (volumeDownCount==10 && volumeUpCount==3)){
            final SharedPreferences preferences = getSharedPreferences(getString(R.string.shared_preferences), Context.MODE_PRIVATE);
            // Reads the current flag, defaulting to false, and stores its negation, so each
            // trigger flips autoplay.
            boolean autoplayEnabled = !(preferences.getBoolean(getString(R.string.saved_autoplay), false));
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(getString(R.string.saved_autoplay), autoplayEnabled);
            editor.commit();

            Toast.makeText(this, (autoplayEnabled) ? "Autoplay has been enabled!" : "Autoplay has been disabled.", Toast.LENGTH_LONG).show();
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onRestart() {
        super.onRestart();

        // Finishing and relaunching with the same intent rebuilds the list, so levels unlocked
        // during play appear when the user returns.
        finish();
        startActivity(getIntent());
    }

}
