package com.solrodor.hht5.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * Empty implementations of both callbacks, so subclasses override only the ones they need.
 */
public class OnItemSelectedListenerAdapter implements AdapterView.OnItemSelectedListener {

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
