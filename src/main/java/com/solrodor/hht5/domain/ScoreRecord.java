/*
 * Holds an immutable pair of reward and punishment scores.
 */
package com.solrodor.hht5.domain;

public class ScoreRecord {
    final public int rewardScore;
    final public int punishmentScore;

    public ScoreRecord(int rewardScore, int punishmentScore) {
        this.rewardScore = rewardScore;
        this.punishmentScore = punishmentScore;
    }
}
