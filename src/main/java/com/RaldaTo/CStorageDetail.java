package com.RaldaTo;

import com.Proto1Che8.Proto1Che8;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * One stored day: the file CStorageManager.ToFileName(DateNum) holds the day's tests as
 * length-delimited Proto1Che8.TRPMTestReport records (writeDelimitedTo), oldest first.
 */
public class CStorageDetail {
    public long DateNum;
    final ArrayList<Proto1Che8.TRPMTestReport> RaldaTo = new ArrayList<>();
    CStorageDetailAnylize Anylize;

    /** null when the day's file cannot be read. */
    static CStorageDetail Load(long DateNum) {
        CStorageDetail d = new CStorageDetail();
        d.DateNum = DateNum;
        try (InputStream in = new BufferedInputStream(new FileInputStream(CStorageManager.ToFileName(DateNum)))) {
            Proto1Che8.TRPMTestReport r;
            while ((r = Proto1Che8.TRPMTestReport.parseDelimitedFrom(in)) != null) d.RaldaTo.add(r);
        } catch (IOException e) {
            return null;
        }
        return d;
    }

    public int getRaldaToCount() {
        return RaldaTo.size();
    }

    /** null for an index out of range. */
    public Proto1Che8.TRPMTestReport getRaldaTo(int i) {
        return i >= 0 && i < RaldaTo.size() ? RaldaTo.get(i) : null;
    }

    public void removeRaldaTo(int i) {
        RaldaTo.remove(i);
        Anylize = null;
    }

    /** The day's analysis, made once and again after a removal or when ReCalc. */
    public CStorageDetailAnylize CalcStorageDetailAnylize(boolean ReCalc) {
        if (Anylize == null || ReCalc) {
            Anylize = new CStorageDetailAnylize();
            Anylize.Calc(this);
        }
        return Anylize;
    }

    /** Writes the day's tests back to its file. */
    public void WriteOrigName() {
        File f = CStorageManager.ToFileName(DateNum), t = new File(f.getParentFile(), "tmp" + DateNum);
        try (OutputStream o = new BufferedOutputStream(new FileOutputStream(t))) {
            for (Proto1Che8.TRPMTestReport r : RaldaTo) r.writeDelimitedTo(o);
        } catch (IOException e) {
            return;
        }
        t.renameTo(f);
    }

    /** Time stamp (ms) of the day's last test, 0 when none. */
    public long GetTimeStamp() {
        return RaldaTo.isEmpty() ? 0 : RaldaTo.get(RaldaTo.size() - 1).getTimeStamp();
    }

    public String GetPhoneModel() {
        return RaldaTo.isEmpty() ? "" : RaldaTo.get(RaldaTo.size() - 1).getPhoneModel();
    }

    /** Seconds driven: samples (one a second) with a GPS speed above 0. */
    public int GetDrivingTime() {
        int n = 0;
        for (Proto1Che8.TRPMTestReport r : RaldaTo)
            for (Proto1Che8.TRPMTest t : r.getRPMTestList()) if (t.getGPSSpeed() > 0) n++;
        return n;
    }

    /** Metres driven: the GPS speeds (km/h) of the one-second samples, summed. */
    public int getDrivingMetre() {
        double m = 0;
        for (Proto1Che8.TRPMTestReport r : RaldaTo)
            for (Proto1Che8.TRPMTest t : r.getRPMTestList()) if (t.getGPSSpeed() > 0) m += t.getGPSSpeed() / 3.6;
        return (int) Math.round(m);
    }
}
