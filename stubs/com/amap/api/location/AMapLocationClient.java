// Stand-in for com.amap.api.location.AMapLocationClient (AMap location SDK; a fix needs a device): fixes from the amap.data file.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.AMapStubData;

import org.json.JSONObject;

import java.io.IOException;

/**
 * startLocation gives the listener, on the main thread, the fix in the "location" object of the
 * file named by the system property amap.data (see AMapStubData), then one per interval until
 * stopLocation, or just the one when the option says once-only. No file, no "location" or no
 * coordinates gives a fix with a nonzero error code.
 */
public class AMapLocationClient {
    public static final int ERROR_NO_FIX = 1;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            AMapLocationListener target = listener;
            if (target == null) {
                return;
            }
            if (option.isOnceLocation()) {
                stopLocation();
            } else {
                handler.postDelayed(this, option.getInterval());
            }
            target.onLocationChanged(currentFix());
        }
    };

    /**
     * The context is ignored here, while the SDK's client uses it to reach the device's location
     * services.
     */
    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        handler.removeCallbacks(deliver);
        handler.post(deliver);
    }

    public void stopLocation() {
        handler.removeCallbacks(deliver);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation currentFix() {
        AMapLocation fix = new AMapLocation("amap.data");
        try {
            JSONObject location = AMapStubData.read().optJSONObject("location");
            if (location == null || !location.has("latitude") || !location.has("longitude")) {
                throw new IOException("no location in " + System.getProperty(AMapStubData.PROPERTY));
            }
            fix.setLatitude(location.getDouble("latitude"));
            fix.setLongitude(location.getDouble("longitude"));
            if (option.isNeedAddress()) {
                fix.setAddress(location.optString("address"));
                fix.setAoiName(location.optString("aoiName"));
                fix.setCity(location.optString("city"));
            }
            fix.setTime(System.currentTimeMillis());
        } catch (Exception e) {
            fix.setErrorCode(ERROR_NO_FIX);
            fix.setErrorInfo(e.getMessage());
        }
        return fix;
    }
}
