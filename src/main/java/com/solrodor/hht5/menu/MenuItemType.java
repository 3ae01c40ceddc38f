/*
 * Describes one menu entry by a string resource id, an icon resource id and a callback to run when
 * the entry is chosen. OnItemSelectedAdapter is a ready callback that starts an activity from a
 * given activity.
 */
package com.solrodor.hht5.menu;

import android.app.Activity;
import android.content.Intent;

import com.solrodor.hht5.HHT5Application;

public class MenuItemType {
    private final int queryDescription;
    private OnItemSelectedCallback onItemSelectedCallback;
    private final int queryIconId;

    public MenuItemType(int queryDescription, int queryIconId, OnItemSelectedCallback onItemSelectedCallback) {
        this.queryDescription = queryDescription;
        this.onItemSelectedCallback = onItemSelectedCallback;
        this.queryIconId = queryIconId;
    }

    /**
     * Always true here; being public and non-final, it can be overridden per entry.
     */
    public boolean isEnable() {
        return true;
    }

    protected int getQueryDescription() {
        return queryDescription;
    }

    public String getDescriptionText() {
        // The string id is resolved through the application instance on every call.
        return HHT5Application.getInstance().getString(queryDescription);
    }

    public int getQueryIconId() {
        return queryIconId;
    }

    public OnItemSelectedCallback getOnItemSelectedCallback() {
        return onItemSelectedCallback;
    }

    public interface OnItemSelectedCallback {
        void onItemSelected();
    }

    public static class OnItemSelectedAdapter implements OnItemSelectedCallback {
        private Activity currentActivity;
        private Intent intent;

        public OnItemSelectedAdapter(Activity currentActivity, Class activityClass) {
            this.currentActivity = currentActivity;
            // Builds an explicit intent for the given class; the same intent object is started on
            // every selection.
            this.intent = new Intent(currentActivity, activityClass);
        }

        public OnItemSelectedAdapter(Activity currentActivity, Intent intent) {
            this.currentActivity = currentActivity;
            this.intent = intent;
        }

        @Override
        public void onItemSelected() {
            currentActivity.startActivity(intent);
        }
    }
}
