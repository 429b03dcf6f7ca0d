package com.NorteTix;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Finds the device named Name (or at Address) among the paired ones or by discovery, pairs it, and
 * reports it by BTDeivcePair on a worker thread (the link connects there). A server reports once
 * the adapter is on, with no device.
 */
public class BTDiscovery extends BroadcastReceiver {
    final Context MyContext;
    final String Name, Address;
    final SocketHandler2 Hdl;
    final boolean IsSvr;
    final BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
    boolean Reported;

    public BTDiscovery(Context context, String Name, String Address, SocketHandler2 hdl, Boolean isSvr) {
        MyContext = context.getApplicationContext();
        this.Name = Name == null ? "" : Name;
        this.Address = Address == null ? "" : Address;
        Hdl = hdl;
        IsSvr = isSvr;
        IntentFilter f = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        f.addAction(BluetoothDevice.ACTION_FOUND);
        f.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        MyContext.registerReceiver(this, f);
        Check();
    }

    boolean IsMine(BluetoothDevice d) {
        return d != null && ((!Name.isEmpty() && Name.equalsIgnoreCase(d.getName())) || Address.equalsIgnoreCase(d.getAddress()));
    }

    void Check() {
        if (Reported || !mAdapter.isEnabled())
            return;
        if (IsSvr) {
            Report(null);
            return;
        }
        for (BluetoothDevice d : mAdapter.getBondedDevices())
            if (IsMine(d)) {
                Report(d);
                return;
            }
        mAdapter.startDiscovery();
    }

    void Report(final BluetoothDevice d) {
        Reported = true;
        mAdapter.cancelDiscovery();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Hdl.BTDeivcePair(d);
            }
        }).start();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        BluetoothDevice d = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction()))
            Check();
        else if (Reported || !IsMine(d))
            return;
        else if (d.getBondState() == BluetoothDevice.BOND_BONDED)
            Report(d);
        else if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction()))
            d.createBond();
    }

    public void Close() {
        mAdapter.cancelDiscovery();
        try {
            MyContext.unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
        }
    }
}
