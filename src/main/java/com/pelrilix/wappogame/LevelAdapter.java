/*
 * Adapts level names to list rows and disables each row past the unlock point, so only levels up
 * to one beyond the last unlocked level can be picked.
 */
package com.pelrilix.wappogame;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

class LevelAdapter extends ArrayAdapter {

    protected int unlockedLevel;

    public LevelAdapter(Context context, int resource, List objects, int unlockedLevel) {
        super(context, resource, objects);

        this.unlockedLevel=unlockedLevel;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView tv = (TextView) view;
        tv.setEnabled(isEnabled(position));
        return view;
    }

    @Override
    public boolean isEnabled(int position){
        // Positions, not level numbers, are compared: with unlockedLevel 2, positions 0 to 3 are
        // enabled, and with the default -1 only position 0 is.
        return position<=this.unlockedLevel+1;
    }
}
