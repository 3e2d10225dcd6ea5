// Stand-in for Play services' com.google.android.gms.common.api.Scope: only what the app's code calls.
package com.google.android.gms.common.api;

/** A permission an API client asks the user for, by name. */
public final class Scope {
    public final int version;
    public final String name;

    public Scope(int version, String name) {
        this.version = version;
        this.name = name;
    }
}
