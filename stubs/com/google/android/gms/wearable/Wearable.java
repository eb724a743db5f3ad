// Stand-in for Google Play services' Wearable entry point: one message channel shared by the
// watch face and the phone's side in this process.
package com.google.android.gms.wearable;

public class Wearable {

    public static final Object API = new Object();
    public static final MessageApi MessageApi = new MessageApi();
}
