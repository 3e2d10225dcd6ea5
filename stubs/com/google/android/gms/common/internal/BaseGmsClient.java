// Stand-in for Play services' com.google.android.gms.common.internal.BaseGmsClient (the members the app's code uses).
package com.google.android.gms.common.internal;

import android.os.Handler;
import android.os.IInterface;

import java.util.concurrent.atomic.AtomicInteger;

/** A client bound to a Play services service. */
public abstract class BaseGmsClient {
    /** Guards the connection state. */
    public final Object stateLock = new Object();
    /** The connection state; 3 while connecting. */
    public int connectionState;
    /** Set when a bind came back without a binder while connecting. */
    public boolean boundWithoutBinder;
    /** Handles the connection messages on the client's looper. */
    public Handler handler;
    /** Counts connection attempts. */
    public final AtomicInteger connectionCount = new AtomicInteger(0);
    /** Guards the service broker. */
    public final Object brokerLock = new Object();
    /** The service broker, while connected. */
    public IInterface serviceBroker;
}
