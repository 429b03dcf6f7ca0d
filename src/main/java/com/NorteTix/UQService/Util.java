package com.NorteTix.UQService;

import com.alibaba.fastjson.JSONObject;

public class Util {
    public static String getString(JSONObject o, String key) {
        return com.IxneRel.Common.Util.getString(o, key);
    }
}
