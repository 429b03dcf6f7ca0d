// Stands in for the app server's endpoints of one area (ESound); answers from the request and StubServer's stored tables.
package stubserver;

import static stubserver.StubServer.on;
import static stubserver.StubServer.table;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.file.Files;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

final class EndpointsESound {
    /** The app's bundled resources, which the server also hands out for download. */
    static final File RES = new File(System.getProperty("stubserver.esound", "src/main/assets"));

    static void register() {
        on("/tsvr/NewESound#QueryESoundList", EndpointsESound::list);
        on("/tsvr/NewESound#QueryFileList", EndpointsESound::fileList);
        on("/tsvr/ESoundFile", EndpointsESound::file);
        on("/tsvr/ReportESoundWork", EndpointsESound::work);
        on("/tsvr/NewESound#ReportESoundWork", EndpointsESound::work);
        on("/tsvr/CarbonBonus#Query", EndpointsESound::carbonQuery);
        on("/tsvr/CarbonBonus#AwardTrans", EndpointsESound::awardTrans);
        on("/tsvr/CarbonBonus#Commit", EndpointsESound::commit);
    }

    /** The sounds, each Enable only when free or granted to uid in ESoundGrants. */
    static Object list(Req r) {
        JSONArray granted = table("ESoundGrants").getJSONArray(String.valueOf(r.s("uid"))), out = new JSONArray();
        for (Object o : table("ESound").getJSONArray("List")) {
            JSONObject s = (JSONObject) ((JSONObject) o).clone();
            s.put("Enable", s.getBooleanValue("Free") || granted != null && granted.contains(s.getString("ESId")));
            out.add(s);
        }
        return Endpoints.result(0, "").fluentPut("ESoundList", out);
    }

    static Object fileList(Req r) {
        String type = String.valueOf(r.s("FileType"));
        File[] fs = new File(RES, type).listFiles(File::isFile);
        JSONArray list = new JSONArray();
        if (fs != null && !type.contains("..")) for (File f : fs)
            list.add(new JSONObject().fluentPut("FileName", f.getName()).fluentPut("FileSize", f.length())
                    .fluentPut("url", "http://api.sample.example/tsvr/ESoundFile?FileType=" + type + "&FileName=" + f.getName()));
        return Endpoints.result(0, "").fluentPut("FileList", list);
    }

    static Object file(Req r) throws Exception {
        String type = String.valueOf(r.s("FileType")), name = String.valueOf(r.s("FileName"));
        File f = new File(new File(RES, type), name);
        if (type.contains("..") || name.contains("/") || !f.isFile()) return new Reply(404, "text/plain", new byte[0]);
        return new Reply(200, "application/octet-stream", Files.readAllBytes(f.toPath()));
    }

    /** Work reports (start, every minute, stop) and accel events, kept per uid. */
    static Object work(Req r) {
        String uid = String.valueOf(r.s("uid"));
        JSONArray l = table("ESoundWork").getJSONArray(uid);
        if (l == null) table("ESoundWork").put(uid, l = new JSONArray());
        l.add(r.p.clone());
        return Endpoints.result(0, "");
    }

    static JSONObject user(Req r) {
        String uid = String.valueOf(r.s("uid"));
        JSONObject u = table("CarbonBonus").getJSONObject(uid);
        if (u == null) table("CarbonBonus").put(uid, u = new JSONObject().fluentPut("Days", new JSONObject()).fluentPut("Used", 0));
        return u;
    }

    /** The uid's day records (newest last), its points summary and the awards. */
    static Object carbonQuery(Req r) {
        JSONObject u = user(r), days = u.getJSONObject("Days");
        JSONArray recs = new JSONArray();
        for (String d : new java.util.TreeSet<>(days.keySet())) recs.add(days.get(d));
        return Endpoints.result(0, "").fluentPut("CarbonBonus", recs).fluentPut("AwardList", table("CarbonAward").getJSONArray("List"))
                .fluentPut("CarbonBonusSummery", new JSONObject().fluentPut("CarbonBonus", total(u)).fluentPut("Used", u.getIntValue("Used")).fluentPut("DayNum", days.size()));
    }

    static int total(JSONObject u) {
        int t = 0;
        for (Object d : u.getJSONObject("Days").values()) t += ((JSONObject) d).getIntValue("CarbonBonus");
        return t;
    }

    /** Spends the award's points when enough are left, answering its FuncData. */
    static Object awardTrans(Req r) {
        JSONObject u = user(r), a = null;
        for (Object o : table("CarbonAward").getJSONArray("List"))
            if (((JSONObject) o).getString("AwardId").equals(r.s("AwardId"))) a = (JSONObject) o;
        if (a == null) return Endpoints.result(1, "没有此奖品");
        int left = total(u) - u.getIntValue("Used");
        if (left < a.getIntValue("Bonus")) return Endpoints.result(2, "碳积分不足，还差" + (a.getIntValue("Bonus") - left) + "克");
        u.put("Used", u.getIntValue("Used") + a.getIntValue("Bonus"));
        return Endpoints.result(0, "").fluentPut("FuncData", a.getJSONObject("FuncData"));
    }

    /** A day's counters: sums into the uid's record of that day; answers the share card. */
    static Object commit(Req r) {
        JSONObject days = user(r).getJSONObject("Days");
        String d = r.s("datenum") != null && !r.s("datenum").isEmpty() ? r.s("datenum") : new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
        JSONObject rec = days.getJSONObject(d);
        if (rec == null) days.put(d, rec = new JSONObject().fluentPut("datenum", Integer.valueOf(d)));
        for (String k : r.p.keySet())
            if (k.matches("(Bonus|Consume)Data\\d|CarbonBonus|Distince|DrivingTime|TimeUsed")) rec.put(k, rec.getIntValue(k) + r.p.getIntValue(k));
            else if (k.equals("MaxGPSSpeed")) rec.put(k, Math.max(rec.getIntValue(k), r.p.getIntValue(k)));
        return Endpoints.result(0, "").fluentPutAll(table("CarbonShare"));
    }
}
