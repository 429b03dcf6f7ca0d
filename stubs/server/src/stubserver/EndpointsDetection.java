// Stands in for the app server's endpoints of one area (Detection); answers from the request and StubServer's stored tables.
package stubserver;

import static stubserver.StubServer.on;
import static stubserver.StubServer.table;

import com.alibaba.fastjson.JSONObject;

import stubserver.StubServer.Req;

final class EndpointsDetection {
    static final String VD = "/tsvr/VehicleDynamicResult";

    static void register() {
        on(VD + "#QueryTask", EndpointsDetection::queryTask);
        for (String p : new String[] {VD, "/tsvr/NewCarDetection", "/tsvr/SecondCarDetection"})
            for (String cmd : new String[] {"BeginTask", "EndTask", "SaveTask"}) on(p + "#" + cmd, EndpointsDetection::task);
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
        return new JSONObject().fluentPutAll(Endpoints.result(0, "")).fluentPut("CMD", r.s("CMD")).fluentPut("Task", t);
    }
}
