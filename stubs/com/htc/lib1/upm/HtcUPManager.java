/*
 * Stands in for HTC's usage-log manager (com.htc.lib1.upm.HtcUPManager), the UPManager that
 * collects an app's usage events for upload. Nothing is uploaded from here: each event written is
 * kept on the device, appended as one JSON object per line to the app's private file
 * "upm_events" (fields location, domain, event, then package and version, or attributes for
 * keyed values; secure set for secureWrite).
 */
package com.htc.lib1.upm;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class HtcUPManager implements UPManager {
    private static final String TAG = "HtcUPManager";
    private static final String FILE_NAME = "upm_events";

    private static HtcUPManager sInstance = null;

    private final Context mContext;
    private boolean mDebugLog = false;

    private HtcUPManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized HtcUPManager getInstance(Context context) {
        if (sInstance == null)
            sInstance = new HtcUPManager(context);
        return sInstance;
    }

    @Override
    public void write(String location, String domain, String eventName, String packageName, int version) {
        store(event(location, domain, eventName, packageName, version, false));
    }

    @Override
    public void write(String location, String domain, String eventName, String[] keys, String[] values) {
        JSONObject event = event(location, domain, eventName);
        try {
            JSONObject attributes = new JSONObject();
            for (int i = 0; i < keys.length && i < values.length; i++)
                attributes.put(keys[i], values[i]);
            event.put("attributes", attributes);
        } catch (JSONException e) {
            Log.e(TAG, "write: " + e.getMessage());
        }
        store(event);
    }

    @Override
    public void enableDebugLog(boolean enable) {
        mDebugLog = enable;
    }

    @Override
    public void secureWrite(String location, String domain, String eventName, String packageName, int version) {
        store(event(location, domain, eventName, packageName, version, true));
    }

    /**
     * Nothing to switch: this stand-in sends nothing, on any device, and keeps every event.
     */
    @Override
    public void enableSendingOnNonHtcDevice(boolean enableWriteToNonHTCDevice) {
    }

    private JSONObject event(String location, String domain, String eventName) {
        JSONObject event = new JSONObject();
        try {
            event.put("location", location);
            event.put("domain", domain);
            event.put("event", eventName);
        } catch (JSONException e) {
            Log.e(TAG, "event: " + e.getMessage());
        }
        return event;
    }

    private JSONObject event(String location, String domain, String eventName, String packageName,
            int version, boolean secure) {
        JSONObject event = event(location, domain, eventName);
        try {
            event.put("package", packageName);
            event.put("version", version);
            if (secure)
                event.put("secure", true);
        } catch (JSONException e) {
            Log.e(TAG, "event: " + e.getMessage());
        }
        return event;
    }

    private synchronized void store(JSONObject event) {
        String line = event.toString();
        if (mDebugLog)
            Log.d(TAG, "write " + line);
        OutputStream out = null;
        try {
            out = mContext.openFileOutput(FILE_NAME, Context.MODE_APPEND);
            out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e(TAG, "store: " + e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e(TAG, "store: " + e.getMessage());
                }
            }
        }
    }
}
