package com.IxneRel.Rank;

import com.IxneRel.Common.ActivityCommon;
import com.IxneRel.Today.CQueryTestDataList;

/** The drivers' ranking of the rank server, opened on creation. */
public class CFuncRank {
    public CFuncRank() {
        ActivityCommon.CreateNew(new CQueryTestDataList("http://q.server.example/UQRank5/QueryRank", "排行榜"));
    }
}
