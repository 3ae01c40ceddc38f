/*
 * A panel listing business and administrative reward and punishment scores. It inflates its layout
 * once, and buildView writes the four scores from a Grownup into their text views as decimal
 * numbers.
 */
package com.solrodor.hht5.personalinfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrodor.hht5.R;
import com.solrodor.hht5.domain.Grownup;

public class RewardAndPunishmentScoresView extends LinearLayout {
    private TextView businessRewardScoreTextView;
    private TextView businessPunishmentScoreTextView;
    private TextView administrativeRewardScoreTextView;
    private TextView administrativePunishmentScoreTextView;
    public RewardAndPunishmentScoresView(Context context) {
        super(context);
        initUi();
    }

    public RewardAndPunishmentScoresView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUi();
    }

    /**
     * Called by both constructors; buildView depends on the four views found here.
     */
    private void initUi(){
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.reward_punishment_score_view, this, true);
        businessRewardScoreTextView = (TextView) findViewById(R.id.business_reward_score);
        businessPunishmentScoreTextView = (TextView) findViewById(R.id.business_punishment_score);
        administrativeRewardScoreTextView = (TextView) findViewById(R.id.administrative_reward_score);
        administrativePunishmentScoreTextView = (TextView) findViewById(R.id.administrative_punishment_score);
    }

    /**
     * grownup and both of its score objects must be non-null; each score is printed with
     * String.valueOf, so a value of 5 shows as "5".
     */
    public void buildView(Grownup grownup){
        businessRewardScoreTextView.setText(String.valueOf(grownup.businessScore.rewardScore));
        businessPunishmentScoreTextView.setText(String.valueOf(grownup.businessScore.punishmentScore));
        administrativeRewardScoreTextView.setText(String.valueOf(grownup.administrativeScore.rewardScore));
        administrativePunishmentScoreTextView.setText(String.valueOf(grownup.administrativeScore.punishmentScore));
    }
}
