package com.NorteTix;

import static com.IxneRel.VehicleDynamicResult.CPageReportsTest.Until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/** Client mode: the link finds the paired box by name, connects, and exchanges 0x00-framed UTF-8 strings both ways; the box hanging up is reported once. */
@RunWith(RobolectricTestRunner.class)
public class BTSocketTest {
    @Test
    public void clientExchangesFramedStrings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothDevice box = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(box).setName("UQBox");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(box));
        BluetoothSocket s = box.createRfcommSocketToServiceRecord(UUID.randomUUID()); // the shadow hands every caller this one socket
        List<String> got = new ArrayList<>();
        BTSocket bt = new BTSocket(app, new SocketHandler2() {
            public void RecvDataMessage(String Data) { got.add(Data); }
            public void SockConnected() {}
            public void SockClosed() { got.add("closed"); }
            public void Send(int Type, byte[] Data) {}
            public void BTDeivcePair(Object btDevice) {}
        }, false, "UQBox", null);

        OutputStream box2phone = shadowOf(s).getInputStreamFeeder();
        box2phone.write("\0状态:OK\0\0RPM:800\0".getBytes(StandardCharsets.UTF_8));
        Until(() -> got.size() == 2);
        assertEquals("[状态:OK, RPM:800]", got.toString());

        bt.Send("开始检测", false);
        InputStream phone2box = shadowOf(s).getOutputStreamSink();
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        Until(() -> {
            try {
                while (phone2box.available() > 0) o.write(phone2box.read());
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
            return o.size() == 14;
        });
        assertArrayEquals(("\0开始检测\0").getBytes(StandardCharsets.UTF_8), o.toByteArray());

        box2phone.close();
        Until(() -> got.size() > 2);
        bt.Close();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("[状态:OK, RPM:800, closed]", got.toString());
    }
}
