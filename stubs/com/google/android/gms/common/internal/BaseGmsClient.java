// Stand-in for Play services' com.google.android.gms.common.internal.BaseGmsClient (obfuscated member names as the app's code uses them).
package com.google.android.gms.common.internal;

import android.os.Handler;
import android.os.IInterface;

import java.util.concurrent.atomic.AtomicInteger;

/** A client bound to a Play services service. */
public abstract class BaseGmsClient {
    /** Guards the connection state m. */
    public final Object f = new Object();
    /** The connection state; 3 while connecting. */
    public int m;
    /** Set when a bind came back without a binder while connecting. */
    public boolean t;
    /** Handles the connection messages on the client's looper. */
    public Handler e;
    /** Counts connection attempts. */
    public final AtomicInteger v = new AtomicInteger(0);
    /** Guards the service broker h. */
    public final Object g = new Object();
    /** The service broker, while connected. */
    public IInterface h;
}
