/*
 * Response bean for a task list request: an error code, user id, session and three URLs, a task
 * group, three icon and description pairs, the task list and a position list.
 */
package com.IxneRel.Prof;

import java.util.ArrayList;
import java.util.List;

import net.bravevel.app.bean.Entity;
import net.bravevel.app.bean.ListEntity;

public class ProfTaskRespEntity extends Entity implements ListEntity<ProfTaskEntity> {
	
	private static final long serialVersionUID = 1L;
	public int errorCode = 0;
	public String uid="";
	/**
	 * Satisfies ListEntity by returning DataList itself; neither list field is initialized here,
	 * so both stay null until something assigns them.
	 */
	@Override
	public List<ProfTaskEntity> getList() {
        return DataList;
    }
	
	public String ProfSession="";
	public String ProfHelpURL="";
	public String ProfReportURL="";	
	public String ProfUploadURL="";
	public String TaskGroup="";
	public String Icon1="";
	public String Desc1="";
	public String Icon2="";
	public String Desc2="";
	public String Icon3="";
	public String Desc3="";
	
	public ArrayList<ProfTaskEntity> DataList;			//data list
	public ArrayList<String> PosList;	

	public List<String> getPosList() {
		return PosList;
	}
}
