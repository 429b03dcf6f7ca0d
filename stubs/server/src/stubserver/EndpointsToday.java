// Stands in for the app server's endpoints of one area (Today); answers from the request and StubServer's stored tables.
package stubserver;

import static stubserver.StubServer.files;
import static stubserver.StubServer.on;
import static stubserver.StubServer.table;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

final class EndpointsToday {
    static void register() {
        on("/tsvr/getToday", EndpointsToday::today);
        on("/tsvr/getDiscovery", EndpointsToday::discovery);
        on("/tsvr/getTestDataList", EndpointsToday::testDataList);
        on("/tsvr/getTestDataDetail2", EndpointsToday::testDataDetail);
        on("/tsvr/Questionnaire", EndpointsToday::questionnaire);
        on("/tsvr/DelAndLike", EndpointsToday::delAndLike);
        on("/tsvr/CommentImg", r -> {
            byte[] b = files("PubTestComment", r.s("uid")).get(r.s("MSeq"));
            return b == null ? new Reply(404, "text/plain", new byte[0]) : new Reply(200, "image/jpeg", b);
        });
        on("/tsvrwz/TestReportQuality", EndpointsToday::testReportQuality);
    }

    static JSONObject row(String type, JSONObject data) {
        return new JSONObject().fluentPut("MsgType", type).fluentPut("Data", data);
    }

    static JSONObject msgList(List<?> rows) {
        return Endpoints.result(0, "").fluentPut("MsgList", rows == null ? new JSONArray() : rows);
    }

    /** The discovery rows, 20 a page from PageNo (the rows the app holds) on; an empty list past the end. */
    static Object discovery(Req r) {
        List<Object> all = table("Discovery").getJSONArray("MsgList");
        int n = all == null ? 0 : all.size(), from = Math.min(Math.max(r.p.getIntValue("PageNo"), 0), n);
        return msgList(n == 0 ? null : all.subList(from, Math.min(from + 20, n)));
    }

    /** Shared test records (TestData, by TestDataSeq), newest first, each with its owner's name and a tap to its detail. */
    static List<JSONObject> records() {
        List<JSONObject> out = new ArrayList<>();
        table("TestData").forEach((seq, v) -> {
            JSONObject d = new JSONObject().fluentPutAll((JSONObject) v).fluentPut("TestDataSeq", Integer.parseInt(seq));
            JSONObject u = table("Users").getJSONObject(d.getString("uid"));
            if (u != null && u.getString("name") != null) d.put("NickName", u.getString("name"));
            d.put("Func", new JSONObject().fluentPut("FuncCmd", "NetTestDataDetail").fluentPut("TestDataSeq", seq)
                    .fluentPut("datenum", d.getString("datenum")).fluentPut("uid2", d.getString("uid2")).fluentPut("RaldaToIdx", d.getString("RaldaToIdx")));
            out.add(d);
        });
        out.sort((a, b) -> Long.compare(b.getLongValue("timestamp"), a.getLongValue("timestamp")));
        return out;
    }

    /** The Today feed of uid: user center, unanswered questionnaires, the rank comparison, the uploaded days, banners, shared tests. */
    static Object today(Req r) {
        String uid = String.valueOf(r.s("uid"));
        JSONArray rows = new JSONArray();
        JSONObject grant = table("Grants").getJSONObject(uid), uc = new JSONObject().fluentPutAll(table("TodayUserCenter"));
        rows.add(row("UserCenter", uc.fluentPut("Vip", grant == null ? "" : grant.getString("Vip"))));
        table("Questionnaires").forEach((name, q) -> {
            if (!table("QuestionnaireAnswers").containsKey(uid + "/" + name))
                rows.add(row("Questionnaire", new JSONObject().fluentPutAll((JSONObject) q).fluentPut("QuestionnaireName", name)));
        });
        rows.add(row("RankComp", new JSONObject()));
        TreeMap<String, byte[]> days = files("TestDataUpload", uid);
        if (!days.isEmpty()) rows.add(row("TestSummeryTitle", new JSONObject().fluentPut("Title", "已上传 " + days.size() + " 天的检测数据")));
        days.descendingMap().forEach((day, b) -> rows.add(row("TestReportTipsItem", new JSONObject().fluentPut("Name", day)
                .fluentPut("Desc", b.length + " 字节，查看当天数据").fluentPut("Func", new JSONObject().fluentPut("FuncCmd", "OrigTestData").fluentPut("DateNum", day)))));
        JSONArray banners = table("TodayBanners").getJSONArray("MsgList");
        if (banners != null) rows.addAll(banners);
        for (JSONObject d : records()) rows.add(row("TestData", d));
        return msgList(rows);
    }

    /** Shared tests for CQueryTestDataList: QueryType 0 by uid2 (Key), 1/2 by car type, 5 the asker's own, others all. */
    static Object testDataList(Req r) {
        int type = r.p.getIntValue("QueryType");
        String key = String.valueOf(r.s("Key"));
        JSONObject me = table("Users").getJSONObject(String.valueOf(r.s("uid")));
        JSONArray rows = new JSONArray();
        for (JSONObject d : records()) {
            if (type == 0 && !key.equals(d.getString("uid2")) || type == 5 && !String.valueOf(r.s("uid")).equals(d.getString("uid"))
                    || type == 1 && !key.equals(d.getString("CarType")) || type == 2 && me != null && !String.valueOf(me.get("cartype")).equals(d.getString("CarType")))
                continue;
            rows.add(new JSONObject().fluentPut("Title", d.getString("NickName") + " " + d.getString("CarType"))
                    .fluentPut("Content", d.getString("datenum") + " " + d.getString("TestDesc")).fluentPut("Func", d.get("Func")));
        }
        return msgList(rows);
    }

    /** One shared test and its comments (TestComments, written by PubTestComment), each with its likes as seen by uid. */
    static Object testDataDetail(Req r) {
        String seq = String.valueOf(r.p.getIntValue("TestDataSeq")), uid = String.valueOf(r.s("uid"));
        JSONArray rows = new JSONArray();
        for (JSONObject d : records())
            if (seq.equals(d.getString("TestDataSeq")))
                rows.add(row("TestData", d).fluentPut("Title", d.getString("NickName") + " " + d.getString("CarType")).fluentPut("Content", d.getString("TestDesc")));
        if (rows.isEmpty()) return Endpoints.result(1, "没有这条检测数据").fluentPut("MsgList", rows);
        JSONArray comments = table("TestComments").getJSONArray(seq);
        int n = 0;
        for (Object o : comments == null ? new JSONArray() : comments) {
            JSONObject c = (JSONObject) o;
            JSONArray likes = c.getJSONArray("Likes");
            JSONObject u = table("Users").getJSONObject(c.getString("uid"));
            JSONObject d = new JSONObject().fluentPut("MSeq", c.get("MSeq")).fluentPut("uid", c.get("uid")).fluentPut("TestDataSeq", seq)
                    .fluentPut("nickname", u == null ? c.getString("uid") : u.getString("name")).fluentPut("content", c.get("content"))
                    .fluentPut("commentno", "#" + ++n).fluentPut("commentdate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(c.getLongValue("Time"))))
                    .fluentPut("LikeNum", likes == null ? 0 : likes.size()).fluentPut("IsLike", likes != null && likes.contains(uid));
            if (c.getIntValue("hasimage") == 1)
                d.put("imgs", new JSONArray().fluentAdd("http://www.app-server.example:8080/tsvr/CommentImg?uid=" + c.get("uid") + "&MSeq=" + c.get("MSeq")));
            rows.add(row("TestCommentImg", d).fluentPut("Title", d.getString("nickname")).fluentPut("Content", c.get("content")));
        }
        return msgList(rows);
    }

    /** Keeps uid's answer (Action) to the named questionnaire; the feed then leaves it out. */
    static Object questionnaire(Req r) {
        String name = r.s("QuestionnaireName");
        if (r.s("uid") == null || name == null || !table("Questionnaires").containsKey(name)) return Endpoints.result(1, "问卷不存在");
        table("QuestionnaireAnswers").put(r.s("uid") + "/" + name, new JSONObject().fluentPut("Action", r.p.getBooleanValue("Action")).fluentPut("Time", System.currentTimeMillis()));
        return Endpoints.result(0, "感谢您的反馈");
    }

    /** Like toggles uid in the comment's Likes; Del removes the comment when uid wrote it. */
    static Object delAndLike(Req r) {
        String uid = String.valueOf(r.s("uid")), mseq = r.s("MSeq");
        JSONArray list = table("TestComments").getJSONArray(String.valueOf(r.p.getIntValue("TestDataSeq")));
        JSONObject c = null;
        for (Object o : list == null ? new JSONArray() : list) if (((JSONObject) o).getString("MSeq").equals(mseq)) c = (JSONObject) o;
        if (c == null) return Endpoints.result(1, "评论不存在");
        if ("Del".equals(r.s("Action"))) {
            if (!uid.equals(c.getString("uid"))) return Endpoints.result(2, "只能删除自己的评论");
            list.remove(c);
            return Endpoints.result(0, "");
        }
        JSONArray likes = c.getJSONArray("Likes");
        if (likes == null) c.put("Likes", likes = new JSONArray());
        boolean like = !likes.remove(uid);
        if (like) likes.add(uid);
        return Endpoints.result(0, "").fluentPut("IsLike", like).fluentPut("LikeNum", likes.size());
    }

    /** The quality report of uid's day DateNum from the shared tests of that day, with a share of the report page. */
    static Object testReportQuality(Req r) {
        String uid = String.valueOf(r.s("uid")), day = String.valueOf(r.p.getLongValue("DateNum"));
        JSONObject u = table("Users").getJSONObject(uid);
        JSONArray rows = new JSONArray();
        rows.add(row("TestReportTitle", new JSONObject().fluentPut("Title", "车况与品质检测报告").fluentPut("TestDate", day)
                .fluentPut("CarType", u == null ? "" : u.get("cartype"))));
        for (JSONObject d : records()) {
            if (!uid.equals(d.getString("uid")) || !day.equals(d.getString("datenum"))) continue;
            int q = Math.max(0, Math.min(100, 100 - d.getIntValue("RPMPSD") / 2));
            rows.add(row("QualityScore", new JSONObject().fluentPut("SRPMPSD", d.get("RPMPSD")).fluentPut("RRPMPSD", d.get("RunningRPMPSD"))
                    .fluentPut("SumPSD", d.get("SumPSD")).fluentPut("XYD", d.get("XYD")).fluentPut("QualityScore", q).fluentPut("QualityTips", d.getString("TestDesc"))));
        }
        if (rows.size() == 1) rows.add(row("TestReportSubTitle", new JSONObject().fluentPut("SubTitle", "这一天没有检测数据")));
        JSONObject share = new JSONObject().fluentPut("FuncCmd", "WXShareURL").fluentPut("Title", "车况与品质检测报告 " + day)
                .fluentPut("URL", "http://wz.vendor.example:8080/tsvrwz/TestReportQuality?uid=" + uid + "&DateNum=" + day);
        return msgList(rows).fluentPut("ShareFunc", share);
    }
}
