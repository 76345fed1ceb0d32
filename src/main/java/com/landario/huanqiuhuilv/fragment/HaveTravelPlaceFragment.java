/*
 * Shows the user's visited places on a map, with one marker per diary destination plus a marker at
 * the current location. onActivityCreated builds the MapView in code, sets up marker, info-window
 * and click handling, starts a location lookup and sends the diary request. The two results can
 * arrive in either order, and each adds its own markers. Diary markers carry a Bundle with id and
 * pic: the info window reads it to show the picture, and a click on the window uses it to open the
 * diary. The MapView's lifecycle is driven from this fragment's onResume, onPause and
 * onDestroyView.
 */
package com.landario.huanqiuhuilv.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.bumptech.glide.Glide;
import com.common.base.HttpRequestFragment;
import com.common.net.NetWorkTask;
import com.common.ui.customimageview.CircleImageView;
import com.common.until.LLog;
import com.google.gson.Gson;
import com.landario.huanqiuhuilv.R;
import com.landario.huanqiuhuilv.activity.MeiLiShiGuangActivity;
import com.landario.huanqiuhuilv.activity.TravelDetailActivity;
import com.landario.huanqiuhuilv.app.AMapHelper;
import com.landario.huanqiuhuilv.net.NetInterface;
import com.landario.huanqiuhuilv.net.model.DiaryList;

/**
 * 美丽时光--已去过的地方
 */

public class HaveTravelPlaceFragment extends HttpRequestFragment {

    MeiLiShiGuangActivity activity;
    final String TAG = "HaveTravelPlaceFragment";
    //地图相关
    MapView mMapView = null;
    AMap mAMap = null;
    /**
     * Marker for the current location, set in the location callback; getInfoWindow compares
     * against it to skip the custom window.
     */
    Marker localMarker;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MeiLiShiGuangActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_travel_place_map, container, false);
        initTitle(view);
        initView(view);
        return view;
    }

    private void initTitle(View view) {

    }

    private void initView(View view) {

    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView works here because onCreateView has already returned the inflated layout.
        RelativeLayout mapViewRL = (RelativeLayout) getView().findViewById(R.id.map_view_container);
        mMapView = new MapView(this.activity);
        mapViewRL.addView(mMapView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        //创建地图
        mMapView.onCreate(savedInstanceState);
        //获取到地图实例
        mAMap = mMapView.getMap();
        mAMap.setMapType(1);  //设置地图显示方式
        mAMap.getUiSettings().setMyLocationButtonEnabled(false);
        mAMap.getUiSettings().setZoomControlsEnabled(false);

        mAMap.moveCamera(CameraUpdateFactory.zoomTo(4));//设置可视区域默认缩小级别

        mAMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                LLog.e(TAG, "onMarkerClick~~~~~" + marker.isInfoWindowShown());
                // Returning false leaves the map's default click handling in place.
                return false;
            }
        });
        mAMap.setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                LLog.e(TAG, "onInfoWindowClick~~~~~");
                Bundle info;
                info = (Bundle) marker.getObject();
                // The location marker's default window has no diary to open.
                if (info == null) {
                    return;
                }
                // Opens the diary whose id getHadTravelPlace stored on the marker.
                Intent intent = new Intent(activity, TravelDetailActivity.class);
                intent.putExtra("id", info.getString("id"));
                startActivity(intent);
            }
        });

        mAMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {

            @Override
            public View getInfoWindow(Marker marker) {
                LLog.e(TAG, "getInfoWindow~~~~~");
                View infoWindow = null;
                // Only diary markers get the custom window. For localMarker null is returned, and
                // getInfoContents also returns null, so the map falls back to its default window
                // with the city title.
                if (!marker.equals(localMarker)) {
                    // This is the Bundle set by setMaker, which must be on the marker before the
                    // window is requested.
                    Bundle info = (Bundle) marker.getObject();
                    infoWindow = activity.getLayoutInflater().inflate(
                            R.layout.travel_make_on_map_window, null, false);

                    ImageView pic = (ImageView) infoWindow.findViewById(R.id.pic);
                    // The picture is the diary's pic, and the avatar is the signed-in user's, the
                    // same for every marker.
                    Glide.with(HaveTravelPlaceFragment.this)
                            .load(info.getString("pic"))
                            .centerCrop()
                            .into(pic);

                    CircleImageView avatar = (CircleImageView) infoWindow.findViewById(R.id.avatar);
                    Glide.with(HaveTravelPlaceFragment.this)
                            .load(activity.app.user.getAvatar())
                            .centerCrop()
                            .into(avatar);
                }
                return infoWindow;

            }

            @Override
            public View getInfoContents(Marker marker) {
                LLog.e(TAG, "getInfoContents~~~~~");
                return null;
            }
        });

        activity.app.mapHelper.getLocation(new AMapHelper.LocationListner() {
            @Override
            public void getLocation(AMapLocation amapLocation) {
                // The position comes from the AMapHelper.lat and lng strings, not from
                // amapLocation; only the city title comes from the callback's location.
                LatLng cur_loc = new LatLng(Double.parseDouble(AMapHelper.lat), Double.parseDouble(AMapHelper.lng));
                localMarker = mAMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                        .position(cur_loc).title(amapLocation.getCity()));
                // Centres on the current location over one second, at zoom 4 with no tilt or
                // bearing.
                mAMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(cur_loc, 4, 0, 0)), 1000, null);
            }
        });
        // Sent without waiting for the location, so diary markers may appear before or after the
        // location marker.
        getHadTravelPlace();
    }

    /**
     * 获取已经去过的地方
     */
    private void getHadTravelPlace() {
        doHttpRequest(new NetWorkTask(1, "", NetInterface.my_beautiful_time,
                new String[]{"session_id"},
                new String[]{activity.app.user.getSessionId()},
                new NetWorkTask.OnTaskDoneCallBack() {
                    @Override
                    public void onTaskDoneSucess(String raw_res, int taskId, String taskTag) {
                        Gson gson = new Gson();
                        DiaryList diaryList = gson.fromJson(raw_res, DiaryList.class);
                        if (diaryList.getErr_code() == 0) {
                            // Each diary becomes one marker; its id and pic go into the Bundle
                            // that the info window and its click handler read.
                            for (DiaryList.DataEntity data : diaryList.getData()) {
                                Bundle bundle = new Bundle();
                                bundle.putString("id", data.getID());
                                bundle.putString("pic", data.getPic());
                                // Coordinates arrive as strings and are parsed here; a non-numeric
                                // value makes parseDouble throw inside the callback.
                                Double latitude = Double.parseDouble(data.getDestination().getLatitude());
                                Double longitude = Double.parseDouble(data.getDestination().getLongitude());
                                setMaker(latitude, longitude, bundle);
                            }
                        } else {
                            activity.showTipDialog(diaryList.getErr_msg(), -1);
                        }
                    }

                    @Override
                    public void onTaskDoneFail(String raw_res, int taskId, String taskTag) {
                        activity.showToast("失败");
                    }
                }));
    }

    /**
     * Adds a draggable marker with a fixed icon and title, attaches the diary Bundle and opens its
     * info window at once.
     */
    private void setMaker(Double latitude, Double longitude, Bundle data) {
        LatLng point = new LatLng(latitude, longitude);
        // 构建 Marker 图标
        BitmapDescriptor BDesc = BitmapDescriptorFactory
                .fromResource(R.mipmap.location_pupo);
        // 构建 MarkerOption，用于在地图上添加 Marker
        MarkerOptions option = new MarkerOptions().title("11").snippet("11")
                .position(point).draggable(true).icon(BDesc);
        // 在地图上添加 Marker，并显示
        Marker marker = mAMap.addMarker(option);
        // Must come before showInfoWindow, since getInfoWindow reads this object to build the
        // window.
        marker.setObject(data);
        marker.showInfoWindow();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the map along with the view; onActivityCreated creates a new MapView for the
        // next view.
        mMapView.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        //activity重新绘制后重新display地图
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        //地图暂停，不再接受地图的数据
        mMapView.onPause();
    }
}
