package com.IxneRel.Today;

/** The detail of one shared test record (TestDataSeq, of the day datenum of user uid2, record RaldaToIdx). */
public class CTestDataDetailQuery extends CQueryTestDataList {
    public int TestDataSeq, datenum, RaldaToIdx;
    public String uid2 = "";

    public CTestDataDetailQuery(Object owner) {
        super("http://p.vendor.example/tsvr/getTestDataDetail2", "车况详情");
    }

    @Override
    void Query() {
        Params.put("TestDataSeq", TestDataSeq);
        Params.put("datenum", datenum);
        Params.put("uid2", uid2);
        Params.put("RaldaToIdx", RaldaToIdx);
        super.Query();
    }
}
