/*
 * Lets the user choose a shop's coordinates on a 2D map. A marker is redrawn at the camera center
 * on every camera move, and a single location fix recenters the map at maximum zoom; locating
 * starts only after fine-location permission is confirmed or granted. Input arrives as an
 * EditShopInfoParams parcelable under "EditShopInfo_Params". Submitting writes the current
 * center's latitude and longitude into it and forwards it to the shop-hours page. The map view
 * must receive the activity's create, resume, pause, save and destroy calls, and onDestroy stops
 * and releases the location client.
 */
package com.pritelor.shop.android.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.pritelor.common.util.ContextUtil;
import com.pritelor.common.util.LogUtil;
import com.pritelor.shop.android.AppPageDispatch;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity;
import com.pritelor.shop.android.model.EditShopInfoParams;

public class EditShopLocationActivity extends PriteLorBaseActivity{
    /**
     * Request code shared by the initial check, the rationale dialog's re-request and
     * onRequestPermissionsResult; all three must match or a grant never starts locating.
     */
    private static final int LocationCode = 11;
    /**
     * Built lazily the first time the rationale is needed, then reused for every later show.
     */
    private Dialog permissionDialog;
    /**
     * Created on the first initLocationClient call, and stopped, destroyed and nulled in
     * onDestroy.
     */
    private AMapLocationClient mLocationClient = null;// 定位发起端
    @BindView(R.id.location_mapview)
    MapView shopMap;
    @BindView(R.id.location_submit)
    TextView submit;
    private AMap aMap;
    /**
     * Point that will be submitted: starts as the initial camera target and is replaced by each
     * camera change and by each usable location fix.
     */
    private LatLng latLng;
    private EditShopInfoParams intentParams;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_edit_shoplocation;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        intentParams = getIntent().getParcelableExtra("EditShopInfo_Params");
        if(intentParams == null){
            toast("参数错误");
            finish();
        }else{
            setActionbarTitle("店铺信息");
            // The MapView needs onCreate, with the saved state, before getMap is called.
            shopMap.onCreate(savedInstanceState);
            if (aMap == null) {
                aMap = shopMap.getMap();
            }
            // Seeding from the camera target means submit has a point even if the user never moves
            // the map and no fix arrives.
            latLng = aMap.getCameraPosition().target;
            updateMarker();
            aMap.setOnCameraChangeListener(new MapCameraChanged());
            // Returning true consumes marker taps, so the map's default marker handling never
            // runs.
            aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    return true;
                }
            });
            submit.setOnClickListener(new ShopClick());
            // Only a true result starts locating here; otherwise the permission callbacks below
            // take over.
            if(baseCheckPermission(Manifest.permission.ACCESS_FINE_LOCATION,LocationCode)){
                shopMap.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A page left within the delay creates no client that nothing destroys.
                        if (isAlive()) {
                            initLocationClient();
                        }
                    }
                },200);
            }
        }
    }

    /**
     * Reuses an existing client, so a second call (e.g. after a permission grant) adds no second
     * listener. Each call applies a fresh option (high accuracy, mock locations off, 10000 ms HTTP
     * timeout) and starts locating again.
     */
    private void initLocationClient(){
        if(mLocationClient == null){
            mLocationClient = new AMapLocationClient(getApplicationContext());
            mLocationClient.setLocationListener(new MainLocationChanged());
        }
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        mLocationOption.setMockEnable(false);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setHttpTimeOut(10000);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }

    @Override
    public void onNotShowRequestPermission(int code) {
        switch (code){
            case LocationCode:
                if (permissionDialog == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("提示");
                    builder.setMessage("获取当前位置信息需要定位权限");
                    builder.setNegativeButton("取消", null);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ContextUtil.safeDismissDialog(permissionDialog, EditShopLocationActivity.this);
                            ActivityCompat.requestPermissions(
                                    EditShopLocationActivity.this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    LocationCode);
                        }
                    });
                    permissionDialog = builder.create();
                }
                ContextUtil.safeShowDialog(permissionDialog, EditShopLocationActivity.this);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A request returning empty arrays is ignored entirely, including the delegation to super
        // for other codes.
        if (permissions.length > 0 && grantResults.length > 0) {
            switch (requestCode) {
                case LocationCode:
                    // Only the first result is read because this code requests a single
                    // permission.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        initLocationClient();
                    } else {
                        snackShow("无法获取当前位置信息，请在设备的设置中开启app的定位权限");
                    }
                    break;
                default:
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    break;
            }
        }
    }

    /**
     * Clearing first removes everything on the map, so exactly one marker exists afterward, at
     * latLng.
     */
    private void updateMarker(){
        aMap.clear();
        // 告诉地图状态改变,更新地图中心点定位点
        BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.ic_edit_shoplocation);
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(latLng);
        markerOption.icon(bd);
        markerOption.title("");
        aMap.addMarker(markerOption).setVisible(true);
    }



    @Override
    protected void onResume() {
        if(shopMap != null){
            shopMap.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if(shopMap != null){
            shopMap.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if(shopMap != null){
            shopMap.onSaveInstanceState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // The client is stopped and released before the map view is destroyed.
        if(mLocationClient != null){
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
        if(shopMap != null){
            shopMap.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onUploadShopInfo(boolean success) {
        if(success){
            finish();
        }
    }

    private class ShopClick implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.location_submit:
                    // latLng is always set by init, so these reads have a value even if the map
                    // was never moved.
                    intentParams.setLat(latLng.latitude);
                    intentParams.setLng(latLng.longitude);
                    AppPageDispatch.startEditShopHours(
                            EditShopLocationActivity.this,
                            intentParams);
                    break;
            }
        }
    }
    /**
     * Handling both the in-progress and the finished move keeps the marker on the center during a
     * drag and settles it on the final target.
     */
    private class MapCameraChanged implements AMap.OnCameraChangeListener{
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
            latLng = cameraPosition.target;
            updateMarker();
        }

        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) {
            latLng = cameraPosition.target;
            updateMarker();
        }
    }

    private class MainLocationChanged implements AMapLocationListener{

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if(mLocationClient != null){
                mLocationClient.stopLocation();
            }
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0 ) {
                LogUtil.d("onLocationChanged:" + aMapLocation.toString());
                double lng = aMapLocation.getLongitude();
                double lat = aMapLocation.getLatitude();
                // A successful fix is applied only when the converter reports the point as
                // covered; otherwise it is dropped with no message.
                boolean isAMapDataAvailable = CoordinateConverter.isAMapDataAvailable(lat, lng);
                if(isAMapDataAvailable) {
                    latLng = new LatLng(lat,lng);
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng,aMap.getMaxZoomLevel()));
                    updateMarker();
                }
            } else if (aMapLocation != null && aMapLocation.getErrorCode() == 12){
                snackShow("无法获取当前位置信息，请在设备的设置中开启app的定位权限");
            }else{
                // With a null location, only the prefix is shown; otherwise the error code and
                // info are appended as "code: info".
                String errText = "定位失败," + ((aMapLocation == null) ? "" : aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo());
                LogUtil.e("onLocationChanged",errText);
                snackShow("无法获取当前位置信息");
            }
        }
    }

}
