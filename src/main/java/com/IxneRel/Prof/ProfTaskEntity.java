package com.IxneRel.Prof;

import net.bravevel.app.bean.Entity;

public class ProfTaskEntity extends Entity {
    private static final long serialVersionUID = 1L;

	@Override
	public long getId() {
		return Long.valueOf(TaskId);
	}

	public String DispMode="0";	//展现模式，默认
	public long Seq=0;	//任务的序号
	public String TaskId="-1";	//任务的id号
	public String Logo="";			//test logo
	public String Name="";			//test name, e.g. 0-100kph
	public String Content="";		//test content
	public int TestTime=0;		//test time
	public String Tips="";			//tips for user
	public String Pos="";			//test position
	public String Usage="";
	public String TestingNum="";
	public String Important="";
	public String HelpUrl="";
	public int Height=0;
	public String ExtData="";
	public String RunningTest="0";
	public int EngineSound = 0;
	public long RaldaToNum = 0;
	public long TaskStopTime = 0;
	public long TaskStartTime = 0;
}
