package com.IxneRel.Common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Server replies with keys missing, null or of another type read as the defaults callers test for. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilTest {
    @Test
    public void repliesReadSafely() {
        JSONObject r = JSON.parseObject("{\"ReqVersion\":{\"Version\":\"new\"},\"DisableNotifyVDList\":\"a\","
                + "\"Func\":[1],\"MsgList\":{\"x\":1},\"Data\":{\"FuncCode\":2,\"Name\":null},\"Passwd\":\"12\"}");
        assertEquals(0, Util.getInt(Util.getJSONObject(r, "ReqVersion"), "Version"));
        assertEquals(0, Util.getJSONArray(r, "DisableNotifyVDList").size());
        assertNull(Util.getJSONObjectNull(r, "Func"));
        assertTrue(Util.getJSONObject(r, "Func").isEmpty());
        assertNull(Util.getJSONArrayNull(r, "MsgList"));
        JSONObject data = Util.CheckNull(r.getJSONObject("Data"));
        assertEquals(2, (int) Util.CheckNull(data.getInteger("FuncCode")));
        assertEquals("", Util.CheckNull(data.getString("Name")));
        assertEquals("", Util.getString(r, "Missing"));
        assertEquals(12L, Util.CheckNull(r.getLong("Passwd")));
        assertFalse(Util.CheckNull(r.getBoolean("IsTimeline")));
        assertFalse(Util.getBoolean(null, "IsForce"));
        assertEquals("", Util.getString(null, "URL"));
        assertTrue(Util.getJSONObject(null, "Func").isEmpty());
        assertEquals(0, Util.String2Int(Util.CheckNull(data.getString("DateNum")), 0));
    }

    @Test
    public void gasStationDatesBecomeDateNums() {
        assertEquals(20210221, Util.YYYYMMDD10("2021-02-21"));
        assertEquals(20210301, Util.YYYYMMDD10("2021/3/1"));
        assertEquals(0, Util.YYYYMMDD10(""));
        assertEquals("2021-02-21", Util.LongToDateString(20210221));
        assertEquals("1:01:05", Util.toDrivingTimeStr(3665));
    }
}
