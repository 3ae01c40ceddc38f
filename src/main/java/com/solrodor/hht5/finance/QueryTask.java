/*
 * Base for background tasks started from an activity. A modal HHT5Dialog is shown while the work
 * runs, titled "querying" by default or with a given string resource. onPreExecute builds and
 * shows the dialog on the UI thread. Subclasses that override onPostExecute must call super, or
 * the dialog stays open.
 */
package com.solrodor.hht5.finance;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.solrodor.hht5.R;
import com.solrodor.hht5.component.dialog.confirm.HHT5Dialog;

public abstract class QueryTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    private Context context;
    /**
     * A string resource id, resolved to text only when onPreExecute builds the dialog.
     */
    private int dialogTitle = R.string.querying;
    private HHT5Dialog dialog;

    protected QueryTask(Activity activity) {
        this.context = activity;
    }

    protected QueryTask(Activity activity, int dialogTitle) {
        this.context = activity;
        this.dialogTitle = dialogTitle;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog = new HHT5Dialog(context);
        dialog.setTitle(context.getString(dialogTitle));
        dialog.displayWithStyle(HHT5Dialog.DisplayStyle.NEGATIVE);
        dialog.withDefaultAnimation();
        dialog.show();
    }

    @Override
    protected void onPostExecute(Result result) {
        dialog.dismiss();
    }
}
