// Stand-in for the AMap 2D map SDK: a marker on the map, carrying an object of the app's choice.
// Its map (the stand-in AMap, as Host) shows and hides its info window.
package com.amap.api.maps2d.model;

public class Marker {

    /** The map that shows this marker. */
    public interface Host {
        void showInfoWindow(Marker marker);

        void hideInfoWindow(Marker marker);
    }

    private final MarkerOptions options;
    private final Host host;
    private Object object;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options, Host host) {
        this.options = options;
        this.host = host;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public String getSnippet() {
        return options.getSnippet();
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    /** Shows this marker's info window; the map shows one info window at a time. */
    public void showInfoWindow() {
        host.showInfoWindow(this);
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        if (infoWindowShown) {
            infoWindowShown = false;
            host.hideInfoWindow(this);
        }
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
