/*
 * Displays one quality score as a row: type text, the score as a number, a rating bar set to the
 * score, and a colored tip derived from the score's ratio.
 */
package com.solrodor.hht5.personalinfo;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrodor.hht5.R;
import com.solrodor.hht5.domain.QualityScore;

import java.text.NumberFormat;

public class GrownupScoreItemView extends RelativeLayout {
    private TextView tips;
    private RatingBar ratingBar;
    private TextView value;
    private TextView type;

    public GrownupScoreItemView(Context context) {
        super(context);
        initView();
    }

    public GrownupScoreItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GrownupScoreItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Inflates the layout into this view itself, so its children can be found with findViewById
     * here.
     */
    private void initView() {
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.grow_up_score_view, this, true);
        type = (TextView) findViewById(R.id.score_style);
        value = (TextView)findViewById(R.id.score_value);
        ratingBar = (RatingBar)findViewById(R.id.score_rating_bar);
        tips = (TextView)findViewById(R.id.score_tips);
    }

    public void setModel(QualityScore qualityScore) {
        type.setText(qualityScore.getType());
        value.setText(String.valueOf(qualityScore.getScore()));
        ratingBar.setRating(qualityScore.getScore());
        double ratio = qualityScore.getRatio();
        setTipView(ratio);
    }

    /**
     * Ratio is a fraction. From 0.6 up, the tip shows ratio as a whole percent in the first color;
     * below that, it shows 1 - ratio in the second. For example, 0.734 gives "73" in the above tip
     * and 0.4 gives "60" in the below tip.
     */
    private void setTipView(double ratio) {
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(0);
        String aboveTip = String.format(getContext().getString(R.string.scoreAboveTip), numberFormat.format(ratio * 100));
        String scoreBelowTip = String.format(getContext().getString(R.string.score_below_tip), numberFormat.format((1-ratio) * 100));
        tips.setText(ratio >= 0.6 ? aboveTip : scoreBelowTip);
        tips.setTextColor(ratio >= 0.6 ? Color.parseColor("#bbd675") : Color.parseColor("#f27290"));
    }
}
