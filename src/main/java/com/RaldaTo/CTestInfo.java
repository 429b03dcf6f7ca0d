package com.RaldaTo;

/** What a test is (task, car, where the phone lies); the collector writes it into the report. */
public class CTestInfo {
    public String TaskName = "", ProfTaskId = "", Desc = "", Position = "";
    public String CarType = "", CarModel = "", CarAge = "", CarDesc = "";
    public boolean EnableLBS = false;
}
