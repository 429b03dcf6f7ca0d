/*
 * Loads a recorded sensor or WAV file, runs one of the native spectrum calls on it, and plots the
 * four resulting spectra as lines in one chart. Init opens the native analyzer, wires Prev/Next to
 * step DispIdx and draws the first page. Disp draws only through DispSensor. The other five
 * loaders follow the same sequence with other files and array lengths: allocate the four arrays on
 * PrisaTroJni, make the native call with an offset of DispIdx times a fixed step, then call
 * DispChart. The four arrays are the state shared between the native call and the chart code.
 */
package com.IxneRel.AlgorithmTest;

import android.graphics.Color;
import android.view.View;

import com.PrisaTro.CPrisaTroJni;
import com.RaldaTo.CAutoApp;
import com.RaldaTo.Common.MathFunc;
import com.IxneRel.Common.ActivityCommon;
import com.IxneRel.Common.ActivityCommonFunc;
import com.IxneRel.Main.CFuncBase;
import com.IxneRel.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CAlgorithmTest implements ActivityCommonFunc {

    /**
     * Weak, so this object does not keep the activity alive; DispChart calls get() on it and needs
     * the activity to still exist.
     */
    WeakReference<ActivityCommon> MyActivity;
    /**
     * Holds the Anylizer handle passed to every native call and the four FFTSpectrum arrays that
     * DispChart reads afterwards.
     */
    CPrisaTroJni PrisaTroJni = new CPrisaTroJni();

    /**
     * Page number that the loaders turn into a start offset. Nothing bounds it, so Prev from 0
     * gives -1 and a sensor offset of -200; Next to 3 gives 600 for sensor files or 24000 for WAV
     * files.
     */
    int DispIdx = 0;

    /**
     * The new instance is not returned; the constructor hands it to ActivityCommon.CreateNew as
     * the ActivityCommonFunc that supplies the layout, the title and Init.
     */
    public static void CreateNew() {
        new CAlgorithmTest();
    }

    private CAlgorithmTest() {
        ActivityCommon.CreateNew(this);
    }

    @Override
    public int GetLayoutId() {
        return R.layout.algorithm_test;
    }

    @Override
    public String getActionBarTitle() {
        return "算法临时测试";
    }

    @Override
    public boolean haveSpinner() {
        return false;
    }

    @Override
    public void Init(ActivityCommon activityCommon) {
        // Opened before the first Disp() below, which hands PrisaTroJni.Anylizer to the native
        // spectrum call.
        PrisaTroJni.OpenNoStart(0,8000,0);

        // Stored before the first Disp() below, because DispChart looks the chart up through this
        // reference.
        MyActivity = new WeakReference<>(activityCommon);
        
        // Each button changes the page by one and redraws at once.
        activityCommon.findViewById(R.id.Prev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DispIdx--;
                Disp();
            }
        });

        activityCommon.findViewById(R.id.Next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DispIdx++;
                Disp();
            }
        });

        Disp();
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Routes only to DispSensor, so the Prev/Next buttons page through the single sensor file.
     */
    void Disp() {
        DispSensor();
    }

    void DispSensor() {
        File StorageDir = CAutoApp.GetBaseStorageDir(); //申请Storage目录
        File StorageSensorDir = new File(StorageDir, "WavSensor"); //子目录WavSensor

        // A fixed recording in the WavSensor subdirectory.
        File Sensor1 = new File(StorageSensorDir, "20210201123620.sen");

        // Fresh arrays on each call. DispChart takes its loop length from FFTSpectrum.length, so
        // the 128 allocated here sets the number of x-axis points. The native call gets a length
        // of 256.
        PrisaTroJni.FFTSpectrum = new double[128];
        PrisaTroJni.FFTSpectrum2 = new double[128];
        PrisaTroJni.FFTSpectrum3 = new double[128];
        PrisaTroJni.FFTSpectrum4 = new double[128];
        // Offset steps by 200 per page for sensor files.
        PrisaTroJni.CalcSensorFFTSpectrum(PrisaTroJni.Anylizer,Sensor1.getAbsolutePath(),256,DispIdx * 200);

        DispChart();
    }

    void CompareSensor() {
        File StorageDir = CAutoApp.GetBaseStorageDir(); //申请Storage目录
        File StorageSensorDir = new File(StorageDir, "WavSensor"); //子目录WavSensor

        // Compares two fixed recordings. The four 128-point arrays are passed without a separate
        // length argument.
        File Sensor1 = new File(StorageSensorDir, "20210208223430.sen");
        File Sensor2 = new File(StorageSensorDir, "20210227111121.sen");

        PrisaTroJni.FFTSpectrum = new double[128];
        PrisaTroJni.FFTSpectrum2 = new double[128];
        PrisaTroJni.FFTSpectrum3 = new double[128];
        PrisaTroJni.FFTSpectrum4 = new double[128];
        PrisaTroJni.CompareSensorFFTSpectrum(PrisaTroJni.Anylizer,Sensor1.getAbsolutePath(),Sensor2.getAbsolutePath(),DispIdx * 200);

        DispChart();
    }

    void TestCorrSensor() {
        File StorageDir = CAutoApp.GetBaseStorageDir(); //申请Storage目录
        File StorageSensorDir = new File(StorageDir, "WavSensor"); //子目录WavSensor

        File Sensor1 = new File(StorageSensorDir, "20210221211513.sen");

        // Uses 512-point arrays instead of the 128 used by the other sensor paths.
        PrisaTroJni.FFTSpectrum = new double[512];
        PrisaTroJni.FFTSpectrum2 = new double[512];
        PrisaTroJni.FFTSpectrum3 = new double[512];
        PrisaTroJni.FFTSpectrum4 = new double[512];
        PrisaTroJni.TestCorrSensorFFTSpectrum(PrisaTroJni.Anylizer,Sensor1.getAbsolutePath(),DispIdx * 200);

        DispChart();
    }


    void DispWav() {
        File StorageDir = CAutoApp.GetBaseStorageDir(); //申请Storage目录
        File StorageSensorDir = new File(StorageDir, "WavSensor"); //子目录WavSensor

        File Wav1 = new File(StorageSensorDir, "20210221211513.wav");

        // The WAV paths use 4096-point arrays and step the offset by 8000 per page.
        PrisaTroJni.FFTSpectrum = new double[4096];
        PrisaTroJni.FFTSpectrum2 = new double[4096];
        PrisaTroJni.FFTSpectrum3 = new double[4096];
        PrisaTroJni.FFTSpectrum4 = new double[4096];
        PrisaTroJni.CalcWavFFTSpectrum(PrisaTroJni.Anylizer,Wav1.getAbsolutePath(),DispIdx * 8000);

        DispChart();
    }

    void CompareWav() {
        File StorageDir = CAutoApp.GetBaseStorageDir(); //申请Storage目录
        File StorageSensorDir = new File(StorageDir, "WavSensor"); //子目录WavSensor

        File Wav1 = new File(StorageSensorDir, "20210202083848.wav");
        File Wav2 = new File(StorageSensorDir, "20210222195331.wav");

        PrisaTroJni.FFTSpectrum = new double[4096];
        PrisaTroJni.FFTSpectrum2 = new double[4096];
        PrisaTroJni.FFTSpectrum3 = new double[4096];
        PrisaTroJni.FFTSpectrum4 = new double[4096];
        PrisaTroJni.CompareWavFFTSpectrum(PrisaTroJni.Anylizer,Wav1.getAbsolutePath(),Wav2.getAbsolutePath(),DispIdx * 8000);

        DispChart();
    }

    void TestCorrWav() {
        File StorageDir = CAutoApp.GetBaseStorageDir(); //申请Storage目录
        File StorageSensorDir = new File(StorageDir, "WavSensor"); //子目录WavSensor

        File Wav1 = new File(StorageSensorDir, "20210202083848.wav");

        // Uses the largest arrays in the file, 16384 points each, for the WAV correlation test.
        PrisaTroJni.FFTSpectrum = new double[16384];
        PrisaTroJni.FFTSpectrum2 = new double[16384];
        PrisaTroJni.FFTSpectrum3 = new double[16384];
        PrisaTroJni.FFTSpectrum4 = new double[16384];
        PrisaTroJni.TestCorrWavFFTSpectrum(PrisaTroJni.Anylizer,Wav1.getAbsolutePath(),DispIdx * 8000);

        DispChart();
    }

    /**
     * Scales each series by 1000 divided by MathFunc.Sum of its array before plotting. For
     * example, if Sum returns 4 for [1, 3], the factor is 250 and the points are 250 and 750. A
     * Sum of 0 makes the factor infinite under double arithmetic.
     */
    void DispChart() {
        LineChart Chart = (LineChart) MyActivity.get().findViewById(R.id.lineChart);

        ArrayList<Entry> values=new ArrayList<Entry>();
        ArrayList<Entry> values2=new ArrayList<Entry>();
        ArrayList<Entry> values3=new ArrayList<Entry>();
        ArrayList<Entry> values4=new ArrayList<Entry>();

        double PSDFactor  = 1000.0 / MathFunc.Sum(PrisaTroJni.FFTSpectrum);
        double PSDFactor2 = 1000.0 / MathFunc.Sum(PrisaTroJni.FFTSpectrum2);
        double PSDFactor3 = 1000.0 / MathFunc.Sum(PrisaTroJni.FFTSpectrum3);
        double PSDFactor4 = 1000.0 / MathFunc.Sum(PrisaTroJni.FFTSpectrum4);
        // One index serves all four series, because every loader allocates the four arrays with
        // the same length.
        for (int j = 0; j < PrisaTroJni.FFTSpectrum.length; j++) {
            values.add(new Entry(j, (float)(PrisaTroJni.FFTSpectrum[j]  * PSDFactor)));
            values2.add(new Entry(j, (float)(PrisaTroJni.FFTSpectrum2[j] * PSDFactor2)));
            values3.add(new Entry(j, (float)(PrisaTroJni.FFTSpectrum3[j] * PSDFactor3)));
            values4.add(new Entry(j, (float)(PrisaTroJni.FFTSpectrum4[j] * PSDFactor4)));
        }
        // The first series creates the LineData; the other three are appended to it, each with its
        // own color.
        LineData lineData = CFuncBase.NewLineData(values, "PSD  ", ColorTemplate.getHoloBlue());
        CFuncBase.LineDataAddSet(lineData,values2, "PSD2  ", Color.RED );
        CFuncBase.LineDataAddSet(lineData,values3, "PSD3  ",     Chart.getContext().getResources().getColor(R.color.ggreen));
        CFuncBase.LineDataAddSet(lineData,values4, "PSD4  ",     Chart.getContext().getResources().getColor(R.color.mainblue));
        // InitLineChart runs first so the axis setting after it is not replaced. The left axis may
        // then start above zero, and setData comes last with the finished data.
        CFuncBase.InitLineChart(Chart,"");
        Chart.getAxisLeft().setStartAtZero(false);
        Chart.setData(lineData);
    }
}
