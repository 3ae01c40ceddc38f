package com.solrodor.hht5.domain;

/**
 * One line of the monthly quality scores: a category, its score out of five, and a ratio as a
 * fraction, which the screen shows as a percentage.
 */
public class QualityScore {
    private final String type;
    private final float score;
    private final double ratio;

    public QualityScore(String type, float score, double ratio) {
        this.type = type;
        this.score = score;
        this.ratio = ratio;
    }

    public String getType() {
        return type;
    }

    public float getScore() {
        return score;
    }

    public double getRatio() {
        return ratio;
    }
}
