// Stands in for the app server's endpoints of one area (Reports); answers from the request and StubServer's stored tables.
// A day's figures come from the uid's uploaded day file (TestDataUpload: delimited Proto1Che8.TRPMTestReport records).
package stubserver;

import static stubserver.StubServer.files;
import static stubserver.StubServer.on;
import static stubserver.StubServer.table;

import com.Proto1Che8.Proto1Che8;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import stubserver.StubServer.Req;

final class EndpointsReports {
    static final String VD = "/tsvr/VehicleDynamicResult";

    static void register() {
        on(VD + "#ResultSummery", EndpointsReports::resultSummery);
        on(VD + "#ResultDetailReport", EndpointsReports::detailReport);
        on(VD + "#QuerySummery", EndpointsReports::querySummery);
        on(VD + "#Comp", EndpointsReports::comp);
        on(VD + "#QueryDetail", r -> vdData(r, false));
        on(VD + "#QueryDiscovery", r -> vdData(r, true));
        on("/tsvr/QueryAnalyzerSummery", EndpointsReports::analyzer);
        on("/tsvr/QueryAnalyzerSummeryDesc", EndpointsReports::analyzerDesc);
        on("/tsvr/QueryAnalyzerSummeryCarModelList", EndpointsReports::carModels);
    }

    /** One uploaded day in figures. Idle: below 5 km/h, running: above 10; brakes: speed falling 12 km/h in a second. */
    static final class Day {
        final String date;
        int tests, secs, idle, idleN, run, runN, rpmN, brakes, bumps, resonance;
        double rpm, idlePsd, runPsd, maxSpeed, metres;
        final double[] band = new double[3], bandN = new double[3];
        String carType = "", carModel = "", carAge = "", phone = "";
        long ts;
        final List<Double> acc = new ArrayList<>();

        Day(String date, byte[] data) {
            this.date = date;
            InputStream in = new ByteArrayInputStream(data);
            Proto1Che8.TRPMTestReport rep;
            try {
                while ((rep = Proto1Che8.TRPMTestReport.parseDelimitedFrom(in)) != null) add(rep);
            } catch (Exception e) {
                // a broken tail keeps the records read before it
            }
        }

        void add(Proto1Che8.TRPMTestReport rep) {
            tests++;
            ts = rep.getTimeStamp();
            if (!rep.getCarType().isEmpty()) carType = rep.getCarType();
            if (!rep.getCarModel().isEmpty()) carModel = rep.getCarModel();
            if (!rep.getCarAge().isEmpty()) carAge = rep.getCarAge();
            if (!rep.getPhoneModel().isEmpty()) phone = rep.getPhoneModel();
            int last = -1, start = -1;
            boolean braking = false, bump = false;
            for (Proto1Che8.TRPMTest t : rep.getRPMTestList()) {
                secs++;
                int v = t.getGPSSpeed(), psd = t.getResultSensor().getRPMPSD(), dv = v >= 0 && last >= 0 ? v - last : 0;
                boolean ok = psd > 0 && psd < 1000000;
                last = v;
                if (v > 0) metres += v / 3.6;
                maxSpeed = Math.max(maxSpeed, v);
                if (v > 10) {
                    run++;
                    if (ok) {
                        runPsd += psd;
                        runN++;
                        int b = v < 40 ? 0 : v < 80 ? 1 : 2;
                        band[b] += psd;
                        bandN[b]++;
                        if (psd >= 5000) resonance++;
                    }
                } else if (v < 5) {
                    idle++;
                    if (ok) {
                        idlePsd += psd;
                        idleN++;
                    }
                    if (t.getResultWav().getRPM() > 0) {
                        rpm += t.getResultWav().getRPM();
                        rpmN++;
                    }
                }
                if (dv <= -12 && !braking) brakes++;
                braking = dv <= -12;
                Proto1Che8.TResultMotion m = t.getResultMotion();
                boolean b = v > 0 && m.getG() > 0 && m.getZd() / m.getG() >= 0.08f;
                if (b && !bump) bumps++;
                bump = b;
                if (v >= 0 && v <= 5 || dv < -2) start = v >= 0 && v <= 5 ? secs : -1;
                else if (v >= 100 && start >= 0) {
                    acc.add((double) (secs - start));
                    start = -1;
                }
            }
        }

        int IdlePsd() {
            return idleN == 0 ? 0 : (int) (idlePsd / idleN);
        }

        int RunPsd() {
            return runN == 0 ? 0 : (int) (runPsd / runN);
        }

        int Rpm() {
            return rpmN == 0 ? 0 : (int) (rpm / rpmN);
        }

        int Score() {
            int p = IdlePsd(), q = RunPsd();
            return Math.max(0, 100 - (p < 200 ? 0 : p < 500 ? 5 : p < 1000 ? 15 : 30) - (q <= 3000 ? 0 : q < 6000 ? 10 : 20) - Math.min(20, 2 * brakes));
        }
    }

    static String Nvh(int psd) {
        return psd <= 0 ? "无怠速数据" : psd < 200 ? "优秀" : psd < 500 ? "正常" : psd < 1000 ? "稍差" : "异常";
    }

    static String Running(int psd) {
        return psd <= 0 ? "无行驶数据" : psd <= 3000 ? "正常" : psd < 6000 ? "偏高" : "过高";
    }

    static String Advice(Day d) {
        int p = d.IdlePsd(), q = d.RunPsd();
        return p >= 1000 ? "怠速抖动异常，检查发动机悬置/机脚、火花塞与积炭" : p >= 500 ? "怠速抖动稍大，关注发动机悬置与点火系统"
                : q >= 6000 ? "行驶抖动过高，检查轮胎动平衡、轮毂轴承与传动轴" : q > 3000 ? "行驶抖动偏高，关注轮胎与传动系统" : "车况良好，保持定期保养";
    }

    /** The uid's uploaded days, oldest first. */
    static TreeMap<String, Day> days(String uid) {
        TreeMap<String, Day> out = new TreeMap<>();
        if (uid != null) files("TestDataUpload", uid).forEach((k, v) -> out.put(k, new Day(k, v)));
        return out;
    }

    static JSONObject row(String type, Object... kv) {
        JSONObject o = new JSONObject().fluentPut("Type", type);
        for (int i = 0; i + 1 < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static JSONObject tips(String s) {
        return row("CommonSmallSingleTips", "Tips", s);
    }

    static String km(double metres) {
        return String.format("%.1f公里", metres / 1000);
    }

    /** One row per day, newest first, under a title row. */
    static Object resultSummery(Req r) {
        JSONArray list = new JSONArray();
        TreeMap<String, Day> days = days(r.s("uid"));
        list.add(row("ResultSummeryTitle", "Title", days.isEmpty() ? "还没有检测数据，先开始一次检测" : "共" + days.size() + "天检测报告"));
        for (Day d : days.descendingMap().values())
            list.add(row("ResultSummery", "DateNum", d.date, "CarName", d.carType, "CarType", d.carType, "CarModel", d.carModel,
                    "Score", d.Score() + "分", "RPMPSD", String.valueOf(d.IdlePsd()), "RPMPSDtips", Nvh(d.IdlePsd()), "Advice", Advice(d)));
        return new JSONObject().fluentPut("ResultSummery", list);
    }

    static JSONObject item(String name, String result, String ext) {
        return row("VehicleDyname_ReportAll2", "DataName", name, "DataResult", result, "ExtDataInfo", ext);
    }

    /** The engine at idle: its RPM and vibration. */
    static void idleItems(JSONArray list, Day d) {
        list.add(item("怠速转速", d.Rpm() > 0 ? d.Rpm() + "转/分" : "-", "怠速时由声音测得的发动机转速平均值"));
        list.add(item("怠速抖动", d.IdlePsd() + " " + Nvh(d.IdlePsd()), "怠速时车身振动的平均值：小于200优秀，500以内正常，1000以上异常"));
    }

    /** The day's report: car, engine at idle, driving, advice. */
    static Object detailReport(Req r) {
        JSONArray list = new JSONArray();
        Day d = days(r.s("uid")).get(r.s("DateNum"));
        if (d == null) return new JSONObject().fluentPut("ResultDetailReport", list.fluentAdd(tips("这一天没有上传的检测数据")));
        list.add(row("VehicleDyname_ReportAll2", "Title", d.date + " 检测报告", "Title2", "检测" + d.tests + "次，共" + d.secs + "秒，综合" + d.Score() + "分",
                "CarType", d.carType, "CarAge", d.carAge, "carModel", d.carModel, "phone", d.phone));
        list.add(row("VehicleDyname_ReportAll2", "SubTitle", "发动机（怠速" + d.idle + "秒）"));
        idleItems(list, d);
        list.add(row("VehicleDyname_ReportAll2", "SubTitle", "行驶（" + d.run + "秒，" + km(d.metres) + "）"));
        list.add(item("行驶抖动", d.RunPsd() + " " + Running(d.RunPsd()), "行驶时车身振动的平均值：3000以内正常，6000以上过高"));
        list.add(item("行驶共振", d.resonance + "秒", "行驶中振动达到5000以上的时长"));
        list.add(item("最高车速", (int) d.maxSpeed + "km/h", "卫星定位测得的最高车速"));
        list.add(item("急刹车", d.brakes + "次", "车速一秒内下降12km/h以上记一次"));
        list.add(item("颠簸", d.bumps + "次", "垂直方向冲击达到重力的8%以上记一次"));
        if (!d.acc.isEmpty()) list.add(item("零百加速", String.format("%.0f秒", d.acc.stream().min(Double::compare).get()), "从静止加速到100km/h的最短用时"));
        list.add(row("VehicleDyname_ReportAll2", "Advice", Advice(d)));
        return new JSONObject().fluentPut("ResultDetailReport", list);
    }

    /** All days together. */
    static Object querySummery(Req r) {
        JSONArray list = new JSONArray();
        TreeMap<String, Day> days = days(r.s("uid"));
        double metres = 0;
        int tests = 0, brakes = 0, best = 0;
        for (Day d : days.values()) {
            metres += d.metres;
            tests += d.tests;
            brakes += d.brakes;
            if (d.IdlePsd() > 0 && (best == 0 || d.IdlePsd() < best)) best = d.IdlePsd();
        }
        list.add(row("VehicleDynameSummeryWellcome", "Title", "我的车况", "Info", days.isEmpty() ? "还没有检测数据" : "已检测" + days.size() + "天，" + tests + "次"));
        if (days.isEmpty()) return new JSONObject().fluentPut("Summery", list);
        Day last = days.lastEntry().getValue();
        list.add(row("VehicleDynameSummery", "Title", "最近一次", "Level", last.Score() + "分", "Info", Advice(last), "Val", last.date,
                "FuncLabel", "车况", "IsEnable", true));
        list.add(row("VehicleDynameSummery", "Title", "最好怠速抖动", "Level", Nvh(best), "Val", String.valueOf(best), "FuncLabel", "发动机", "IsEnable", best > 0));
        list.add(row("VehicleDynameSummery", "Title", "累计行驶", "Val", km(metres), "Val2", "急刹车" + brakes + "次", "FuncLabel", "驾驶", "IsEnable", metres > 0));
        return new JSONObject().fluentPut("Summery", list);
    }

    static JSONArray dateList(TreeMap<String, Day> days, String checked) {
        JSONArray a = new JSONArray();
        for (String k : days.descendingKeySet()) a.add(new JSONObject().fluentPut("DateNum", k).fluentPut("IsChecked", k.equals(checked)));
        return a;
    }

    static JSONObject cmp(String system, int v1, int v2, String unit, boolean lessWins) {
        int win = v1 <= 0 || v2 <= 0 || v1 == v2 ? 0 : (v1 < v2) == lessWins ? 1 : 2;
        return row("VehicleDynameCmpData", "System", system, "Tips1", v1 + unit, "Tips2", v2 + unit, "IsWin", win);
    }

    /** Idle and driving vibration and idle RPM of a against b; the lower one wins. */
    static void cmpVibration(JSONArray list, Day a, Day b) {
            list.add(cmp("怠速抖动", a.IdlePsd(), b.IdlePsd(), "", true));
            list.add(cmp("行驶抖动", a.RunPsd(), b.RunPsd(), "", true));
            list.add(cmp("怠速转速", a.Rpm(), b.Rpm(), "转/分", true));
    }

    /** Day 1 of uid against day 2 of ID2 (uid when empty); a missing day is the newest (for the same uid, the one before). */
    static Object comp(Req r) {
        String uid = r.s("uid"), id2 = r.s("ID2") == null || r.s("ID2").isEmpty() ? uid : r.s("ID2");
        TreeMap<String, Day> d1 = days(uid), d2 = id2.equals(uid) ? d1 : days(id2);
        String n1 = d1.containsKey(r.s("DateNum1")) ? r.s("DateNum1") : d1.isEmpty() ? "" : d1.lastKey();
        String n2 = d2.containsKey(r.s("DateNum2")) ? r.s("DateNum2") : d2.isEmpty() ? ""
                : d2 == d1 && d2.lowerKey(n1) != null ? d2.lowerKey(n1) : d2.lastKey();
        JSONObject out = new JSONObject().fluentPut("DateNumList1", dateList(d1, n1)).fluentPut("DateNumList2", dateList(d2, n2))
                .fluentPut("ID2", id2).fluentPut("DateNum1", n1).fluentPut("DateNum2", n2);
        JSONArray list = new JSONArray();
        Day a = d1.get(n1), b = d2.get(n2);
        list.add(row("VehicleDynameCmpTitle", "ID1", uid, "ID2", id2, "DateNum1", n1, "DateNum2", n2,
                "CarType1", a == null ? "" : a.carType, "CarType2", b == null ? "" : b.carType));
        if (a == null || b == null) list.add(tips("没有可比较的检测数据"));
        else {
            list.add(row("VehicleDynameCmpData", "System", "综合得分", "Tips1", a.Score() + "分", "Tips2", b.Score() + "分", "IsWin", a.Score() == b.Score() ? 0 : a.Score() > b.Score() ? 1 : 2));
            cmpVibration(list, a, b);
            list.add(row("VehicleDynameCmpData", "System", "急刹车", "Tips1", a.brakes + "次", "Tips2", b.brakes + "次", "IsWin", a.brakes == b.brakes ? 0 : a.brakes < b.brakes ? 1 : 2));
        }
        return out.fluentPut("ResultList", list);
    }

    static JSONObject user(String uid, JSONObject rec) {
        JSONObject u = table("Users").getJSONObject(uid);
        return rec.fluentPut("nickname", u == null ? uid : u.getString("name")).fluentPut("portrait", u == null ? "" : u.getString("portrait"));
    }

    /**
     * Records of one item (Name of CMngGrowup): 0_100 from the uploaded days (from rest to 100 km/h), the others from the stored
     * VDRecords of each uid. Mine (QueryDetail) or everybody else's (QueryDiscovery, DiscoveryList).
     */
    static Object vdData(Req r, boolean others) {
        String uid = r.s("uid"), name = r.s("Name");
        String type = "Report_" + name + (name.equals("0_100") || name.equals("Gap") ? "_Data" : "");
        JSONArray list = new JSONArray();
        List<String> uids = new ArrayList<>();
        if (!others) uids.add(uid);
        else {
            for (String k : StubServer.FILES.keySet()) if (k.startsWith("TestDataUpload/")) uids.add(k.substring(15));
            uids.addAll(table("VDRecords").keySet());
            uids.removeIf(u -> u.equals(uid));
        }
        for (String u : new java.util.LinkedHashSet<>(uids)) {
            List<JSONObject> recs = new ArrayList<>();
            if (name.equals("0_100")) for (Day d : days(u).values())
                for (double s : d.acc) recs.add(new JSONObject().fluentPut("Calc0_100", s).fluentPut("Val", String.format("%.2f秒", s)).fluentPut("Val2", d.date)
                        .fluentPut("CreateTime", d.ts / 1000).fluentPut("CarType", d.carType));
            JSONObject stored = table("VDRecords").getJSONObject(u);
            JSONArray a = stored == null ? null : stored.getJSONArray(name);
            if (a != null) for (int i = 0; i < a.size(); i++) recs.add((JSONObject) a.getJSONObject(i).clone());
            for (JSONObject rec : recs) list.add(others ? user(u, rec).fluentPut("DataType", "Report_" + name + "_DiscoveryData") : rec.fluentPut("DataType", type));
        }
        if (!others && name.equals("0_100")) list.add(0, new JSONObject().fluentPut("DataType", "Report_0_100_Title").fluentPut("Title", "零百加速")
                .fluentPut("FuncLabel", list.size() + "次"));
        return new JSONObject().fluentPut(others ? "DiscoveryList" : "DetailDataList", list);
    }

    /** The analysis over all the uid2's (else the uid's) days of the car model asked (all when empty). */
    static Object analyzer(Req r) {
        String uid = r.s("uid2") != null && !r.s("uid2").isEmpty() ? r.s("uid2") : r.s("uid"), model = r.s("CarModel");
        List<Day> days = new ArrayList<>();
        for (Day d : days(uid).values()) if (model == null || model.isEmpty() || model.equals(d.carModel)) days.add(d);
        if (days.isEmpty()) return Endpoints.result(1, "没有可分析的检测数据");
        Day last = days.get(days.size() - 1);
        double idle = 0, run = 0, metres = 0;
        int idleN = 0, runN = 0, brakes = 0, resonance = 0;
        double[] band = new double[3], bandN = new double[3];
        for (Day d : days) {
            idle += d.idlePsd;
            idleN += d.idleN;
            run += d.runPsd;
            runN += d.runN;
            metres += d.metres;
            brakes += d.brakes;
            resonance += d.resonance;
            for (int i = 0; i < 3; i++) {
                band[i] += d.band[i];
                bandN[i] += d.bandN[i];
            }
        }
        int all = idleN == 0 ? 0 : (int) (idle / idleN), now = last.IdlePsd(), running = runN == 0 ? 0 : (int) (run / runN), worst = -1;
        for (int i = 0; i < 3; i++) if (bandN[i] > 0 && (worst < 0 || band[i] / bandN[i] > band[worst] / bandN[worst])) worst = i;
        double per100 = metres < 1000 ? 0 : brakes / (metres / 100000);
        JSONObject o = new JSONObject().fluentPut("Title", "车况分析报告（" + days.size() + "天）").fluentPut("PhoneModel", last.phone)
                .fluentPut("CarType", last.carType).fluentPut("CarModel", last.carModel).fluentPut("CarAge", last.carAge).fluentPut("TimeStamp", last.ts)
                .fluentPut("综合抖动值", String.valueOf(all)).fluentPut("综合NVH品质", Nvh(all)).fluentPut("最近抖动值", String.valueOf(now))
                .fluentPut("最近NVH品质", Nvh(now)).fluentPut("变好变坏", all == 0 || now == 0 ? "-" : now < all * 0.9 ? "变好" : now > all * 1.1 ? "变坏" : "持平")
                .fluentPut("NVH建议", Advice(last)).fluentPut("车况隐患", "行驶抖动" + Running(running))
                .fluentPut("出现速度", worst < 0 ? "-" : new String[]{"40km/h以下", "40-80km/h", "80km/h以上"}[worst])
                .fluentPut("行驶共振", resonance + "秒").fluentPut("驾驶行为", metres < 1000 ? "行驶数据不足" : per100 < 5 ? "平稳" : per100 < 20 ? "一般" : "激烈")
                .fluentPut("行驶建议", per100 >= 5 ? "减少急刹车，保持车距" : "保持平稳驾驶");
        return Endpoints.result(0, "").fluentPut("ResultData", o);
    }

    /** The stored explanation of a report field, with the value shown. */
    static Object analyzerDesc(Req r) {
        String d = table("AnalyzerDesc").getString(r.s("Name"));
        if (d == null) return Endpoints.result(1, "没有说明");
        return Endpoints.result(0, "").fluentPut("Desc", r.s("Name") + "：" + r.s("Value") + "\n" + d);
    }

    /** The car models of the uid2's (else the uid's) days, 20 a page from PageNo on. */
    static Object carModels(Req r) {
        String uid = r.s("uid2") != null && !r.s("uid2").isEmpty() ? r.s("uid2") : r.s("uid");
        Map<String, Integer> n = new TreeMap<>();
        for (Day d : days(uid).values()) if (!d.carModel.isEmpty()) n.merge(d.carModel, d.tests, Integer::sum);
        JSONArray list = new JSONArray();
        int from = r.p.getIntValue("PageNo"), i = 0;
        for (Map.Entry<String, Integer> e : n.entrySet())
            if (i++ >= from && list.size() < 20)
                list.add(new JSONObject().fluentPut("MsgType", "LogoTips").fluentPut("Data", new JSONObject().fluentPut("Tips", e.getKey()).fluentPut("Desc", e.getValue() + "次检测")));
        return Endpoints.result(0, "").fluentPut("MsgList", list);
    }
}
