// Stand-in for the parent TV app's AMap location helper (com.yunos.tv.core.location): the fix comes from the
// system property takeout.location = "lat,lng,cityCode"; unset means no location (error code non-zero).
package com.yunos.tv.core.location;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocationAssist {
    private static final LocationAssist instance = new LocationAssist();

    public interface OnAMapLocationChange {
        void onLocationChanged(AMapLocation location);
    }

    public static class LocationResult {
        private final AMapLocation location;

        LocationResult(AMapLocation location) {
            this.location = location;
        }

        public AMapLocation getLocation() {
            return location;
        }
    }

    private final List<OnAMapLocationChange> listeners = new ArrayList<OnAMapLocationChange>();

    public static LocationAssist getInstance() {
        return instance;
    }

    /**
     * One-shot: reads the setting and then calls the listener on the main thread, unless stopLocation removed it
     * first.
     */
    public void startLocation(final OnAMapLocationChange listener) {
        listeners.add(listener);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AMapLocation location = read();
                if (listeners.remove(listener)) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }

    public void stopLocation(OnAMapLocationChange listener) {
        listeners.removeAll(Collections.singleton(listener));
    }

    public String getLatitude() {
        return getLocation() == null ? "" : String.valueOf(getLocation().getLocation().getLatitude());
    }

    public String getLongitude() {
        return getLocation() == null ? "" : String.valueOf(getLocation().getLocation().getLongitude());
    }

    /** The device's fix as the parent app's location service keeps it: from the setting, null without one. */
    public LocationResult getLocation() {
        AMapLocation location = read();
        return location.getErrorCode() == 0 ? new LocationResult(location) : null;
    }

    private static AMapLocation read() {
        AMapLocation location = new AMapLocation("takeout.location");
        String value = System.getProperty("takeout.location");
        if (value == null || value.trim().isEmpty()) {
            location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
            location.setErrorInfo("no location set");
        } else {
            String[] parts = value.split(",");
            location.setLatitude(Double.parseDouble(parts[0].trim()));
            location.setLongitude(Double.parseDouble(parts[1].trim()));
            location.setCityCode(parts[2].trim());
        }
        return location;
    }
}
