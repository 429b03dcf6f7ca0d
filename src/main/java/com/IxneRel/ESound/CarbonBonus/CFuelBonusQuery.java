/*
 * Keeps a process-wide list of fuel bonus records parsed from a JSON array, with a shared cursor
 * for stepping through them. Init replaces the list, resets the cursor to index 0 (the newest
 * record) and sets a fallback record. Prev moves toward older records at higher indexes, Next
 * toward newer ones, and getCurr reads the record at the cursor.
 */
package com.IxneRel.ESound.CarbonBonus;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

//历史油品加注记录 包含多条
public class CFuelBonusQuery extends CFuelBonusData
{
    private static final long serialVersionUID = 1L;

    static ArrayList<CFuelBonusQuery> List = new ArrayList<>(); //加油记录列表 下标0为最新一条

    static int CurrIdx = 0;

    public static void Init(JSONArray array)
    {
        // A null array leaves the earlier list, cursor and fallback as they were.
        if (array == null)
            return;
        List.clear();
        for (Object o : array)
        {
            // An element that is not a JSONObject or fails conversion is skipped, so the list can
            // be shorter than the array.
            try
            {
                CFuelBonusQuery ch = JSON.toJavaObject((JSONObject) o, CFuelBonusQuery.class);
                List.add(ch);
            } catch (Exception e)
            {
            }
        }
        CurrIdx = 0;
        if (List.size() <= 0)
            LastData = new CFuelBonusQuery();
        else
            LastData=List.get(CurrIdx);
    }

    private static CFuelBonusQuery LastData;

    private static CFuelBonusQuery getLast()
    {
        return LastData;
    }

    static CFuelBonusQuery Prev()
    {
        // With an empty list, size minus 1 is -1, so this returns null and the cursor stays at 0.
        if (CurrIdx >= List.size() - 1)
            return null;
        return List.get(++CurrIdx);
    }

    static CFuelBonusQuery Next()
    {
        if (CurrIdx <= 0)
            return null;
        return List.get(--CurrIdx);
    }

    static CFuelBonusQuery getCurr()
    {
        // An empty list gives 0 >= 0 here, so the fallback is returned: an empty record after
        // Init, or null if Init never ran.
        if (CurrIdx >= List.size())
            return getLast();
        return List.get(CurrIdx);
    }

}
