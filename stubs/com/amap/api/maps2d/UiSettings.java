// Stand-in for the AMap 2D map SDK: the map's own controls. The stand-in map draws no controls, so
// the choices change nothing.
package com.amap.api.maps2d;

public class UiSettings {

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
