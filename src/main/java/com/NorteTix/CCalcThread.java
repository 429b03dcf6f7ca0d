/*
 * Runs the native calculation in a loop on its own thread. Each pass feeds it the collector's
 * latest GPS speed and position, then sends copies of the sensor, audio and motion results to the
 * UI handler. The loop ends only when DoCalc returns nonzero, and StopRunning just joins, so it
 * blocks until that happens.
 */
package com.NorteTix;

import android.os.Handler;
import android.os.Message;

import com.PrisaTro.CPrisaTroJni;
import com.PrisaTro.CCalcResultMotion;
import com.PrisaTro.CCalcResultSensor;
import com.PrisaTro.CCalcResultWav;
import com.AndKernel.CCalcResults;

public class CCalcThread extends Thread{
	
	Handler UIHandler = null;
	CCalcResultCollector CalcResultCollector = null;
	
	CPrisaTroJni PrisaTroJni = null;
 
	public CCalcThread(CPrisaTroJni ptrPrisaTroJni,CCalcResultCollector InCalcResultCollector,Handler InUIHandler){
		PrisaTroJni = ptrPrisaTroJni;
		CalcResultCollector = InCalcResultCollector;
		UIHandler = InUIHandler;
	}
	
	public void StopRunning(){
		try {
			this.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	} 
	
	public void run() {
        while(true){
        	// Any nonzero return ends the thread without sending a message for that pass.
        	if (PrisaTroJni.DoCalc(CalcResultCollector.GetGPSSpeed(),CalcResultCollector.GetLat(), CalcResultCollector.GetLng()) != 0 ){
        		break;
        	}
        	//输出结果
        	CCalcResults CalcResults = new CCalcResults();
        	// Each result is cloned before going to the UI thread, so the message does not hold
        	// the objects kept in PrisaTroJni.
        	CalcResults.ResultSensor = (CCalcResultSensor)PrisaTroJni.CalcResultSensor.clone();
        	CalcResults.ResultWav    = (CCalcResultWav)PrisaTroJni.CalcResultWav.clone();
        	CalcResults.ResultMotion = (CCalcResultMotion)PrisaTroJni.CalcResultMotion.clone();
        	
			Message msg = new Message();
			msg.arg1 = 1;//显示UI
			msg.obj  = CalcResults;
			// arg1 = 1 tells the handler to show the CCalcResults carried in obj.
			UIHandler.sendMessage(msg);
        }
	}
}
