// Stands in for the app server's endpoints of one area (User); answers from the request and StubServer's stored tables.
package stubserver;

import static stubserver.StubServer.files;
import static stubserver.StubServer.on;
import static stubserver.StubServer.table;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

final class EndpointsUser {
    static void register() {
        on("/User/UpdatePortrait", EndpointsUser::updatePortrait);
        on("/User/Portrait", r -> new Reply(200, "image/jpeg", files("Portrait", r.s("uid")).getOrDefault("portrait", new byte[0])));
        on("/CarType/BrandList", EndpointsUser::brandList);
        on("/CarType/CarList", EndpointsUser::carList);
        on("/CarModelList/GetCarModelList", EndpointsUser::carModelList);
        on("/tsvr/QueryCarBrandTitleList", r -> titles(r, "carBrandTitleList", "brandTitle", null, null));
        on("/tsvr/QueryCarModelTitleList", r -> titles(r, "carModelTitleList", "modelTitle", r.s("carBrandTitle"), null));
        on("/tsvr/QueryCarSerialTitleList", r -> titles(r, "carSerialTitleList", "serialTitle", null, r.s("carModelTitle")));
        on("/tsvr/GarageMng#Query", EndpointsUser::garageQuery);
        on("/tsvr/GarageMng#CommitData", EndpointsUser::garageCommit);
        on("/tsvr/NewCarDetection#DelCar", EndpointsUser::delCar);
        on("/Rank/UploadRankDrv", r -> uploadRank("RankDrv", r));
        on("/Rank/UploadRankPersonal", r -> uploadRank("RankPersonal", r));
        on("/Rank/GetRankCheComp", EndpointsUser::rankCheComp);
    }

    /** Stores the uploaded picture and points the profile's portrait at it. */
    static Object updatePortrait(Req r) {
        byte[] img = r.files.get("portrait");
        String uid = r.s("uid");
        if (uid == null) return Endpoints.xml(1, "no uid", null);
        if (img == null || img.length == 0) return Endpoints.xml(0, "个人信息保存成功", null);
        files("Portrait", uid).put("portrait", img);
        JSONObject u = table("Users").getJSONObject(uid);
        if (u == null) table("Users").put(uid, u = new JSONObject());
        u.put("portrait", "http://q.server.example/User/Portrait?uid=" + uid + "&size=" + img.length);
        return Endpoints.xml(0, "头像上传成功", null);
    }

    static String el(String k, Object v) {
        return "<" + k + ">" + Endpoints.esc(String.valueOf(v == null ? "" : v)) + "</" + k + ">";
    }

    /** One page (pageIndex from 0, pageSize) of rows as XML: allCount, pagesize, then the list element. */
    static String page(Req r, String listTag, List<String> rows) {
        int size = r.p.getIntValue("pageSize") > 0 ? r.p.getIntValue("pageSize") : 20, from = r.p.getIntValue("pageIndex") * size;
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><uqchegroup>").append(el("allCount", rows.size()))
                .append(el("pagesize", size)).append('<').append(listTag).append('>');
        for (int i = Math.max(from, 0); i < Math.min(from + size, rows.size()); i++) b.append(rows.get(i));
        return b.append("</").append(listTag).append("></uqchegroup>").toString();
    }

    static Object brandList(Req r) {
        List<String> rows = new ArrayList<>();
        for (Map.Entry<String, Object> e : new TreeMap<>(table("CarBrands")).entrySet()) {
            JSONObject b = (JSONObject) e.getValue();
            rows.add("<CarBrand>" + el("brandID", e.getKey()) + el("brandName", b.getString("brandName")) + el("brandLogo", b.getString("brandLogo"))
                    + el("brandCountry", b.getString("brandCountry")) + "</CarBrand>");
        }
        return page(r, "CarBrands", rows);
    }

    static Object carList(Req r) {
        List<String> rows = new ArrayList<>();
        JSONObject brand = table("CarBrands").getJSONObject(r.s("brandId"));
        if (brand != null) for (Map.Entry<String, Object> e : new TreeMap<>(brand.getJSONObject("Cars")).entrySet())
            rows.add("<Car>" + el("carID", e.getKey()) + el("carName", ((JSONObject) e.getValue()).getString("carName")) + el("carLogo", brand.getString("brandLogo")) + "</Car>");
        return page(r, "Cars", rows);
    }

    /** Every car as {brand, car}, brands and cars in id order. */
    static List<JSONObject[]> cars() {
        List<JSONObject[]> out = new ArrayList<>();
        for (Object b : new TreeMap<>(table("CarBrands")).values())
            for (Object c : new TreeMap<>(((JSONObject) b).getJSONObject("Cars")).values()) out.add(new JSONObject[] {(JSONObject) b, (JSONObject) c});
        return out;
    }

    static Object carModelList(Req r) {
        JSONArray models = new JSONArray(), prices = new JSONArray();
        for (JSONObject[] bc : cars())
            if (bc[1].getString("carName").equals(r.s("cartype")))
                for (Object m : bc[1].getJSONArray("Models")) {
                    models.add(((JSONObject) m).getString("Model"));
                    prices.add(((JSONObject) m).getString("Price"));
                }
        return new JSONObject().fluentPut("CarModelList", models).fluentPut("PriceList", prices);
    }

    /** Brand, model (car) or series titles, within the brand or car named, holding QueryString. */
    static Object titles(Req r, String list, String key, String brand, String car) {
        String q = r.s("QueryString") == null ? "" : r.s("QueryString");
        List<String> names = new ArrayList<>();
        for (JSONObject[] bc : cars()) {
            if (brand != null && !brand.equals(bc[0].getString("brandName"))) continue;
            if (car != null && !car.equals(bc[1].getString("carName"))) continue;
            if (key.equals("brandTitle")) names.add(bc[0].getString("brandName"));
            else if (key.equals("modelTitle")) names.add(bc[1].getString("carName"));
            else for (Object m : bc[1].getJSONArray("Models")) names.add(((JSONObject) m).getString("Model"));
        }
        JSONArray out = new JSONArray();
        names.stream().distinct().filter(n -> n.contains(q)).forEach(n -> out.add(new JSONObject().fluentPut(key, n)));
        return new JSONObject().fluentPut(list, out);
    }

    static JSONObject garage(String uid) {
        JSONObject g = table("Garages").getJSONObject(uid);
        if (g == null) table("Garages").put(uid, g = new JSONObject().fluentPut("Flag", 0).fluentPut("VendorName", "").fluentPut("VendorTel", ""));
        return g;
    }

    static Object garageQuery(Req r) {
        JSONObject help = table("GarageMng");
        return new JSONObject().fluentPut("QueryResult", new JSONObject().fluentPutAll(garage(r.s("uid"))).fluentPut("HelpInfo", help.getString("HelpInfo")))
                .fluentPut("JoinWXGFunc", help.get("JoinWXGFunc"));
    }

    static Object garageCommit(Req r) {
        if (r.s("uid") == null) return Endpoints.result(1, "no uid");
        garage(r.s("uid")).fluentPut("Flag", r.p.getIntValue("Flag")).fluentPut("VendorName", r.s("VendorName")).fluentPut("VendorTel", r.s("VendorTel"));
        return Endpoints.result(0, r.p.getIntValue("Flag") == 1 ? "已保存，当前为专业模式" : "已退出专业模式");
    }

    static Object delCar(Req r) {
        JSONArray list = table("GarageCars").getJSONArray(r.s("uid"));
        if (list == null) list = new JSONArray();
        list.removeIf(c -> r.s("CarName") != null && r.s("CarName").equals(((JSONObject) c).getString("CarName")));
        return Endpoints.result(0, "").fluentPut("CarList", list);
    }

    /** Keeps a day's upload under uid and datenum. */
    static Object uploadRank(String name, Req r) {
        if (r.s("uid") == null || r.s("datenum") == null) return Endpoints.xml(1, "no uid", null);
        JSONObject days = table(name).getJSONObject(r.s("uid"));
        if (days == null) table(name).put(r.s("uid"), days = new JSONObject());
        days.put(r.s("datenum"), new JSONObject().fluentPutAll(r.p));
        return Endpoints.xml(0, "", null);
    }

    /** The user's car type against another by the mean RPMPSD of their owners' uploads (lower ranks first). */
    static Object rankCheComp(Req r) {
        JSONObject me = table("Users").getJSONObject(r.s("uid"));
        String mine = me == null ? "" : String.valueOf(me.getOrDefault("cartype", ""));
        if (mine.isEmpty()) return Endpoints.xml(100, "请先在个人信息中设置车型", null);
        Map<String, double[]> sum = new TreeMap<>();
        table("RankPersonal").forEach((uid, days) -> {
            JSONObject u = table("Users").getJSONObject(uid);
            String type = u == null ? "" : u.getString("cartype");
            if (type == null || type.isEmpty()) return;
            for (Object d : ((JSONObject) days).values()) {
                double[] s = sum.computeIfAbsent(type, k -> new double[2]);
                s[0] += ((JSONObject) d).getDoubleValue("RPMPSD");
                s[1]++;
            }
        });
        List<String> ranked = new ArrayList<>(sum.keySet());
        ranked.sort((a, b) -> Double.compare(sum.get(a)[0] / sum.get(a)[1], sum.get(b)[0] / sum.get(b)[1]));
        String other = r.s("cartype") == null ? "" : r.s("cartype");
        if (other.isEmpty()) other = ranked.stream().filter(t -> !t.equals(mine)).findFirst().orElse("");
        if (other.isEmpty()) return Endpoints.xml(100, "暂无可比较的车型", null);
        String xml = Endpoints.xml(0, "", null);
        return xml.replace("</uqchegroup>", rankChe("rankChe1", mine, sum, ranked) + rankChe("rankChe2", other, sum, ranked) + "</uqchegroup>");
    }

    static String rankChe(String tag, String type, Map<String, double[]> sum, List<String> ranked) {
        JSONObject brand = new JSONObject();
        for (JSONObject[] bc : cars()) if (bc[1].getString("carName").equals(type)) brand = bc[0];
        double[] s = sum.get(type);
        return "<" + tag + ">" + el("cartype", type) + el("brandName", brand.getString("brandName")) + el("brandLogo", brand.getString("brandLogo"))
                + el("RPMPSD", s == null ? 0 : Math.round(s[0] / s[1])) + el("RankNo", s == null ? ranked.size() : ranked.indexOf(type)) + "</" + tag + ">";
    }
}
