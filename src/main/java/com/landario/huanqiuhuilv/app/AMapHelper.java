package com.landario.huanqiuhuilv.app;

import com.amap.api.location.AMapLocation;

/**
 * 定位: asks the location SDK for this device's location, keeps it in lat and lng and hands it to
 * the listener.
 */
public class AMapHelper {
    /**
     * The last location, as decimal degrees in strings. Null until getLocation has run.
     */
    public static String lat;
    public static String lng;

    public void getLocation(LocationListner listener) {
        AMapLocation amapLocation = AMapLocation.current();
        lat = String.valueOf(amapLocation.getLatitude());
        lng = String.valueOf(amapLocation.getLongitude());
        listener.getLocation(amapLocation);
    }

    public interface LocationListner {
        void getLocation(AMapLocation amapLocation);
    }
}
