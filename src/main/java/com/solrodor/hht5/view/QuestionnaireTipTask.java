/*
 * Loads the questionnaire for an area code on a background thread, then on the main thread builds
 * a tip text from it and shows that text in a one-button dialog when it is not blank. The area
 * code is the first argument to execute, and the activity passed in supplies the strings and hosts
 * the dialog.
 */
package com.solrodor.hht5.view;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;

import com.solrodor.hht5.R;
import com.solrodor.hht5.component.dialog.confirm.HHT5Dialog;
import com.solrodor.hht5.database.InfoDatabaseHelper;
import com.solrodor.hht5.domain.Questionnaire;
import com.solrodor.hht5.util.StringUtil;

public class QuestionnaireTipTask extends AsyncTask<String, Void, Questionnaire> {

    private Activity activity;

    public QuestionnaireTipTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected Questionnaire doInBackground(String... params) {
        // Only the first argument is read, so execute must be given at least one area code.
        return InfoDatabaseHelper.infoDatabaseHelper().loadQuestionnaireByAreaCode(params[0]);
    }

    @Override
    protected void onPostExecute(Questionnaire result) {
        // HTML-style <br> markers in the text become newlines for the dialog.
        String message = getMessage(result).replaceAll("<br>", "\n");

        if (StringUtil.isNotBlank(message)) {
            showQuestionnaireTip(message);
        }
    }

    private String getMessage(Questionnaire questionnaire) {
        String message = "";
        // Cases: no website address and no tips give an empty message, which onPostExecute skips;
        // tips alone are shown as they are; an address with tips uses questionnaire_tip with start
        // date, end date and tips; an address without tips uses questionnaire_survey_tip with the
        // two dates.
        if (StringUtil.isNotBlank(questionnaire.getWebsiteAddress()) ||
                StringUtil.isNotBlank(questionnaire.getTips())) {
            message = questionnaire.getTips();

            if (StringUtil.isNotBlank(questionnaire.getWebsiteAddress())) {
                String endDate = questionnaire.getEndDate();
                String startDate = questionnaire.getStartDate();
                message = StringUtil.isNotBlank(questionnaire.getTips()) ?
                        activity.getString(R.string.questionnaire_tip, startDate, endDate, questionnaire.getTips()) :
                        activity.getString(R.string.questionnaire_survey_tip, startDate, endDate);
            }
        }
        return message;
    }

    private void showQuestionnaireTip(String tip) {
        final HHT5Dialog dialog = new HHT5Dialog(activity);
        dialog.displayWithStyle(HHT5Dialog.DisplayStyle.POSITIVE);
        dialog.setTitle(activity.getString(R.string.tip_title));
        dialog.setMessage(tip);
        dialog.setPositiveButton(activity.getString(R.string.i_know_text), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The only button just closes the dialog.
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
