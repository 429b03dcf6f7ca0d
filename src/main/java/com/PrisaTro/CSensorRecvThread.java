/*
 * Runs a native sensor receiver on its own thread, using the handle in Anylizer that the
 * constructor creates. run either loops on live input or replays the file given at construction.
 * StopRunnging asks the native side to stop and waits for the thread, DoCalcMotion returns
 * MotionResult on success, and Destroy releases the handle separately from stopping.
 */
package com.PrisaTro;

public class CSensorRecvThread extends Thread {
    public CCalcResultSensor SensorResultAcc = new CCalcResultSensor();
	public CCalcResultSensor SensorResultGyr = new CCalcResultSensor();
    public CCalcResultMotion MotionResult = new CCalcResultMotion();
    public long Anylizer = 0;
	String FileName = null;

    public CSensorRecvThread(String fileName)
    {
	    Anylizer = Create();
	    FileName = fileName;
    }

	private native long Create();
    private native void OpenSaveFile(long Anylizer,String FileName);
    private native int CalcMotion(long Anylizer, int MotionType);
	private native void RecvLoop(long Anylizer);
	private native void ReadFileLoop(long Anylizer, String fileName);
    private native void StopRecv(long Anylizer);
    private native void Destroy(long Anylizer);

    public void OpenStorageFile(String FileName)
    {
	    OpenSaveFile(Anylizer,FileName);
    }

	public CCalcResultMotion DoCalcMotion(int MotionType)
	{
		// A native status of 0 returns MotionResult; any other status returns null.
		if (CalcMotion(Anylizer, MotionType) == 0) {
			return MotionResult;
		}
		return null;
	}

	public void DoRecvLoop()
	{
		RecvLoop(Anylizer);
	}

	public void DoReadFileLoop(String fileName)
	{
		ReadFileLoop(Anylizer,fileName);
	}

	public void StopRunnging()
	{
		// StopRecv is called before join, and join waits at most 1000 ms for run to finish; an
		// interrupt only prints its stack trace.
		StopRecv(Anylizer);
		try {
			join(1000);
		} catch (InterruptedException e) {
			e.printStackTrace(); }
	}

	public void Destroy()
	{
		Destroy(Anylizer);
	}

	@Override
	public void run()
	{
		setPriority(MAX_PRIORITY);
		// With no file name the thread takes live input; otherwise it reads the named file.
		if (null == FileName)
			DoRecvLoop();
		else
			DoReadFileLoop(FileName);
	}

}
