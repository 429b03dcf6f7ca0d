/*
 * Opens its own RFCOMM connection to an OBD adapter, prepares the adapter with a fixed command
 * sequence and reads the vehicle VIN. connect, disconnect and readVIN each work on a new thread
 * and share the volatile socket and isConnected fields, and readVIN is accepted only after a
 * connect has succeeded. Results of connect and readVIN reach the listener on the main thread
 * through mainHandler, except the not-connected error, which readVIN reports directly on the
 * calling thread.
 */
package com.IxneRel.OBD;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.github.pires.obd.commands.control.VinCommand;
import com.github.pires.obd.commands.protocol.EchoOffCommand;
import com.github.pires.obd.commands.protocol.LineFeedOffCommand;
import com.github.pires.obd.commands.protocol.ObdProtocolCommand;
import com.github.pires.obd.commands.protocol.ObdResetCommand;
import com.github.pires.obd.commands.protocol.SelectProtocolCommand;
import com.github.pires.obd.commands.protocol.TimeoutCommand;
import com.github.pires.obd.enums.ObdProtocols;

import java.io.IOException;
import java.util.UUID;

public class OBDVINReader {

    private static final String TAG = "OBDVINReader";
    private static final UUID DEFAULT_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Written by the connect thread and read by the readVIN and disconnect threads, hence
     * volatile.
     */
    private volatile BluetoothSocket socket;
    private volatile boolean isConnected = false;
    /**
     * Bound to the main looper, so every runnable posted through it runs listener callbacks on the
     * UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface VINReaderListener {
        void onVINReceived(String vin);

        void onError(String error);

        void onConnectionStatusChanged(boolean connected);
    }

    // 连接到蓝牙OBD设备
    public void connect(final BluetoothDevice device, final VINReaderListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The socket is stored in the field before connecting, so disconnect after a
                    // failed connect still has it to close.
                    socket = device.createRfcommSocketToServiceRecord(DEFAULT_UUID);
                    socket.connect();

                    // 初始化OBD适配器
                    initializeOBDAdapter();

                    // Set only after the adapter has been configured, so readVIN is rejected until
                    // then.
                    isConnected = true;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onConnectionStatusChanged(true);
                        }
                    });

                } catch (final IOException e) {
                    Log.e(TAG, "连接失败", e);
                    // disconnect closes the partly opened socket on yet another thread and resets
                    // isConnected.
                    disconnect();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Both callbacks share one posted runnable, so the error always
                            // arrives before the status change.
                            listener.onError("连接失败: " + e.getMessage());
                            listener.onConnectionStatusChanged(false);
                        }
                    });
                }
            }
        }).start();
    }

    // 断开连接
    public void disconnect() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // isConnected is reset even when there is no socket or closing throws.
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException e) {
                        Log.e(TAG, "断开连接失败", e);
                    }
                }
                isConnected = false;
            }
        }).start();
    }

    // 读取车辆VIN号
    public void readVIN(final VINReaderListener listener) {
        // This check and its error callback run synchronously on the caller's thread, not through
        // mainHandler.
        if (!isConnected) {
            listener.onError("未连接到OBD适配器");
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 创建VIN号命令
                    VinCommand vinCommand = new VinCommand();

                    // 执行命令
                    vinCommand.run(socket.getInputStream(), socket.getOutputStream());

                    // 获取结果
                    final String vin = vinCommand.getFormattedResult();

                    // A null or empty formatted result is reported as an error rather than as a
                    // VIN.
                    if (vin != null && !vin.isEmpty()) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onVINReceived(vin);
                            }
                        });
                    } else {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError("未获取到有效的VIN号");
                            }
                        });
                    }

                } catch (final IOException e) {
                    Log.e(TAG, "读取VIN失败", e);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError("读取失败: " + e.getMessage());
                        }
                    });
                } catch (final Exception e) {
                    // Any other exception from running or parsing the command lands here, so the
                    // listener still receives an error.
                    Log.e(TAG, "未知错误", e);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError("未知错误: " + e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }

    // 初始化OBD适配器
    private void initializeOBDAdapter()  {
        try {
            initializeOBDAdapterimpl();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    /**
     * Order matters: reset first, then echo and line feeds off so later replies come back without
     * the echoed command and extra line breaks, then the response timeout, then automatic protocol
     * selection.
     */
    private void initializeOBDAdapterimpl() throws IOException, InterruptedException {
        // 复位设备
        executeCommand(new ObdResetCommand());
        // Gives the adapter time to come back from the reset before the next command is sent.
        Thread.sleep(500);

        // 关闭回显
        executeCommand(new EchoOffCommand());

        // 关闭换行符
        executeCommand(new LineFeedOffCommand());

        // 设置超时时间
        executeCommand(new TimeoutCommand(125));

        // 选择自动协议
        executeCommand(new SelectProtocolCommand(ObdProtocols.AUTO));
    }

    // 执行OBD命令的辅助方法
    private void executeCommand(ObdProtocolCommand cmd) {
        try {
            // Uses the shared socket's streams; a failing command is printed and the sequence
            // continues with the next one.
            cmd.run(socket.getInputStream(), socket.getOutputStream());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    // 检查连接状态
    public boolean isConnected() {
        return isConnected;
    }
}
