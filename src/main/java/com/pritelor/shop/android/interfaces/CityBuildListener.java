/*
 * Callback with empty default bodies, so a subclass overrides only what it needs; onSuccess
 * receives three lists, each nested one level deeper.
 */
package com.pritelor.shop.android.interfaces;

import com.pritelor.shop.android.model.CityBean;

import java.util.ArrayList;

public class CityBuildListener {
    public void onSuccess(ArrayList<CityBean> provinceList, ArrayList<ArrayList<CityBean>> cityList, ArrayList<ArrayList<ArrayList<CityBean>>> areaList) {
    }

    public void onError() {
    }
}
