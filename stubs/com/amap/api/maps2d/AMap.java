// Stand-in for the AMap 2D map SDK: the map's model. It keeps the camera and the markers; each
// marker is an icon view in the MapView. A tap on a marker goes to the marker-click listener, and
// unless that returns true the marker's info window opens (from the InfoWindowAdapter, else a plain
// title/snippet window); a tap on the info window goes to the info-window-click listener.
package com.amap.api.maps2d;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AMap {

    public interface OnMarkerClickListener {
        /** True when the click is handled; false lets the map open the info window. */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        /** The whole window, or null to use getInfoContents. */
        View getInfoWindow(Marker marker);

        /** The window's content, or null for the default title/snippet window. */
        View getInfoContents(Marker marker);
    }

    /** The app passes none (null): the camera moves at once, with nothing to finish or cancel. */
    public interface CancelableCallback {
    }

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<Marker>();
    private final Map<Marker, MarkerOptions> markerOptions = new HashMap<Marker, MarkerOptions>();
    private final Map<Marker, View> markerViews = new HashMap<Marker, View>();
    private Marker infoWindowMarker;
    private View infoWindow;
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(39.9042, 116.4074), 10, 0, 0);
    private OnMarkerClickListener onMarkerClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;

    private final Marker.Host host = new Marker.Host() {
        @Override
        public void showInfoWindow(Marker marker) {
            if (infoWindowMarker != null) {
                infoWindowMarker.hideInfoWindow();
            }
            infoWindow = buildInfoWindow(marker);
            infoWindowMarker = marker;
            if (infoWindow != null) {
                mapView.addView(infoWindow, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }

        @Override
        public void hideInfoWindow(Marker marker) {
            if (marker == infoWindowMarker) {
                if (infoWindow != null) {
                    mapView.removeView(infoWindow);
                }
                infoWindow = null;
                infoWindowMarker = null;
            }
        }
    };

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    /** 1: normal, 2: satellite. The stand-in draws no map, so nothing changes. */
    public void setMapType(int mapType) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.apply(cameraPosition);
        mapView.requestLayout();
    }

    /** Moves at once (no animation). */
    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(options, host);
        ImageView view = new ImageView(mapView.getContext());
        view.setImageResource(options.getIcon() != null ? options.getIcon().getResourceId()
                : android.R.drawable.ic_menu_mylocation);
        view.setContentDescription(options.getTitle());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker)) {
                    marker.showInfoWindow();
                }
            }
        });
        markers.add(marker);
        markerOptions.put(marker, options);
        markerViews.put(marker, view);
        mapView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return marker;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    private View buildInfoWindow(final Marker marker) {
        View window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
        if (window == null) {
            window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoContents(marker);
        }
        if (window == null) {
            if (TextUtils.isEmpty(marker.getTitle()) && TextUtils.isEmpty(marker.getSnippet())) {
                return null;
            }
            TextView text = new TextView(mapView.getContext());
            text.setText(TextUtils.isEmpty(marker.getSnippet()) ? marker.getTitle()
                    : marker.getTitle() + "\n" + marker.getSnippet());
            text.setTextColor(Color.BLACK);
            text.setBackgroundColor(Color.WHITE);
            text.setPadding(16, 8, 16, 8);
            window = text;
        }
        window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onInfoWindowClickListener != null) {
                    onInfoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        return window;
    }

    /** Places each marker's icon at its point, and the open info window just above its marker. */
    void placeViews(int width, int height) {
        double[] centre = project(cameraPosition.target);
        for (Marker marker : markers) {
            MarkerOptions options = markerOptions.get(marker);
            View view = markerViews.get(marker);
            double[] point = project(marker.getPosition());
            int x = (int) Math.round(width / 2.0 + point[0] - centre[0]);
            int y = (int) Math.round(height / 2.0 + point[1] - centre[1]);
            int left = x - Math.round(options.getAnchorU() * view.getMeasuredWidth());
            int top = y - Math.round(options.getAnchorV() * view.getMeasuredHeight());
            view.layout(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
            if (marker == infoWindowMarker && infoWindow != null) {
                int windowLeft = left + view.getMeasuredWidth() / 2 - infoWindow.getMeasuredWidth() / 2;
                infoWindow.layout(windowLeft, top - infoWindow.getMeasuredHeight(),
                        windowLeft + infoWindow.getMeasuredWidth(), top);
            }
        }
    }

    /** Web Mercator pixel coordinates of a point at the camera's zoom level. */
    private double[] project(LatLng point) {
        double worldSize = 256 * Math.pow(2, cameraPosition.zoom);
        double sinLat = Math.sin(Math.toRadians(point.latitude));
        double x = (point.longitude + 180) / 360 * worldSize;
        double y = (0.5 - Math.log((1 + sinLat) / (1 - sinLat)) / (4 * Math.PI)) * worldSize;
        return new double[]{x, y};
    }
}
