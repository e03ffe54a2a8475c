/*
 * Stand-in for the AMap (高德) location SDK's AMapLocation, which no registry serves: a fix with
 * latitude, longitude and the extras the app reads ("desc" the address, "citycode").
 */
package com.amap.api.location;

import android.location.Location;
import android.os.Bundle;

public class AMapLocation extends Location {
    public AMapLocation(String provider, double latitude, double longitude, String desc, String cityCode) {
        super(provider);
        setLatitude(latitude);
        setLongitude(longitude);
        Bundle extras = new Bundle();
        extras.putString("desc", desc);
        extras.putString("citycode", cityCode);
        setExtras(extras);
    }
}
