/*
 * Sends and receives text messages over a Bluetooth RFCOMM link, acting as either server or
 * client. The constructor enables the adapter and starts BTDiscovery, whose pairing callback
 * either starts AcceptThread to wait for a client or calls Connect to reach the found device. Once
 * connected, ReadThread splits the input into zero-delimited UTF-8 messages for the handler, and
 * WriteThread drains SendList, which Send fills under its lock. Running, the socket and both
 * streams are shared by these threads. Close stops them by clearing Running, closing the sockets
 * and streams, waking the writer and joining each thread.
 */
package com.NorteTix;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.NotYetConnectedException;
import java.nio.charset.Charset;
import java.util.LinkedList;
import java.util.UUID;

public class BTSocket {

    /**
     * Both sides must use this UUID: the server registers it in its service record and the client
     * looks it up.
     */
    private static final java.util.UUID MY_UUID_SECURE = java.util.UUID.fromString("fa87c0d0-afac-11de-8a39-0800200c9a66");
    private static Charset mCharSet = Charset.forName("UTF-8");
    private final BluetoothAdapter mAdapter;

    /**
     * Each thread object is created once per instance, and a Java thread can be started only once,
     * so one BTSocket serves a single connection.
     */
    private AcceptThread mAcceptThread = new AcceptThread();
    private ReadThread mReadThread = new ReadThread();
    private WriteThread mWriteThread = new WriteThread();
    /**
     * Outgoing queue; it is also the lock and monitor shared by Send, LoopSendMsg and Close.
     */
    final LinkedList<String> SendList = new LinkedList<>();

    InputStream mInStream;
    OutputStream mOutStream;
    /**
     * Bytes of the message read so far, one char per byte. It is kept between reads, so a message
     * split across reads is joined.
     */
    StringBuilder StrData;
    /**
     * Loop flag for the reader, writer and accept threads; Close clears it.
     */
    boolean Running;
    BluetoothDevice mConnectDevice;

    BTDiscovery mBTDiscovery;
    boolean IsSvr = false;
    BluetoothSocket socket;
    /**
     * Callback from BTDiscovery. Only BTDeivcePair acts, using IsSvr to choose between listening
     * and connecting.
     */
    SocketHandler2 BTDiscoveryHdl = new SocketHandler2() {
        @Override
        public void RecvDataMessage(String Data) {
        }
        @Override
        public void SockConnected() {
        }
        @Override
        public void SockClosed() {}

        @Override
        public void Send(int Type,byte[] Data) {
        }

        @Override
        public void BTDeivcePair(Object btDevice)
        {
            if (IsSvr)
                BeginAccetpt();
            else
                Connect((BluetoothDevice)btDevice);
        }
    };

    public SocketHandler2 _MainHandler;

    /**
     * If there is no adapter, the constructor returns early and leaves _MainHandler and
     * mBTDiscovery unset.
     */
    public BTSocket(Context context, SocketHandler2 handler, Boolean isSvr, String Name, String Address)
    {
        Log.e("IxneRelBT","BTSocket.BTSocket");
        StrData  = new StringBuilder();
        IsSvr = isSvr;
        mAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mAdapter == null) {
            Log.e("IxneRelBT","None BluetoothAdapter");
            return;
        }

        mAdapter.enable();
        _MainHandler = handler;
        mBTDiscovery = new BTDiscovery(context,Name,Address,BTDiscoveryHdl, isSvr);
    }

    /**
     * Blocks on the RFCOMM connect. On failure it reports the close through the handler and
     * returns -1; otherwise it starts the reader and writer and returns 0.
     */
    int Connect(BluetoothDevice device)
    {
        Log.e("IxneRelBT","BTSocket.Connect");
        mConnectDevice = device;
        try {
            socket = mConnectDevice.createRfcommSocketToServiceRecord(MY_UUID_SECURE);
            socket.connect();
        } catch (IOException e) {
            _MainHandler.AsyncSockClosed();
            return -1;
        }

        try{
            mInStream = socket.getInputStream();
            mOutStream = socket.getOutputStream();
        }catch (IOException e)
        {
            _MainHandler.AsyncSockClosed();
            return -1;
        }
        Running = true;
        mReadThread.start();
        mWriteThread.start();
        return 0;
    }

    void BeginAccetpt()
    {
        mAcceptThread.start();
    }

    /**
     * Queues a message for the writer, and RejectPrev drops any unsent messages first. Because the
     * check is size above 20, the queue holds up to 21: with 21 queued, the call returns -1 and
     * the message is dropped. A null message only wakes the writer.
     */
    public int Send(String Msg, boolean RejectPrev)
    {
        Log.e("IxneRelBT","BTSocket.Send");
        int ret_v;
        synchronized (SendList) {
            if (RejectPrev)
                SendList.clear();
            if (SendList.size() > 20)
                return -1;
            if (Msg != null)
                SendList.add(Msg);
            SendList.notify();
            ret_v = 0;
        }
        return ret_v;
    }

    /**
     * Running is cleared before the sockets close, so the blocked accept and read calls fail and
     * their loops then see the flag and end. The notify wakes a writer waiting on an empty queue.
     * Joining a thread that never started returns at once.
     */
    public void Close() {
        Log.e("IxneRelBT","BTSocket.Close");
        if (mBTDiscovery != null)
            mBTDiscovery.Close();
        Running = false;
        try {
            if (mAcceptThread.mServerSocket != null)
                mAcceptThread.mServerSocket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (socket != null)
                socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            if (socket != null)
                socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            if (mInStream != null)
                mInStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            if (mOutStream != null)
                mOutStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        synchronized (SendList) {
            SendList.notify();
        }
        try {
            mAcceptThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {
            mWriteThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {
            mReadThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {
            if (mWriteThread != null)
                mWriteThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads up to 4 KB. Returns -1 on an I/O error or end of stream, 0 when nothing was read, and
     * otherwise the byte count.
     */
    private int readMsg() {
        int r;
        byte[] readbuf=new byte[4*1024];
        try {
            r = mInStream.read(readbuf);
        } catch (IOException e) {
            return -1;
        }
        if (r < 0) {
            Log.e("IxneRel", String.format("NIOSocket======readMsg socket isClosed[%d]", r));
            return -1;
        }
        if (r == 0)
            return 0;
        // Messages are separated by zero bytes
        for(int i=0;i<r;i++) {
            // Each byte becomes one char; a whole message is decoded in mCharSet.
            byte CharVal = readbuf[i];
            if (CharVal == 0) {
                // A zero byte with nothing buffered, such as the leading zero of each frame, emits
                // nothing. For example, the bytes 0, 'h', 'i', 0 yield one message "hi". Encoding
                // with ISO-8859-1 turns each char back into its original byte, so multi-byte
                // characters decode whole.
                if (StrData.length() != 0) {
                    _MainHandler.AsyncRecvMsg(new String(StrData.toString().getBytes(Charset.forName("ISO-8859-1")), mCharSet));
                    StrData = new StringBuilder();
                }
            } else
                StrData.append((char) (CharVal & 0xFF));
        }
        return r;
    }

    /**
     * Runs until Running is cleared or a read fails; a failed read reports a single close.
     */
    private class ReadThread extends java.lang.Thread {
        @Override
        public void run() {
            Log.e("IxneRelBT","BTSocket.ReadThread");
            mAdapter. cancelDiscovery();

            while (Running) {
                if(readMsg()<0) {
                    _MainHandler.AsyncSockClosed();
                    break;
                }
            }
        }
    }

    /**
     * Waits while the queue is empty or no socket exists. On waking, it stops if Running was
     * cleared; otherwise it writes every queued message while holding the lock, so Send blocks
     * until the batch is written.
     */
    private void LoopSendMsg() {

        while (Running)
        {
            synchronized (SendList)
            {
                try {
                    if (Running && (SendList.isEmpty() || socket == null))
                        SendList.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (!Running) {
                    break;
                }
                if (socket == null)
                {
                    Log.e("IxneRel","NIOSocket======LoopSendMsg Connect isNotConnected");
                    continue;
                }
                for (String buff : SendList)
                    SendImpl(buff);
                SendList.clear();
            }
        }
        Log.e("IxneRel","NIOSocket======SendThread Exit");
    }

    /**
     * Skips null and empty strings, so an empty message is never framed. A write failure reports a
     * close through the handler but does not stop the writer loop.
     */
    public void SendImpl(String Buff)
    {
        if ((Buff == null) || (Buff.isEmpty()))
            return;

        // Each message is framed by zero bytes
        try{
            mOutStream.write(0);
            mOutStream.write(Buff.getBytes(mCharSet));
            mOutStream.write(0);
        }catch (IOException | NotYetConnectedException e) {
            e.printStackTrace();
            _MainHandler.AsyncSockClosed();
        }
    }

    private class WriteThread extends java.lang.Thread {
        @Override
        public void run() {
            LoopSendMsg();
        }
    }

    /**
     * Built in a field initializer, so the listening socket is created in both modes. If listening
     * fails here, run() tries again and reports a close when that fails too.
     */
    private class AcceptThread extends java.lang.Thread{
        BluetoothServerSocket mServerSocket;

        public AcceptThread() {
            // Create a new listening server socket
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if(mBluetoothAdapter == null)
                return;
            BluetoothServerSocket tmp = null;
            try {
                tmp = mBluetoothAdapter.listenUsingRfcommWithServiceRecord("\u9886\u9a7e\u5b9d\u76d2", MY_UUID_SECURE);
            } catch (IOException e) {
            }
            mServerSocket = tmp;
        }

        @Override
        public void run() {
            if (BluetoothAdapter.getDefaultAdapter() == null)
                return;

            setName("AcceptThread");
            // Listens again if the constructor could not; a failure here reports a close and ends
            // the thread.
            if (mServerSocket == null) {
                try {
                    mServerSocket = BluetoothAdapter.getDefaultAdapter().listenUsingRfcommWithServiceRecord("\u9886\u9a7e\u5b9d\u76d2", MY_UUID_SECURE);
                } catch (IOException e) {
                    _MainHandler.AsyncSockClosed();
                    return;
                }
            }
            // Sets Running itself, because the server path never goes through Connect.
            Running = true;
            while (Running) {
                try {
                    // accept blocks until a client connects, and after one successful connection
                    // the loop ends. A failed accept reports a close and waits again while Running
                    // holds; Close closes the server socket to end this.
                    socket = mServerSocket.accept();
                    mInStream = socket.getInputStream();
                    mOutStream = socket.getOutputStream();
                    mReadThread.start();
                    mWriteThread.start();
                    break;
                } catch (IOException e) {
                    socket = null;
                }
                if (socket == null)
                {
                    _MainHandler.AsyncSockClosed();
                }
            }
        }
    }
}
