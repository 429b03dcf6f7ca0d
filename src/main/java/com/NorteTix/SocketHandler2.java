package com.NorteTix;

import android.os.Handler;
import android.os.Looper;

/** Events of a socket link; the Async forms hand them to the main thread. */
public abstract class SocketHandler2 extends Handler {
    public SocketHandler2() {
        super(Looper.getMainLooper());
    }

    public abstract void RecvDataMessage(String Data);

    public abstract void SockConnected();

    public abstract void SockClosed();

    public abstract void Send(int Type, byte[] Data);

    public abstract void BTDeivcePair(Object btDevice);

    public void AsyncRecvMsg(final String Data) {
        post(new Runnable() {
            @Override
            public void run() {
                RecvDataMessage(Data);
            }
        });
    }

    public void AsyncSockClosed() {
        post(new Runnable() {
            @Override
            public void run() {
                SockClosed();
            }
        });
    }
}
