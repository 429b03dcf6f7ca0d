// Stands in for the app server's endpoints of one area (C2Gas); answers from the request and StubServer's stored tables.
package stubserver;

import static stubserver.StubServer.files;
import static stubserver.StubServer.on;
import static stubserver.StubServer.table;

import com.Proto1Che8.Proto1Che8;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

final class EndpointsC2Gas {
    static final String GAS = "/tsvr/GasDetection";

    static void register() {
        on("/WxPay/get_vtotalfee", EndpointsC2Gas::fee);
        on("/WxPay/pay_fee_report", EndpointsC2Gas::payFeeReport);
        on("/C2ReportUpload/CheckUploadFile", r -> report(r, null));
        on("/C2ReportUpload/UploadFile", r -> report(r, r.files.get("userfile")));
        on("/C2ReportUpload/Download", r -> {
            byte[] f = files("C2Report", r.s("uid")).get(r.s("FileName"));
            return new Reply(f == null ? 404 : 200, "application/pdf", f == null ? new byte[0] : f);
        });
        on(GAS + "#Query", EndpointsC2Gas::gasQuery);
        on(GAS + "#Commit", r -> {
            if (r.s("GasStation") == null || r.s("GasStation").trim().isEmpty()) return Endpoints.result(1, "请填写加油站");
            gasUser(r.s("uid")).put("Commit", new JSONObject().fluentPut("GasStation", r.s("GasStation")).fluentPut("OilType", r.p.getIntValue("OilType")));
            return Endpoints.result(0, "");
        });
        on(GAS + "#CalcScore", EndpointsC2Gas::calcScore);
        on(GAS + "#QueryScoreReport", EndpointsC2Gas::scoreReport);
        on(GAS + "#DeleteDatenum", r -> {
            String d = date10(r.s("datenum"));
            return Endpoints.result(rows(r.s("uid")).removeIf(o -> d.equals(((JSONObject) o).getString("Date"))) ? 0 : 1, "");
        });
    }

    static String today() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    /** The uid's account (C2Account: Balance, PaidDate, IsPayed "1" paid / "2" paid by another); unpaid when none. */
    static JSONObject account(String uid) {
        JSONObject a = table("C2Account").getJSONObject(String.valueOf(uid));
        return a == null ? new JSONObject() : a;
    }

    static String isPayed(JSONObject a) {
        return today().equals(a.getString("PaidDate")) && a.getString("IsPayed") != null ? a.getString("IsPayed") : "0";
    }

    static Object fee(Req r) {
        JSONObject a = account(r.s("uid")), c = table("C2Pay");
        return new JSONObject().fluentPut("vtotalfee", c.get("Fee"))
                .fluentPut("IsPayed", isPayed(a)).fluentPut("tips", c.getString("tips"))
                .fluentPut("AskForPayment", c.getString("AskForPayment") + r.s("uid"));
    }

    /** Paid today, or the stored balance covers the fee (then charged): "0"; otherwise the mini program that tops up. */
    static Object payFeeReport(Req r) {
        JSONObject a = account(r.s("uid")), c = table("C2Pay");
        if (isPayed(a).equals("0") && a.getDoubleValue("Balance") >= c.getDoubleValue("Fee")) {
            a.put("Balance", a.getBigDecimal("Balance").subtract(c.getBigDecimal("Fee")));
            a.fluentPut("PaidDate", today()).put("IsPayed", "1");
        }
        if (!isPayed(a).equals("0")) return new JSONObject().fluentPut("errorCode", "0").fluentPut("IsPayed", isPayed(a));
        return new JSONObject().fluentPut("errorCode", "1").fluentPut("MPAppId", c.getString("MPAppId"))
                .fluentPut("MPURL", c.getString("MPURL") + r.s("uid")).fluentPut("MPVersion", c.getString("MPVersion"));
    }

    /** Stores an uploaded report (when data is sent); replies with the stored copy's URL and size, URL "" when none. */
    static Object report(Req r, byte[] data) throws Exception {
        String uid = r.s("uid"), name = r.s("FileName");
        if (uid == null || name == null) return Endpoints.result(1, "no file");
        if (data != null) files("C2Report", uid).put(name, data);
        byte[] f = files("C2Report", uid).get(name);
        return Endpoints.result(0, "").fluentPut("OptFileSize", f == null ? 0 : f.length).fluentPut("URL", f == null ? ""
                : "https://service.example/C2ReportUpload/Download?uid=" + uid + "&FileName=" + URLEncoder.encode(name, "UTF-8"));
    }

    static JSONObject gasUser(String uid) {
        JSONObject u = table("GasDetectionUser").getJSONObject(String.valueOf(uid));
        if (u == null) table("GasDetectionUser").put(String.valueOf(uid), u = new JSONObject());
        return u;
    }

    static JSONArray rows(String uid) {
        JSONArray a = gasUser(uid).getJSONArray("GasDetectionData");
        if (a == null) gasUser(uid).put("GasDetectionData", a = new JSONArray());
        return a;
    }

    static String date10(String d) {
        return d == null || d.length() != 8 ? "" : d.substring(0, 4) + "-" + d.substring(4, 6) + "-" + d.substring(6);
    }

    /** The uid's scored days (newest first), the known stations and those the uid used, the message and group func. */
    static Object gasQuery(Req r) {
        JSONObject c = table("GasDetection");
        JSONArray rows = rows(r.s("uid")), st = new JSONArray();
        rows.sort((a, b) -> ((JSONObject) b).getString("Date").compareTo(((JSONObject) a).getString("Date")));
        st.addAll(c.getJSONArray("GasStationList"));
        for (Object o : rows) {
            JSONObject s = new JSONObject().fluentPut("GasStation", ((JSONObject) o).getString("GasStation"));
            if (!st.contains(s)) st.add(s);
        }
        return Endpoints.result(0, "").fluentPut("GasDetectionMsg", c.getString("GasDetectionMsg")).fluentPut("GasStationList", st)
                .fluentPut("GasDetectionData", rows).fluentPut("JoinWXGFunc", c.getJSONObject("JoinWXGFunc"));
    }

    static int score(double v) {
        return (int) Math.max(0, Math.min(100, Math.round(v)));
    }

    /** Scores the last test of the uploaded day file: idle vibration (RPMPSD) and RPM jitter between seconds. */
    static Object calcScore(Req r) throws Exception {
        String uid = r.s("uid"), day = r.s("DateNum");
        byte[] f = files("TestDataUpload", uid).get(day);
        JSONObject commit = gasUser(uid).getJSONObject("Commit");
        if (f == null || commit == null) return Endpoints.result(1, "没有检测数据");
        ByteArrayInputStream in = new ByteArrayInputStream(f);
        Proto1Che8.TRPMTestReport t, last = null;
        while ((t = Proto1Che8.TRPMTestReport.parseDelimitedFrom(in)) != null) last = t;
        if (last == null) return Endpoints.result(1, "没有检测数据");
        long psd = 0, n = 0, jitter = 0, m = 0, events = 0, prev = -1;
        for (Proto1Che8.TRPMTest s : last.getRPMTestList()) {
            if (s.hasResultSensor()) { psd += s.getResultSensor().getRPMPSD(); n++; }
            int rpm = s.getResultWav().getRPM();
            if (rpm <= 0) continue;
            if (prev > 0) { jitter += Math.abs(rpm - prev); m++; if (Math.abs(rpm - prev) > 100) events++; }
            prev = rpm;
        }
        JSONObject row = new JSONObject().fluentPutAll(commit).fluentPut("Date", date10(day)).fluentPut("CarType", last.getCarType())
                .fluentPut("CarAge", last.getCarAge()).fluentPut("CarModel", last.getCarModel());
        if (n == 0 || m == 0) row.fluentPut("GasScore", -1).fluentPut("GasMsg", "检测数据不足，无法评分");
        else {
            row.fluentPut("RPMPSD", psd / n).fluentPut("ScoreRPMPSD", score(100 - psd / n / 50.0)).fluentPut("RPMJitter", jitter / m)
                    .fluentPut("ScoreRPMJitter", score(100 - jitter / m)).fluentPut("RPMJitterEvent", events)
                    .fluentPut("ScoreRPMJitterEvent", score(100 - 10 * events));
            row.fluentPut("GasScore", score((row.getIntValue("ScoreRPMPSD") + row.getIntValue("ScoreRPMJitter") + row.getIntValue("ScoreRPMJitterEvent")) / 3.0));
        }
        rows(uid).removeIf(o -> row.getString("Date").equals(((JSONObject) o).getString("Date")));
        rows(uid).add(row);
        return Endpoints.result(0, "");
    }

    static Object scoreReport(Req r) {
        JSONArray dates = r.p.getJSONArray("ReportDateList"), list = new JSONArray();
        for (int i = 0; dates != null && i < dates.size(); i++)
            for (Object o : rows(r.s("uid"))) if (dates.getString(i).equals(((JSONObject) o).getString("Date"))) list.add(o);
        if (list.size() != 2) return Endpoints.result(1, "没有找到两天的评分");
        JSONObject a = list.getJSONObject(0), b = list.getJSONObject(1);
        int d = a.getIntValue("GasScore") - b.getIntValue("GasScore");
        String msg = d == 0 ? "两次油品得分相同" : String.format("%s（%s号）的油品得分比%s（%s号）%s%d分", a.getString("GasStation"), a.getString("OilType"),
                b.getString("GasStation"), b.getString("OilType"), d > 0 ? "高" : "低", Math.abs(d));
        return Endpoints.result(0, "").fluentPut("GasScoreMsg", msg).fluentPut("GasScoreDetaiList", list);
    }
}
