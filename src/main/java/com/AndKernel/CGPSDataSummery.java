package com.AndKernel;

/** GPS summary of a session: speeds km/h, distance m, times ms (driving: below 50, 50 and up, 80 and up). */
public class CGPSDataSummery {
    public int CurrGPSSpeed, MaxGPSSpeed;
    public long DrivingMetre, RunningTime, DrivingTime, DrivingTime50, DrivingTime50P, DrivingTime80;
}
