// Stand-in for the AMap 2D map SDK: a marker icon, here a drawable resource.
package com.amap.api.maps2d.model;

public class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
