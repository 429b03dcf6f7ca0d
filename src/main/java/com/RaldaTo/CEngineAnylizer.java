package com.RaldaTo;

import com.PrisaTro.MathFunc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Engine part of a report, from the idle RPM readings of microphone and accelerometer (the kernel
 * counts 2 firings a turn, as in a 4-cylinder engine). A reading near half the usual one is a
 * misfiring second (the turn, not the firing, dominates); near double, an uneven one (RPM2). A
 * steady idle reading of 420-600 is a 3-cylinder, 1150-1500 a 6-cylinder engine.
 */
public class CEngineAnylizer {
    public int CylinderMissWav, CylinderMissSensor, RPM2NumWav, ValidDataWavNum;
    final int WavMed, SensorMed, SensorNum;

    CEngineAnylizer(List<Integer> Wav, List<Integer> Sensor) {
        ValidDataWavNum = Wav.size();
        SensorNum = Sensor.size();
        WavMed = Median(Wav);
        SensorMed = Median(Sensor);
        for (int r : Wav) {
            if (r > WavMed * 1.8 && r < WavMed * 2.2) RPM2NumWav++;
            if (r > WavMed * 0.4 && r < WavMed * 0.6) CylinderMissWav++;
        }
        for (int r : Sensor) if (r > SensorMed * 0.4 && r < SensorMed * 0.6) CylinderMissSensor++;
    }

    static int Median(List<Integer> l) {
        if (l.isEmpty()) return 0;
        List<Integer> s = new ArrayList<>(l);
        Collections.sort(s);
        return s.get(s.size() / 2);
    }

    public boolean IsCylinder3Wav() {
        return ValidDataWavNum >= 20 && WavMed >= 420 && WavMed < 600;
    }

    public boolean IsCylinder6Wav() {
        return ValidDataWavNum >= 20 && WavMed >= 1150 && WavMed <= 1500;
    }

    public boolean IsCylinder3Sensor() {
        return SensorNum >= 20 && SensorMed >= 420 && SensorMed < 600;
    }

    public boolean IsCylinder6Sensor() {
        return SensorNum >= 20 && SensorMed >= 1150 && SensorMed <= 1500;
    }

    public boolean IsEngineEnoughData() {
        return ValidDataWavNum >= 20 || SensorNum >= 20;
    }

    public boolean IsGoogEngineCondition() {
        return MathFunc.P100(RPM2NumWav, ValidDataWavNum) < 20 && CylinderMissWav <= 10 && CylinderMissSensor <= 10;
    }
}
