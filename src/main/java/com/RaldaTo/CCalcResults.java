/*
 * Groups one pass's motion, sensor and audio results; each field starts null until the caller
 * fills it.
 */
package com.RaldaTo;

import com.PrisaTro.CCalcResultMotion;
import com.PrisaTro.CCalcResultSensor;
import com.PrisaTro.CCalcResultWav;

public class CCalcResults{

	public CCalcResultMotion ResultMotion = null;
	public CCalcResultSensor ResultSensor = null; 
	public CCalcResultWav	 ResultWav = null; 

	public CCalcResults(){
		
	}
}
