/*
 * Lets the user pick a province, city and district and type a street address, then passes the
 * three ids and the text on to the next shop-editing page. Two inputs arrive in either order: the
 * region tree, loaded by CityBuildUtil into `listener`, and an AMap location fix, started about
 * 200 ms after init once location permission is held. Whichever of them comes second starts
 * GetIndexTask. That task matches the located province, city and district names against the tree
 * to preset the ids, the label and the picker's start indexes, then builds the picker. If no fix
 * exists, the picker is built from the current indexes straight away. checkInfo decides whether
 * submit is enabled after each change.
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.pritelor.common.util.ContextUtil;
import com.pritelor.common.util.LogUtil;
import com.pritelor.common.util.ThreadPoolAsyncTask;
import com.pritelor.shop.android.AppPageDispatch;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity;
import com.pritelor.shop.android.interfaces.CityBuildListener;
import com.pritelor.shop.android.model.CityBean;
import com.pritelor.shop.android.model.EditShopInfoParams;
import com.pritelor.shop.android.util.CityBuildUtil;
import com.bigkoo.pickerview.OptionsPickerView;

import java.util.ArrayList;

public class EditShopAddressActivity extends PriteLorBaseActivity {
    /**
     * Request code shared by the permission check in init, the re-request from the explanation
     * dialog and the branch in onRequestPermissionsResult.
     */
    private static final int LocationCode = 11;
    @BindView(R.id.shopprovincelayout)
    View provinceLayout;
    @BindView(R.id.shopprovince)
    TextView shopProvince;
    @BindView(R.id.addrdetail)
    EditText shopAddress;
    @BindView(R.id.edit_submit)
    TextView submit;
    /**
     * Label built by GetIndexTask by joining the matched province, city and district names; it is
     * shown in shopProvince once the task ends.
     */
    private String address;
    /**
     * Text typed in the address box with spaces removed, sent as addr on submit.
     */
    private String addressStr;
    private EditShopInfoParams intentParams;
    /**
     * An id of 0 means nothing is chosen yet. Location matching only starts while all three are at
     * most 0, so it never overwrites a manual pick.
     */
    private int proId = 0;
    private int cityId = 0;
    private int areaId = 0;
    /**
     * Start positions for the picker's three wheels; they stay 0 unless GetIndexTask finds
     * matches.
     */
    private int defaultProIndex, defaultCityIndex, defaultAreaIndex;
    private OptionsPickerView cityPickerView;
    private AMapLocation mapLocation;
    private AMapLocationClient mLocationClient = null;
    /**
     * Set before GetIndexTask starts and cleared in onPostExecute, so the tree callback and the
     * location callback cannot both start a task at once.
     */
    private boolean getIndexTaskRunning = false;
    private ArrayList<CityBean> provinceList;
    private ArrayList<ArrayList<CityBean>> cityList;
    private ArrayList<ArrayList<ArrayList<CityBean>>> areaList;
    private CityBuildListener listener = new CityBuildListener() {
        @Override
        public void onSuccess(ArrayList<CityBean> proList, ArrayList<ArrayList<CityBean>> cList, ArrayList<ArrayList<ArrayList<CityBean>>> aList) {
            if (isAlive()) {
                provinceList = proList;
                cityList = cList;
                areaList = aList;
                // A fix that arrived before the tree could not be matched then, so matching runs
                // here; in every other case the picker is built at once.
                if (!getIndexTaskRunning && proId <= 0 && cityId <= 0 && areaId <= 0 && mapLocation != null) {
                    getIndexTaskRunning = true;
                    new GetIndexTask().executeThreadPool();
                } else {
                    initPickerView();
                }
            }
        }
    };
    private Dialog permissionDialog;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_edit_shopaddress;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        intentParams = getIntent().getParcelableExtra("EditShopInfo_Params");
        if (intentParams == null) {
            toast("参数错误");
            finish();
        } else {
            setActionbarTitle("店铺信息");
            shopAddress.addTextChangedListener(new AddressCheck());
            CityBuildUtil.Instance.getCityInfo(this, listener);
            // On a grant reported later to onRequestPermissionsResult, the client is started there
            // instead of here.
            if (baseCheckPermission(Manifest.permission.ACCESS_FINE_LOCATION, LocationCode)) {
                shopAddress.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A page left within the delay creates no client that nothing destroys.
                        if (isAlive()) {
                            initLocationClient();
                        }
                    }
                }, 200);
            }
        }
    }

    /**
     * A second call, e.g. from init and then from a permission grant, reuses the same client and
     * only resets its options and restarts it. Mock locations are refused and the network timeout
     * is 10 s.
     */
    private void initLocationClient() {
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(getApplicationContext());
            mLocationClient.setLocationListener(new AddressLocationChanged());
        }
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        mLocationOption.setMockEnable(false);
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setHttpTimeOut(10000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    @Override
    public void onNotShowRequestPermission(int requestCode) {
        // The dialog is built once and reused; its positive button asks for the location
        // permission again, and the answer comes back to onRequestPermissionsResult.
        if (requestCode == LocationCode) {
            if (permissionDialog == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提示");
                builder.setMessage("获取当前位置信息需要定位权限");
                builder.setNegativeButton("取消", null);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ContextUtil.safeDismissDialog(permissionDialog, EditShopAddressActivity.this);
                        //先请求权限 然后在结果回调里加载数据
                        ActivityCompat.requestPermissions(EditShopAddressActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LocationCode);
                    }
                });
                permissionDialog = builder.create();
            }
            ContextUtil.safeShowDialog(permissionDialog, this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A result with empty arrays, as when the request is interrupted, is ignored for every
        // request code.
        if (permissions.length > 0 && grantResults.length > 0) {
            switch (requestCode) {
                case LocationCode:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        //获取当前位置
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

    @OnClick({R.id.shopprovincelayout, R.id.edit_submit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shopprovincelayout:
                // If the tree has not loaded yet, it is requested again; `listener` then builds
                // the picker, and the user must tap again to open it.
                if (cityPickerView != null) {
                    ContextUtil.hideKeyboard(this);
                    cityPickerView.show();
                } else {
                    CityBuildUtil.Instance.getCityInfo(this, listener);
                    snackShow("省市区数据正在加载……");
                }
                break;
            case R.id.edit_submit:
                // Forwards the typed address and the three ids; this page finishes only when
                // onUploadShopInfo reports success.
                intentParams.setAddr(addressStr);
                intentParams.setProId(proId);
                intentParams.setCityId(cityId);
                intentParams.setAreaId(areaId);
                AppPageDispatch.startEditShopLocation(this, intentParams);
                break;
        }
    }

    /**
     * Needs a non-null mapLocation, which holds because its only caller checked it. A single
     * district is taken as is. Otherwise the first district whose name contains the located
     * district name wins; for example, with five entries and a match at index 3, defaultAreaIndex
     * becomes 3 and that name is appended to address. If nothing matches, areaId and the index
     * keep their old values.
     */
    private void getDistrict(int proIndex, int cityIndex, ArrayList<ArrayList<ArrayList<CityBean>>> areaList) {
        ArrayList<CityBean> currentDisList = areaList.get(proIndex).get(cityIndex);
        if (currentDisList != null && currentDisList.size() > 0 && !TextUtils.isEmpty(mapLocation.getDistrict())) {
            if (currentDisList.size() == 1) {
                defaultAreaIndex = 0;
                areaId = currentDisList.get(0).getId();
                address += currentDisList.get(0).getName();
            } else {
                for (int i = 0; i < currentDisList.size(); i++) {
                    if (currentDisList.get(i).getName().contains(mapLocation.getDistrict())) {
                        defaultAreaIndex = i;
                        areaId = currentDisList.get(i).getId();
                        address += currentDisList.get(i).getName();
                        break;
                    }
                }
            }
        }
    }

    private void checkInfo() {
        // Submit needs non-empty text and at least one id above 0. A single chosen level is
        // enough.
        if (TextUtils.isEmpty(addressStr) || (proId <= 0 && cityId <= 0 && areaId <= 0)) {
            submit.setEnabled(false);
        } else {
            submit.setEnabled(true);
        }
    }

    /**
     * Each call builds a new picker that replaces the previous one and starts at the default
     * indexes. A selection overwrites all three ids and the label from the chosen entries, then
     * rechecks submit.
     */
    private void initPickerView() {
        OptionsPickerView.Builder builder = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View view) {
                CityBean selectedProvince = provinceList.get(options1);
                CityBean selectedCity = cityList.get(options1).get(option2);
                CityBean selectedArea = areaList.get(options1).get(option2).get(options3);
                proId = selectedProvince.getId();
                cityId = selectedCity.getId();
                areaId = selectedArea.getId();
                String address = selectedProvince.getName();
                address += selectedCity.getName();
                address += selectedArea.getName();
                shopProvince.setText(address);
                checkInfo();
            }
        });
        builder.setContentTextSize(20).
                setTitleText("选择城市")
                .setCyclic(false, false, false)
                .setOutSideCancelable(true)
                .setSelectOptions(defaultProIndex, defaultCityIndex, defaultAreaIndex);
        cityPickerView = builder.build();
        cityPickerView.setPicker(provinceList, cityList, areaList);
    }

    @Override
    protected void onUploadShopInfo(boolean isSuccess) {
        if (isSuccess) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the location client if one was ever created; the delayed start in init skips
        // creating one once the page is no longer alive.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        super.onDestroy();
    }

    private class AddressCheck implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Typing "a b" makes this call setText("ab"), which fires the watcher again. The
            // nested call moves the cursor to the end and runs checkInfo, so the outer call
            // returns early.
            if (shopAddress != null && shopAddress.getText() != null) {
                addressStr = shopAddress.getText().toString();
                if (addressStr.length() > 0) {
                    if (addressStr.contains(" ")) {
                        shopAddress.setText(addressStr.replaceAll(" ", ""));
                        return;
                    } else {
                        shopAddress.setSelection(addressStr.length());
                    }
                }
            }
            checkInfo();
        }
    }

    /**
     * Runs the name matching on a pool thread and writes the ids, indexes and address that the UI
     * thread reads in onPostExecute.
     */
    private class GetIndexTask extends ThreadPoolAsyncTask<Object, String, Boolean> {

        @Override
        protected Boolean doInBackground(Object... par) {
            if (mapLocation != null && !TextUtils.isEmpty(mapLocation.getProvince())) {
                for (int i = 0; i < provinceList.size(); i++) {
                    // The tree name must contain the located name; the first province that matches
                    // wins.
                    if (provinceList.get(i).getName().contains(mapLocation.getProvince())) {
                        proId = provinceList.get(i).getId();
                        address = provinceList.get(i).getName();
                        defaultProIndex = i;
                        ArrayList<CityBean> currentCityList = cityList.get(i);
                        // One city is taken outright. With two, the entries are told apart by
                        // whether the name contains "县", and the located district picks the "县"
                        // entry if it also contains "县", otherwise the other. With more, the first
                        // city whose name contains the located city name is used.
                        if (currentCityList.size() > 0 && !TextUtils.isEmpty(mapLocation.getCity())) {
                            if (currentCityList.size() == 1) {
                                cityId = currentCityList.get(0).getId();
                                address += currentCityList.get(0).getName();
                                defaultCityIndex = 0;
                                getDistrict(i, 0, areaList);
                                break;
                            } else if (currentCityList.size() == 2) {
                                int XianPosition, ShiPosition;
                                if (currentCityList.get(0).getName().contains("县")) {
                                    XianPosition = 0;
                                    ShiPosition = 1;
                                } else {
                                    ShiPosition = 0;
                                    XianPosition = 1;
                                }
                                if (mapLocation.getDistrict().contains("县")) {
                                    defaultCityIndex = XianPosition;
                                    cityId = currentCityList.get(XianPosition).getId();
                                    address += currentCityList.get(XianPosition).getName();
                                    getDistrict(i, XianPosition, areaList);
                                    break;
                                } else {
                                    defaultCityIndex = ShiPosition;
                                    cityId = currentCityList.get(ShiPosition).getId();
                                    address += currentCityList.get(ShiPosition).getName();
                                    getDistrict(i, ShiPosition, areaList);
                                    break;
                                }
                            } else {
                                for (int j = 0; j < currentCityList.size(); j++) {
                                    if (currentCityList.get(j).getName().contains(mapLocation.getCity())) {
                                        defaultCityIndex = j;
                                        cityId = currentCityList.get(j).getId();
                                        address += currentCityList.get(j).getName();
                                        getDistrict(i, j, areaList);
                                        break;
                                    }
                                }
                            }
                        }
                        // Matching stops at the first matching province even when no city or
                        // district was matched under it.
                        break;
                    }
                }
            }
            // The result is always true and onPostExecute ignores it.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            getIndexTaskRunning = false;
            if (isAlive()) {
                // The picker is rebuilt so that it opens at the matched indexes.
                shopProvince.setText(address);
                initPickerView();
                checkInfo();
            }
        }
    }

    /**
     * 定位结果回调
     */
    private class AddressLocationChanged implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // Stopping at the first callback means each startLocation yields one fix.
            if (mLocationClient != null) {
                mLocationClient.stopLocation();
            }
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                LogUtil.d("onLocationChanged:" + aMapLocation.toString());
                double longitude = aMapLocation.getLongitude();
                double latitude = aMapLocation.getLatitude();
                // Coordinates outside the area AMap covers are rejected, with a message that the
                // position is not in the country.
                boolean isAMapDataAvailable = CoordinateConverter.isAMapDataAvailable(latitude, longitude);
                if (isAMapDataAvailable) {
                    mapLocation = aMapLocation;
                    // Matching starts only once the tree is loaded (the picker exists) and the
                    // picker is closed, so an open picker is not rebuilt under the user; a fix
                    // that comes before the tree is handled by `listener`.
                    if (!getIndexTaskRunning && proId <= 0 && cityId <= 0 && areaId <= 0 && (cityPickerView != null && !cityPickerView.isShowing())) {
                        getIndexTaskRunning = true;
                        new GetIndexTask().executeThreadPool();
                    }
                } else {
                    snackShow("当前位置不在国内！");
                }
            } else if (aMapLocation != null && aMapLocation.getErrorCode() == 12) {
                snackShow("无法获取当前位置信息，请在设备的设置中开启app的定位权限");
            } else {
                String text = "定位失败," + (aMapLocation == null ? "" : (aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo()));
                LogUtil.e("onLocationChanged", text);
            }
        }
    }
}
