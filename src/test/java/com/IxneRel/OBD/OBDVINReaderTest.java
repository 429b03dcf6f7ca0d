package com.IxneRel.OBD;

import static com.IxneRel.VehicleDynamicResult.CPageReportsTest.Until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

/** A caller picks the paired OBD adapter, connects the VIN reader and reads the car's VIN from the ELM327's Mode 09 PID 02 reply. */
@RunWith(RobolectricTestRunner.class)
public class OBDVINReaderTest {
    @Test
    public void readsVinFromPairedAdapter() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothDevice obd = ShadowBluetoothDevice.newInstance("00:1D:A5:68:98:8A"), phone = ShadowBluetoothDevice.newInstance("11:22:33:44:55:66");
        shadowOf(obd).setName("OBDII");
        shadowOf(phone).setName("Pixel");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new HashSet<>(Arrays.asList(obd, phone)));
        OBDBluetoothManager mgr = new OBDBluetoothManager(app, null);
        assertEquals(Arrays.asList(obd), mgr.getPairedOBDDevices());

        BluetoothSocket s = obd.createRfcommSocketToServiceRecord(UUID.randomUUID()); // the shadow hands every caller this one socket
        shadowOf(s).getInputStreamFeeder().write(("ELM327 v1.5\r\r>OK\r\r>OK\r\r>OK\r\r>OK\r\r>"
                + "014\r0: 49 02 01 31 47 31\r1: 4A 43 35 34 34 34 52\r2: 37 32 35 32 33 36 37\r\r>").getBytes());
        List<String> got = new ArrayList<>();
        OBDVINReader reader = new OBDVINReader();
        OBDVINReader.VINReaderListener l = new OBDVINReader.VINReaderListener() {
            @Override
            public void onVINReceived(String vin) {
                got.add((Looper.myLooper() == Looper.getMainLooper()) + ":" + vin);
            }

            @Override
            public void onError(String error) {
                got.add("error:" + error);
            }

            @Override
            public void onConnectionStatusChanged(boolean connected) {
                got.add("connected:" + connected);
                if (connected) reader.readVIN(this);
            }
        };
        reader.connect(mgr.getPairedOBDDevices().get(0), l);
        Until(() -> got.size() == 2);
        assertEquals(Arrays.asList("connected:true", "true:1G1JC5444R7252367"), got);
        InputStream sent = shadowOf(s).getOutputStreamSink();
        byte[] b = new byte[sent.available()];
        sent.read(b);
        assertEquals("AT Z\rAT E0\rAT L0\rAT ST 7d\rAT SP 0\r09 02\r", new String(b));
        mgr.cleanup();
    }
}
