/*
 * Finds, lists and connects to Bluetooth OBD adapters, recognising them only by device-name
 * prefix. The constructor registers a broadcast receiver for found-device and discovery-finished
 * events, so scan results reach the listener through that receiver, while startDiscovery reports
 * the start itself. connectToDevice and disconnect each run on a new thread and hand over the
 * shared obdSocket under the manager's lock; connection outcomes are reported on that worker
 * thread. cleanup is the matching teardown that unregisters the receiver and closes the socket.
 */
package com.IxneRel.OBD;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class OBDBluetoothManager {

    private static final String TAG = "BluetoothOBDManager";
    private static final UUID OBD_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    // 常见OBD适配器的设备名前缀
    private static final String[] OBD_DEVICE_PREFIXES = {
            "OBD", "ELM327", "Vgate", "iOBD", "Carista", "OBDII"
    };

    private final Context context;
    private final BluetoothAdapter bluetoothAdapter;
    /**
     * Current connection; replaced or cleared only while holding this manager's lock, and null
     * when nothing is connected.
     */
    private BluetoothSocket obdSocket;
    private BluetoothOBDListener listener;

    // 发现的设备列表
    private List<BluetoothDevice> foundDevices = new ArrayList<>();
    // 已配对的设备列表
    private List<BluetoothDevice> pairedDevices = new ArrayList<>();

    public interface BluetoothOBDListener {
        void onDeviceFound(BluetoothDevice device);

        void onDiscoveryStarted();

        void onDiscoveryFinished();

        void onDevicePaired(BluetoothDevice device);

        void onConnectionFailed(String message);

        void onDeviceConnected(BluetoothDevice device);
    }

    public OBDBluetoothManager(Context context, BluetoothOBDListener listener) {
        this.context = context;
        this.listener = listener;
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // 注册广播接收器
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // The receiver stays registered for the life of the manager, and cleanup is the matching
        // unregister call.
        context.registerReceiver(bluetoothReceiver, filter);
    }

    // 检查蓝牙是否可用
    public boolean isBluetoothAvailable() {
        // False on hardware without Bluetooth, where getDefaultAdapter returns null; every method
        // here that touches the adapter checks this same null first.
        return bluetoothAdapter != null;
    }

    // 检查蓝牙是否开启
    public boolean isBluetoothEnabled() {
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    // 获取已配对的OBD设备
    public List<BluetoothDevice> getPairedOBDDevices() {
        // The same list object is cleared and refilled on each call, so a list returned earlier
        // changes after a later call; with no adapter it comes back empty.
        pairedDevices.clear();
        if (bluetoothAdapter != null) {
            Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();
            for (BluetoothDevice device : bondedDevices) {
                // Bonded devices are filtered by name prefix, so a paired adapter with an
                // unrecognised or unreadable name is left out.
                if (isOBDDevice(device)) {
                    pairedDevices.add(device);
                }
            }
        }
        return pairedDevices;
    }

    // 开始搜索蓝牙设备
    public void startDiscovery() {
        if (bluetoothAdapter == null) {
            Log.e(TAG, "蓝牙不可用");
            return;
        }

        // A running scan is cancelled first so the new scan starts with an emptied result list.
        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }

        foundDevices.clear();
        // The started event is raised here rather than by a broadcast, since the filter only
        // listens for found and finished events.
        listener.onDiscoveryStarted();
        bluetoothAdapter.startDiscovery();
    }

    // 停止搜索
    public void stopDiscovery() {
        if (bluetoothAdapter != null && bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
    }

    // 连接到指定设备
    public  void connectToDevice(final BluetoothDevice device) {
        // Connecting blocks, so it runs on a new thread; both listener callbacks below are invoked
        // on that thread, not the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                BluetoothSocket socket = null;
                // Discovery is stopped first because an ongoing scan slows down the RFCOMM
                // connect.
                try {
                    // 停止搜索以节省资源
                    stopDiscovery();

                    // 创建socket
                    socket = device.createRfcommSocketToServiceRecord(OBD_UUID);

                    // 连接
                    socket.connect();

                    // 保存socket供后续使用
                    synchronized (OBDBluetoothManager.this) {
                        // An earlier connection is closed before the new socket takes its place,
                        // so this field holds at most one open socket.
                        if (obdSocket != null && obdSocket != socket) {
                            closeSocket(obdSocket);
                        }
                        obdSocket = socket;
                    }

                    listener.onDeviceConnected(device);

                } catch (IOException e) {
                    Log.e(TAG, "连接失败", e);
                    listener.onConnectionFailed(e.getMessage());

                    // socket is still null only when creating it threw; otherwise the half-opened
                    // socket is closed here.
                    if (socket != null) {
                        closeSocket(socket);
                    }
                }
            }
        }).start();
    }

    // 断开连接
    public void disconnect() {
        // Closing runs off the caller's thread and under the same lock as the hand-over in
        // connectToDevice, so the two cannot interleave.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (OBDBluetoothManager.this) {
                    if (obdSocket != null) {
                        try {
                            obdSocket.close();
                        } catch (IOException e) {
                            Log.e(TAG, "断开连接失败", e);
                        } finally {
                            // Cleared in finally so the field ends up null even if close threw.
                            obdSocket = null;
                        }
                    }
                }
            }
        }).start();

    }

    // 判断是否为OBD设备（通过设备名称识别）
    private boolean isOBDDevice(BluetoothDevice device) {
        String deviceName = device.getName();
        if (deviceName != null) {
            for (String prefix : OBD_DEVICE_PREFIXES) {
                // A case-sensitive prefix test: "ELM327 v2.1" matches, while "elm327" and "My OBD"
                // do not; a null name never matches.
                if (deviceName.startsWith(prefix)) {
                    return true;
                }
            }
        }
        return false;
    }

    // 广播接收器
    private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Found devices failing the name test are dropped silently; the rest are both
                // stored and reported.
                if (isOBDDevice(device)) {
                    foundDevices.add(device);
                    listener.onDeviceFound(device);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                listener.onDiscoveryFinished();
            }
        }
    };

    // 清理资源
    public void cleanup() {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException; it
            // is logged so a repeated cleanup still goes on to disconnect.
            context.unregisterReceiver(bluetoothReceiver);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "接收器未注册", e);
        }
        disconnect();
    }

    private void closeSocket(BluetoothSocket socket) {
        try {
            socket.close();
        } catch (IOException e) {
            Log.e(TAG, "关闭Socket失败", e);
        }
    }

    // 获取当前连接的Socket
    public BluetoothSocket getObdSocket() {
        // Read without the lock, so it can still be null or stale while a connect or disconnect
        // thread is running.
        return obdSocket;
    }
}
