package com.IxneRel.Today;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

import net.bravevel.app.bean.Result;

/** Reply to OSChinaApi.GetRankCheComp: the user's car type (rankChe1) against another (rankChe2). */
@XStreamAlias("uqchegroup")
public class RankCheCompEntity implements Serializable {
    public Result result;
    public RankChe rankChe1, rankChe2;

    /** A car type's place: mean RPMPSD of its owners' uploads, RankNo from 0. */
    public static class RankChe implements Serializable {
        public String cartype, brandName, brandLogo;
        public int RPMPSD, RankNo;
    }
}
