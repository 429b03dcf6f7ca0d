// Stands in for the app server's endpoints: each answers from the request and the stored tables of StubServer.DB.
package stubserver;

import static stubserver.StubServer.files;
import static stubserver.StubServer.on;
import static stubserver.StubServer.table;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.TreeMap;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

final class Endpoints {
    static void register() {
        on("/tsvr/DispOptionStartUP", Endpoints::dispOptionStartUp);
        on("/tsvr/DownloadOrigStorageFile", Endpoints::downloadOrigStorageFile);
        for (String kind : new String[] {"TestDataUpload", "WavSensorUpload"}) {
            on("/" + kind + "/ListFileSize/phone/Android", r -> listFileSize(kind, r));
            on("/" + kind + "/UploadFile/phone/Android", r -> uploadFile(kind, r));
            on("/" + kind + "/DelUploadFile/phone/Android", r -> delUploadFile(kind, r));
        }
        on("/TestDataUpload/Upload/phone/Android", r -> uploadFile("TestDataUpload", r));
        on("/User/Login", Endpoints::login);
        on("/User/Register", Endpoints::registerUser);
    }

    static JSONObject result(int code, String msg) {
        return new JSONObject().fluentPut("errorCode", code).fluentPut("errorMessage", msg);
    }

    /** Startup options, the uid's grant (none stored = unpaid), and what the Mode asks: version, rollback, popup. */
    static Object dispOptionStartUp(Req r) {
        String uid = r.s("uid"), mode = r.s("Mode");
        JSONObject out = new JSONObject().fluentPutAll(table("StartupOptions"));
        JSONObject grant = table("Grants").getJSONObject(uid);
        out.put("Grant", grant == null ? new JSONObject() : grant);
        if (mode == null || uid == null) return out;
        JSONObject rollback = table("RollbackOrigUid");
        if (mode.equals("ReqVersion")) {
            out.put("ReqVersion", table("ReqVersion"));
            if (rollback.containsKey(uid)) out.put("RollbackOrigUid", rollback.get(uid));
        } else if (mode.equals("DoneRollbackOrigUid")) {
            rollback.values().removeIf(v -> uid.equals(((JSONObject) v).getString("OrigUid")));
        }
        Object popup = table("Popups").get(mode);
        if (popup != null && !out.getJSONObject("Grant").containsKey(mode)) out.put(mode, popup);
        return out;
    }

    /** The uid's next uploaded day file after lastfilename; 404 when none is left. */
    static Object downloadOrigStorageFile(Req r) {
        TreeMap<String, byte[]> f = files("TestDataUpload", r.s("uid"));
        String last = r.p.getString("lastfilename"), key = f.higherKey(last == null ? "" : last.replace(".bin", ""));
        if (key == null) return new Reply(404, "text/plain", new byte[0]);
        return new Reply(200, "application/octet-stream", f.get(key)).header("Content-Disposition", "attachment; filename=" + key + ".bin");
    }

    static Object listFileSize(String kind, Req r) {
        if (r.s("uid") == null) return result(1, "no uid");
        JSONArray list = new JSONArray();
        files(kind, r.s("uid")).forEach((k, v) -> list.add(new JSONObject().fluentPut(k, v.length)));
        return result(0, "").fluentPut("FileList", list);
    }

    /** Stores userfile under uid by DateNum (or FileName when no DateNum is sent). */
    static Object uploadFile(String kind, Req r) {
        byte[] data = r.files.get("userfile");
        String key = r.s("DateNum") != null ? r.s("DateNum") : r.s("FileName");
        if (data == null || key == null || r.s("uid") == null) return result(1, "no file");
        if (r.s("FileSize") != null && r.p.getLongValue("FileSize") != data.length) return result(2, "FileSize " + r.s("FileSize") + " != " + data.length);
        files(kind, r.s("uid")).put(key, data);
        return result(0, "").fluentPut("FileSize", data.length);
    }

    static Object delUploadFile(String kind, Req r) {
        return files(kind, r.s("uid")).remove(r.s("DateNum")) != null ? result(0, "") : result(1, "no file " + r.s("DateNum"));
    }

    /** The stored profile of uid, as XML (root uqchegroup, element result). */
    static Object login(Req r) {
        JSONObject u = table("Users").getJSONObject(r.s("uid"));
        return xml(u == null ? 1 : 0, u == null ? "没有此用户" : "", u);
    }

    static Object registerUser(Req r) {
        if (r.s("uid") == null) return xml(1, "no uid", null);
        JSONObject u = table("Users").getJSONObject(r.s("uid"));
        if (u == null) table("Users").put(r.s("uid"), u = new JSONObject());
        for (Map.Entry<String, Object> e : r.p.entrySet()) if (!e.getKey().equals("uid") && !e.getKey().startsWith("_")) u.put(e.getKey(), e.getValue());
        return xml(0, "", null);
    }

    static String xml(int code, String msg, Map<String, Object> fields) {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><uqchegroup><result><errorCode>").append(code)
                .append("</errorCode><errorMessage>").append(esc(msg)).append("</errorMessage>");
        if (fields != null) fields.forEach((k, v) -> b.append('<').append(k).append('>').append(esc(String.valueOf(v))).append("</").append(k).append('>'));
        return b.append("</result></uqchegroup>").toString();
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
