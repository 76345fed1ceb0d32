// Stand-in for the AMap 2D map SDK: where the map looks (centre point, zoom level). The flat stand-in
// map keeps no tilt or bearing.
package com.amap.api.maps2d.model;

public class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
    }
}
