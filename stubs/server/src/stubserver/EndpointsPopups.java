// Stands in for the app server's endpoints of one area (Popups); answers from the request and StubServer's stored tables.
package stubserver;

import static stubserver.StubServer.*;

import com.alibaba.fastjson.JSONObject;

final class EndpointsPopups {
    static void register() {
        table("Popups").putAll(table("PopupSeed"));
        on("/tsvr/CheckGDTAd", r -> new JSONObject().fluentPut("GDTData", table("GDTAd").get(String.valueOf(r.s("ADType")))));
    }
}
