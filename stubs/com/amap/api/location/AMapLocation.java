// Stand-in for the AMap location SDK: a location fix. There is no positioning here; the place comes
// from settings (system properties): huanqiuhuilv.lat and huanqiuhuilv.lng (default 39.9042,
// 116.4074) and huanqiuhuilv.city (default 北京市).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private String city;

    public AMapLocation(String provider) {
        super(provider);
    }

    /** This device's location, as the settings give it. */
    public static AMapLocation current() {
        AMapLocation location = new AMapLocation("lbs");
        location.setLatitude(Double.parseDouble(System.getProperty("huanqiuhuilv.lat", "39.9042")));
        location.setLongitude(Double.parseDouble(System.getProperty("huanqiuhuilv.lng", "116.4074")));
        location.city = System.getProperty("huanqiuhuilv.city", "北京市");
        return location;
    }

    public String getCity() {
        return city;
    }
}
