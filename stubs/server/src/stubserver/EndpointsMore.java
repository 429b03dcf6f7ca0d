// Stands in for the app server's endpoints of one area (More); answers from the request and StubServer's stored tables.
package stubserver;

import static stubserver.StubServer.files;
import static stubserver.StubServer.on;
import static stubserver.StubServer.table;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import stubserver.StubServer.Req;

final class EndpointsMore {
    static void register() {
        on("/tsvr/PubTestComment", EndpointsMore::pubTestComment);
        on("/tsvr/ProfUpload", EndpointsMore::profUpload);
    }

    /** A comment on a test (TestDataSeq), kept in order under TestComments; its picture ("upload") under files PubTestComment/uid. */
    static Object pubTestComment(Req r) {
        String uid = r.s("uid"), content = r.s("content"), seq = r.s("TestDataSeq");
        if (uid == null || seq == null || content == null || content.trim().isEmpty()) return Endpoints.result(1, "评论内容为空");
        JSONArray list = table("TestComments").getJSONArray(seq);
        if (list == null) table("TestComments").put(seq, list = new JSONArray());
        int mseq = table("CommentSeq").getIntValue("Last") + 1;
        table("CommentSeq").put("Last", mseq);
        JSONObject c = new JSONObject().fluentPut("MSeq", mseq).fluentPut("uid", uid).fluentPut("content", content)
                .fluentPut("ParentMSeq", r.p.getIntValue("ParentMSeq")).fluentPut("Time", System.currentTimeMillis());
        byte[] img = r.files.get("upload");
        if (img != null) files("PubTestComment", uid).put(String.valueOf(mseq), img);
        c.put("hasimage", img != null ? 1 : 0);
        list.add(c);
        return Endpoints.result(0, "评论已发表").fluentPut("MSeq", mseq);
    }

    /**
     * Professional-test files of uid2 under "SubDirName/name": without a file it tells the stored size
     * (-1 when none) and where to upload (ProfUpload.ProfUploadURL), with userfile it stores it.
     */
    static Object profUpload(Req r) {
        String uid2 = r.s("uid2"), dir = r.s("SubDirName");
        if (uid2 == null || dir == null) return Endpoints.result(1, "no uid2 or SubDirName");
        byte[] data = r.files.get("userfile");
        if (data != null) {
            files("ProfUpload", uid2).put(dir + "/" + r.s("userfile"), data);
            return Endpoints.result(0, "").fluentPut("FileSize", data.length);
        }
        String name = r.s("FileName");
        if (name == null) return Endpoints.result(1, "no FileName");
        byte[] old = files("ProfUpload", uid2).get(dir + "/" + name);
        return Endpoints.result(0, "").fluentPut("FileName", name).fluentPut("FileSize", old == null ? -1 : old.length)
                .fluentPut("ProfUploadURL", table("ProfUpload").getString("ProfUploadURL"));
    }
}
