// Stands in for the app server's endpoints of one area (Detection); answers from the request and StubServer's stored tables.
package stubserver;

import static stubserver.StubServer.files;
import static stubserver.StubServer.on;
import static stubserver.StubServer.table;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import stubserver.EndpointsReports.Day;
import stubserver.StubServer.Req;

final class EndpointsDetection {
    static final String VD = "/tsvr/VehicleDynamicResult";

    static void register() {
        on(VD + "#QueryTask", EndpointsDetection::queryTask);
        for (String p : new String[] {VD, "/tsvr/NewCarDetection", "/tsvr/SecondCarDetection"})
            for (String cmd : new String[] {"BeginTask", "EndTask", "SaveTask"}) on(p + "#" + cmd, EndpointsDetection::task);
        // CTestDataUpload.TouchTask posts to the project's BaseURL with no CMD (looked up as "path#null")
        for (String p : new String[] {VD, "/tsvr/NewCarDetection", "/tsvr/SecondCarDetection"}) on(p + "#null", EndpointsDetection::touch);
        for (String p : new String[] {"/tsvr/NewCarDetection", "/tsvr/SecondCarDetection"}) {
            on(p + "#QueryTask", EndpointsDetection::carTasks);
            on(p + "#QueryCarList", r -> new JSONObject().fluentPut("CarList", new ArrayList<>(cars(r.s("uid"), r.path).values())));
            on(p + "#ResultSummery", r -> new JSONObject().fluentPut("ResultSummery", summary(r, false)));
            on(p + "#QueryDiscovery", r -> new JSONObject().fluentPut("DiscoveryList", summary(r, true)));
            on(p + "#DetailReport", EndpointsDetection::carReport);
            on(p + "#Comp", EndpointsDetection::carComp);
            on(p + "#QuerySummery", r -> new JSONObject().fluentPut("ResultList", ((JSONObject) EndpointsReports.querySummery(r)).get("Summery")));
        }
        for (String p : new String[] {VD, "/tsvr/NewCarDetection", "/tsvr/SecondCarDetection"}) on(p + "#VDRank", EndpointsDetection::vdRank);
    }

    /** The stored task and position lists, the upload address and the group function. */
    static Object queryTask(Req r) {
        return new JSONObject().fluentPutAll(table("ProfTasks"))
                .fluentPut("ProfUploadURL", table("ProfUpload").getString("ProfUploadURL"))
                .fluentPut("JoinWXGFunc", table("JoinWXGFunc"));
    }

    /** Keeps the uid's task by its BeginWorkTime: BeginTask opens it, EndTask updates the running figures, SaveTask closes it. */
    static Object task(Req r) {
        String uid = r.s("uid"), begin = r.s("BeginWorkTime");
        if (uid == null || begin == null) return Endpoints.result(1, "uid/BeginWorkTime missing");
        JSONObject tasks = table("DetectionTasks").getJSONObject(uid);
        if (tasks == null) table("DetectionTasks").put(uid, tasks = new JSONObject());
        JSONObject t = tasks.getJSONObject(begin);
        if (t == null) tasks.put(begin, t = new JSONObject());
        t.putAll(r.p);
        t.put("Saved", "SaveTask".equals(r.s("CMD")));
        t.put("Path", r.path);
        return new JSONObject().fluentPutAll(Endpoints.result(0, "")).fluentPut("CMD", r.s("CMD")).fluentPut("Task", t);
    }

    /** An uploaded day's touch: what was sent, kept per uid by DateNum. */
    static Object touch(Req r) {
        if (r.s("uid") == null || r.s("DateNum") == null) return Endpoints.result(1, "uid/DateNum missing");
        JSONObject days = table("TaskTouches").getJSONObject(r.s("uid"));
        if (days == null) table("TaskTouches").put(r.s("uid"), days = new JSONObject());
        days.put(r.s("DateNum"), new JSONObject().fluentPutAll(r.p).fluentPut("Path", r.path));
        return Endpoints.result(0, "");
    }

    /** The seeded tasks with the uid's time done on each for the CarName asked; the first one short of data is checked. */
    static Object carTasks(Req r) {
        JSONArray list = new JSONArray();
        boolean checked = false;
        for (Object o : table("CarTasks").getJSONArray("TaskList")) {
            JSONObject t = (JSONObject) ((JSONObject) o).clone();
            long done = 0, last = 0;
            for (JSONObject d : tasks(r.s("uid"), r.path))
                if (t.getString("TaskName").equals(d.getString("TaskName")) && String.valueOf(r.s("CarName")).equals(d.getString("CarName"))) {
                    done += d.getLongValue(t.getBooleanValue("IsRunningDetection") ? "DrivingTime" : "RunningTime");
                    last = d.getLongValue("BeginWorkTime");
                }
            boolean enough = done >= t.getLongValue("NeedTime");
            t.fluentPut("LastTime", last).fluentPut("DataEnough", enough ? "足够" : "已测" + done + "秒/" + t.get("NeedTime") + "秒").fluentPut("IsChecked", !enough && !checked);
            checked |= !enough;
            list.add(t);
        }
        return new JSONObject().fluentPut("TaskList", list);
    }

    /** The uid's stored tasks sent to path, oldest first. */
    static List<JSONObject> tasks(String uid, String path) {
        List<JSONObject> out = new ArrayList<>();
        JSONObject all = uid == null ? null : table("DetectionTasks").getJSONObject(uid);
        if (all != null) for (Object o : all.values()) if (path.equals(((JSONObject) o).getString("Path"))) out.add((JSONObject) o);
        out.sort(Comparator.comparingLong(t -> t.getLongValue("BeginWorkTime")));
        return out;
    }

    /** The uid's cars by CarName, last tested last: the latest task's car fields, BeginTime and CreateTime spanning their tasks (seconds). */
    static LinkedHashMap<String, JSONObject> cars(String uid, String path) {
        LinkedHashMap<String, JSONObject> out = new LinkedHashMap<>();
        for (JSONObject t : tasks(uid, path)) {
            String name = t.getString("CarName");
            if (name == null || name.isEmpty()) continue;
            JSONObject c = out.remove(name);
            if (c == null) c = new JSONObject().fluentPut("BeginTime", t.getLongValue("BeginWorkTime"));
            for (String k : new String[] {"CarName", "CarType", "CarModel", "CylinderNum", "CarVendor"}) c.put(k, t.getString(k));
            out.put(name, c.fluentPut("CreateTime", t.getLongValue("BeginWorkTime") + t.getLongValue("RunningTime")));
        }
        return out;
    }

    /** The uid's uploaded days from the car's BeginTime to its CreateTime, as one. */
    static Day day(String uid, JSONObject car) {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        String from = f.format(new Date(car.getLongValue("BeginTime") * 1000)), to = f.format(new Date(car.getLongValue("CreateTime") * 1000));
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        files("TestDataUpload", uid).subMap(from, true, to, true).values().forEach(b::writeBytes);
        return new Day(from.equals(to) ? from : from + "-" + to, b.toByteArray());
    }

    static JSONObject carRow(String uid, JSONObject c) {
        Day d = day(uid, c);
        return EndpointsReports.row("ResultSummery", "CarName", c.get("CarName"), "CarType", c.get("CarType"), "CarModel", c.get("CarModel"), "DateNum", d.date,
                "Score", d.tests == 0 ? "-" : d.Score() + "分", "RPMPSD", String.valueOf(d.IdlePsd()), "RPMPSDtips", EndpointsReports.Nvh(d.IdlePsd()),
                "Advice", d.tests == 0 ? "检测期间没有上传的数据" : EndpointsReports.Advice(d), "BeginTime", c.get("BeginTime"), "CreateTime", c.get("CreateTime"));
    }

    /** One row per car, last tested first: the uid's, or (others) every other uid's on the same path. */
    static JSONArray summary(Req r, boolean others) {
        JSONArray list = new JSONArray();
        for (String u : others ? table("DetectionTasks").keySet() : List.of(String.valueOf(r.s("uid")))) {
            if (others && u.equals(r.s("uid"))) continue;
            List<JSONObject> cs = new ArrayList<>(cars(u, r.path).values());
            for (int i = cs.size() - 1; i >= 0; i--) list.add(carRow(u, cs.get(i)));
        }
        return list;
    }

    /** The car's report over the days of its tasks. */
    static Object carReport(Req r) {
        JSONObject c = cars(r.s("uid"), r.path).get(r.s("CarName"));
        JSONArray list = new JSONArray();
        if (c == null) return new JSONObject().fluentPut("DetailReport", list.fluentAdd(EndpointsReports.tips("这辆车还没有检测数据")));
        Day d = day(r.s("uid"), c);
        list.add(EndpointsReports.row("VehicleDyname_ReportAll2", "Title", c.get("CarName") + " 检测报告", "Title2", d.date + " 检测" + d.tests + "次，共" + d.secs + "秒",
                "CarType", c.get("CarType"), "CarAge", d.carAge, "carModel", c.get("CarModel"), "phone", d.phone));
        if (d.tests == 0) return new JSONObject().fluentPut("DetailReport", list.fluentAdd(EndpointsReports.tips("检测期间没有上传的数据")));
        list.add(EndpointsReports.item("综合得分", d.Score() + "分", "由怠速抖动、行驶抖动和急刹车次数评出"));
        EndpointsReports.idleItems(list, d);
        list.add(EndpointsReports.item("行驶抖动", d.RunPsd() + " " + EndpointsReports.Running(d.RunPsd()), "行驶时车身振动的平均值：3000以内正常，6000以上过高"));
        list.add(EndpointsReports.item("急刹车", d.brakes + "次", "车速一秒内下降12km/h以上记一次"));
        list.add(EndpointsReports.row("VehicleDyname_ReportAll2", "Advice", EndpointsReports.Advice(d)));
        return new JSONObject().fluentPut("DetailReport", list);
    }

    /** CarName1 against CarName2 of the uid; a missing one is the last tested car (for 2, the last other one). */
    static Object carComp(Req r) {
        String uid = r.s("uid");
        LinkedHashMap<String, JSONObject> cars = cars(uid, r.path);
        List<String> names = new ArrayList<>(cars.keySet());
        String n1 = cars.containsKey(r.s("CarName1")) ? r.s("CarName1") : names.isEmpty() ? "" : names.get(names.size() - 1);
        String n2 = cars.containsKey(r.s("CarName2")) ? r.s("CarName2") : names.stream().filter(n -> !n.equals(n1)).reduce((a, b) -> b).orElse("");
        JSONObject a = cars.get(n1), b = cars.get(n2);
        Day x = a == null ? null : day(uid, a), y = b == null ? null : day(uid, b);
        JSONArray list = new JSONArray();
        list.add(EndpointsReports.row("BuyCarCompTitle", "CarName1", n1, "CarName2", n2, "CarType1", a == null ? "" : a.get("CarType"),
                "CarType2", b == null ? "" : b.get("CarType"), "SubType", r.path.endsWith("NewCarDetection") ? "NewCar" : "SecondCar"));
        if (x == null || y == null || x.tests == 0 || y.tests == 0) list.add(EndpointsReports.tips("没有可比较的检测数据"));
        else {
            list.add(EndpointsReports.cmp("综合得分", x.Score(), y.Score(), "分", false));
            EndpointsReports.cmpVibration(list, x, y);
        }
        return new JSONObject().fluentPut("CarNameList", names).fluentPut("CarName1", n1).fluentPut("CarName2", n2).fluentPut("ResultList", list);
    }

    /** Every uid's best uploaded day by its score, best first; the asking uid's row is marked. */
    static Object vdRank(Req r) {
        List<Day> best = new ArrayList<>();
        List<String> uids = new ArrayList<>();
        for (String k : StubServer.FILES.keySet()) {
            if (!k.startsWith("TestDataUpload/")) continue;
            Day top = null;
            for (Day d : EndpointsReports.days(k.substring(15)).values()) if (d.tests > 0 && (top == null || d.Score() > top.Score())) top = d;
            if (top == null) continue;
            int i = 0;
            while (i < best.size() && best.get(i).Score() >= top.Score()) i++;
            best.add(i, top);
            uids.add(i, k.substring(15));
        }
        JSONArray list = new JSONArray();
        for (int i = 0; i < best.size(); i++) {
            Day d = best.get(i);
            String name = EndpointsReports.user(uids.get(i), new JSONObject()).getString("nickname") + (uids.get(i).equals(r.s("uid")) ? "（我）" : "");
            list.add(new JSONObject().fluentPut("Title", "第" + (i + 1) + "名  " + name + "  " + d.Score() + "分")
                    .fluentPut("Content", d.date + " " + d.carType + " 检测" + d.tests + "次，共" + d.secs + "秒，" + EndpointsReports.Advice(d)));
        }
        if (list.isEmpty()) list.add(new JSONObject().fluentPut("Title", "还没有上传的检测数据"));
        return new JSONObject().fluentPut("MsgList", list);
    }
}
