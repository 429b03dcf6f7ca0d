package com.NorteTix;

import java.io.FileOutputStream;
import java.util.ArrayDeque;

/**
 * The box's status LED: steps (LED pattern, ms) shown one after the other by a worker thread, the
 * LED off ("0") when none is left. The pattern is written to the LED driver's control file.
 */
public class CFuncLedStatus {
    static CFuncLedStatus Self;
    static final String LedFile = "/sys/class/leds/uqbox/brightness";
    final ArrayDeque<Object[]> Steps = new ArrayDeque<>();

    public static synchronized CFuncLedStatus Instance() {
        if (Self == null) {
            Self = new CFuncLedStatus();
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    Self.Run();
                }
            }, "CFuncLedStatus");
            t.setDaemon(true);
            t.start();
        }
        return Self;
    }

    static void Write(String Led) {
        try (FileOutputStream o = new FileOutputStream(LedFile)) {
            o.write(Led.getBytes());
        } catch (Exception e) {
            // no LED on this device
        }
    }

    void Run() {
        try {
            while (true) {
                Object[] s;
                synchronized (Steps) {
                    while (Steps.isEmpty()) Steps.wait();
                    s = Steps.peek();
                }
                Write((String) s[0]);
                Thread.sleep((Integer) s[1]);
                synchronized (Steps) {
                    Steps.remove(s);
                    if (Steps.isEmpty()) Write("0");
                }
            }
        } catch (InterruptedException e) {
            Write("0");
        }
    }

    /** Shows Led for ms next, dropping the steps still waiting. */
    public void Led(String Led, int ms) {
        synchronized (Steps) {
            Object[] Cur = Steps.peek();
            Steps.clear();
            if (Cur != null) Steps.add(Cur);
            Steps.add(new Object[]{Led, ms});
            Steps.notify();
        }
    }

    /** Shows Led for ms after the steps waiting. */
    public void LedForceWait(String Led, int ms) {
        synchronized (Steps) {
            Steps.add(new Object[]{Led, ms});
            Steps.notify();
        }
    }

    public int LedWaitNum() {
        synchronized (Steps) {
            return Steps.size();
        }
    }
}
