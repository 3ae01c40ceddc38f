/*
 * Carries a user's growth profile: rank, experience within the current rank and that rank's
 * maximum, business and administrative scores, monthly quality scores and medals. The three
 * numbers are final, while the score and list fields are public and may be null until init
 * replaces each null with a zero ScoreRecord or an empty ArrayList.
 */
package com.solrodor.hht5.domain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Grownup {

    /**
     * EMPTY passes rank 0, experience 1 and max 1 in constructor order; its lists come from
     * Arrays.asList, so they are fixed-size and cannot be added to.
     */
    public final static Grownup EMPTY =
            new Grownup(0, 1, 1,
                        new ScoreRecord(0, 0),
                        new ScoreRecord(0, 0),
                        Arrays.asList(new QualityScore("", 0.0f, 0.0)),
                        Arrays.asList(new Medal(0, Arrays.asList(0)))
                        );

    // 一个级别内累计的经验值
    public final int experience;


    // 当前级别最大的经验值
    public final int maxExperience;

    // 用户的级别
    public final int rank;

    // 用户成长值->业务 得分
    public ScoreRecord businessScore;

    // 用户成长值->管理 得分
    public ScoreRecord administrativeScore;

    // 用户成长值 -> 月品质
    public List<QualityScore> qualityScores;

    // 用户成长值 -> 勋章
    public List<Medal> medals;

    public Grownup(int rank, int exp, int maxExp,
				   ScoreRecord business, ScoreRecord administrative,
				   List<QualityScore> qualityScores, List<Medal> medals) {
        super();
        this.rank = rank;
        this.experience = exp;
        this.maxExperience = maxExp;

        this.businessScore = business;
        this.administrativeScore = administrative;
        this.qualityScores = qualityScores;
        this.medals = medals;
    }

    public void init(){
        if(businessScore == null){
            businessScore = new ScoreRecord(0,0);
        }

        if(administrativeScore == null){
            administrativeScore = new ScoreRecord(0, 0);
        }

        if(qualityScores == null){
            qualityScores = new ArrayList<QualityScore>();
        }

        if(medals == null){
            medals = new ArrayList<Medal>();
        }
    }
}
