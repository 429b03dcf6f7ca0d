/*
 * Builds the path of a result text file on Android external storage, laid out as base folder, then
 * date folder, then time folder, then the result type plus ".txt". Each missing folder is created
 * along the way. GetFileName combines the type fixed in the constructor with CAutoMgr.StartDate
 * and delegates to GetOpenFileName, which relies on GetBasePath. The result is null whenever
 * external storage is not mounted.
 */
package com.NorteTix;

import android.os.Environment;

import java.io.File;
import java.io.OutputStreamWriter;

public class CResultSaveFileName {

	OutputStreamWriter FileWriter = null;

	public CResultSaveFileName(String aResultType)
	{
		ResultType = aResultType;
	}
	String ResultType = null;
	String GetFileName()
	{
		String FileName = ResultType + ".txt";
		return GetOpenFileName(CAutoMgr.StartDate, FileName);
	}

	/**
	 * Returns null when external storage is unmounted or has no directory; otherwise it returns
	 * the data folder beneath it, creating that folder if missing.
	 */
	public static String GetBasePath()
	{
		// check SDCARD is mount.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return null;
		}
		// make directory
		File ExtPath = Environment.getExternalStorageDirectory();
		if (ExtPath == null) {
			return null;
		}
		File Path = new File(ExtPath, "UQCheData");
		if (!Path.exists()) {
			// The mkdir result is not checked, so the path is returned even if creation failed.
			Path.mkdir();
		}
		return Path.getPath();
	}

	boolean IsEnabledFlag = true;

	///////////////////////////////////////////////////////////////////////////////////////////////
	String GetOpenFileName(CharSequence aStartDate, CharSequence aResutType)
	{
		///////////////////////////////////////////////////////////////////////////////////////////
		String FolderReportDate  	= (String) aStartDate.subSequence(0, 8);    // yyyyMMdd
		// aStartDate must have at least 14 characters, and its subSequence must return a String
		// for these casts to succeed.
		String FolderReportTime  	= (String) aStartDate.subSequence(8,14);    // HHmmss
		///////////////////////////////////////////////////////////////////////////////////////////
		// Directory生成
		///////////////////////////////////////////////////////////////////////////////////////////
		// check SDCARD is mount.
		String BasePath = GetBasePath();
		if (BasePath == null) {
			return null;
		}
		File Path0 = new File(BasePath);
		if (!Path0.exists()) {
			Path0.mkdir();
		}
		// Make each Folder
		File Path1 = new File(Path0, FolderReportDate);
		if (!Path1.exists()) {
			Path1.mkdir();
		}
		File Path2 = new File(Path1, FolderReportTime);
		if (!Path2.exists()) {
			Path2.mkdir();
		}

		// Path3: Save Filename
		///////////////////////////////////////////////////////////////////////////////////////////
		File CsvFile = new File(Path2.getPath(), (String) aResutType);
		return CsvFile.getPath();
	}
}
