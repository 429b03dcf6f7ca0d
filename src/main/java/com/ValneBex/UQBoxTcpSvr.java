package com.ValneBex;

import com.AndKernel.CCalcResults;
import com.RaldaTo.CAutoApp;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.LinkedList;

/**
 * TCP link of the box to the server named in the startup reply. Frames: int type, int length, bytes;
 * type 0 is JSON text (first {uid, IMEI, IMSI}, then each result), type 1 a stored test. Reconnects every 5 s.
 */
public class UQBoxTcpSvr {
	static final UQBoxTcpSvr Self = new UQBoxTcpSvr();
	public String IMEI = "", IMSI = "";
	String Host = "";
	int Port;
	volatile boolean Running;
	Socket Sock;
	final LinkedList<byte[]> SendList = new LinkedList<>();

	public static UQBoxTcpSvr Instance() {
		return Self;
	}

	public void SetHostName(String host, int port) {
		Host = host;
		Port = port;
	}

	public synchronized void StartWorking(String host) {
		if (!host.isEmpty())
			Host = host;
		if (Running || Host.isEmpty() || Port <= 0)
			return;
		Running = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				Loop();
			}
		}, "UQBoxTcpSvr").start();
	}

	public synchronized void StopRunning() {
		Running = false;
		synchronized (SendList) {
			SendList.clear();
			SendList.notifyAll();
		}
		try {
			if (Sock != null)
				Sock.close();
		} catch (Exception e) {
		}
	}

	public void NofifyCalcResults(CCalcResults r) {
		Send(0, JSON.toJSONBytes(r));
	}

	/** Queues one frame; at most 20 wait, the oldest is dropped. */
	public void Send(int Type, byte[] Data) {
		if (!Running || Data == null)
			return;
		synchronized (SendList) {
			if (SendList.size() >= 20)
				SendList.removeFirst();
			SendList.add(ByteBuffer.allocate(8 + Data.length).putInt(Type).putInt(Data.length).put(Data).array());
			SendList.notifyAll();
		}
	}

	void Loop() {
		while (Running) {
			try (Socket s = new Socket()) {
				Sock = s;
				s.connect(new InetSocketAddress(Host, Port), 10000);
				OutputStream o = s.getOutputStream();
				JSONObject hello = new JSONObject();
				hello.put("uid", CAutoApp.PhoneId);
				hello.put("IMEI", IMEI);
				hello.put("IMSI", IMSI);
				byte[] h = JSON.toJSONBytes(hello);
				o.write(ByteBuffer.allocate(8 + h.length).putInt(0).putInt(h.length).put(h).array());
				while (Running) {
					byte[] f;
					synchronized (SendList) {
						while (Running && SendList.isEmpty())
							SendList.wait();
						if (!Running)
							break;
						f = SendList.removeFirst();
					}
					o.write(f);
					o.flush();
				}
			} catch (Exception e) {
			}
			synchronized (SendList) {
				try {
					if (Running)
						SendList.wait(5000);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}
}
