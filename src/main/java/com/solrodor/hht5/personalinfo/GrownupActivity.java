/*
 * Shows the user's growth profile from a stored Grownup object and the session's full name. It
 * fills in the rank number and rank medal images, earned medal images, reward and punishment
 * scores, one row per quality score, and an experience bar. initUi must run before startAnimation,
 * because it finds the progress bar and sets experience and maxExperience, which the animation and
 * the handler read. The bar then animates from 0 to experience over 1000 ms, with the handler
 * applying each progress value it receives in arg1.
 */
package com.solrodor.hht5.personalinfo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrodor.hht5.R;
import com.solrodor.hht5.domain.Grownup;
import com.solrodor.hht5.domain.QualityScore;
import com.solrodor.hht5.util.Configuration;
import com.solrodor.hht5.view.HHT5BaseActivity;

import java.util.List;

public class GrownupActivity extends HHT5BaseActivity {
    private TextView rankView;
    private LinearLayout medalView;
    private TextView fullNameView;
    private LinearLayout qualityScoreList;
    private RewardAndPunishmentScoresView scoresView;
    private int experience;
    private int maxExperience;
    private ProgressBar progressBar;
    private TextView grownupExpText;

    public GrownupActivity() {
        super(R.layout.grownup_view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUi();
        startAnimation();
    }

    private void startAnimation() {
        ProgressBarAnimation anim = new ProgressBarAnimation(handler, 0, experience);
        anim.setDuration(1000);
        progressBar.startAnimation(anim);
    }

    private void initUi() {
        setActivityTitle(getString(R.string.my_grow_up));
        // Falls back to Grownup.EMPTY as the default object.
        Grownup grownup = Configuration.getObject(Grownup.class, Grownup.EMPTY);
        String fullName = Configuration.getLoginSessionFullName();

        buildInfoView(grownup, fullName);
        buildAdministrativeScore(grownup);
        buildQualityScoreView(grownup);
    }

    private void buildInfoView(Grownup grownup, String fullName) {
        GrownupViewModel grownupViewModel = new GrownupViewModel(getApplicationContext(), grownup);

        rankView = (TextView)findViewById(R.id.rank);
        rankView.setText(String.valueOf(grownup.rank));

        LinearLayout rankMedalView = (LinearLayout)findViewById(R.id.rank_medal_view);
        List<View> medalViewFromRank = grownupViewModel.getMedalViewFromRank();
        for(View medalView : medalViewFromRank) {
            rankMedalView.addView(medalView);
        }

        fullNameView = (TextView)findViewById(R.id.full_name);
        fullNameView.setText(fullName);

        medalView = (LinearLayout)findViewById(R.id.medal_view);
        List<View> medalViews = grownupViewModel.matchView();
        for(View view : medalViews) {
            medalView.addView(view);
        }

        grownupExpText = (TextView)findViewById(R.id.grownup_exp_text);
        progressBar = (ProgressBar)findViewById(R.id.grownup_exp_bar);
        maxExperience = grownup.maxExperience;
        experience = grownup.experience;
        // The maximum is set before any progress so later values are measured against
        // maxExperience.
        progressBar.setMax(maxExperience);
    }

    private void buildQualityScoreView(Grownup grownup) {
        qualityScoreList = (LinearLayout)findViewById(R.id.quality_score_list);

        List<QualityScore> qualityScores = grownup.qualityScores;
        // Adds one GrownupScoreItemView per quality score, in list order.
        for(QualityScore qualityScore : qualityScores) {
            GrownupScoreItemView view = new GrownupScoreItemView(this);
            view.setModel(qualityScore);
            qualityScoreList.addView(view);
        }
    }

    private void buildAdministrativeScore(Grownup grownup) {
        scoresView = (RewardAndPunishmentScoresView)findViewById(R.id.reward_punishment_score_view);
        scoresView.buildView(grownup);
    }


    /**
     * Created with the no-argument constructor, so it is tied to the looper of the thread building
     * the activity, and the view updates run there.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The bar follows the animated value in arg1, but the text always shows the final
            // experience against the maximum, e.g. the label followed by "120/300".
            progressBar.setProgress(msg.arg1);
            grownupExpText.setText(String.format("%s%d/%d", getString(R.string.grownup_exp), experience, maxExperience));
        }
    };
}
