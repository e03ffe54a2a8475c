/*
 * Stand-in for the AMap location SDK's LocationManagerProxy (the old API the app calls), whose
 * positioning cloud can't be reached here. It delivers the fix held in `fix` to each listener on
 * the main looper, once, soon after requestLocationUpdates (unless removeUpdates or destory comes
 * first). Set `fix` to another place (or null for no fix) before the request.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationManagerProxy {
    /** The device's place: 上海人民广场 unless set otherwise; null means no fix is found. */
    public static AMapLocation fix = new AMapLocation("lbs", 31.2304, 121.4737, "上海市黄浦区人民大道200号", "021");

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapLocationListener> listeners = new ArrayList<AMapLocationListener>();

    private LocationManagerProxy() {
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy();
    }

    public void requestLocationUpdates(String provider, final long minTime, float minDistance,
            final AMapLocationListener listener) {
        listeners.add(listener);
        final AMapLocation location = fix;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listeners.contains(listener) && location != null) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }

    public void removeUpdates(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    public void destory() {
        listeners.clear();
        handler.removeCallbacksAndMessages(null);
    }
}
