/*
 * Loads the province, city and area hierarchy from the cityData.json asset once, in the
 * background, and hands it to every listener that asked for it. getCityInfo registers a listener
 * and either answers at once from the cached lists or starts the single load task. LoadCityTask
 * parses the JSON and flattens the tree into three index-aligned lists, then onPostExecute
 * notifies and clears the waiting listeners. The buildSuccess and isBuild flags decide whether a
 * call answers, waits or starts a load, and reset drops all cached state.
 */
package com.pritelor.shop.android.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.pritelor.common.util.LogUtil;
import com.pritelor.common.util.ThreadPoolAsyncTask;
import com.pritelor.shop.android.interfaces.CityBuildListener;
import com.pritelor.shop.android.model.CityBean;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * city build util
 */

public enum CityBuildUtil {
    Instance;

    /**
     * True only after a load finished without error; while true, getCityInfo answers from the
     * cached lists instead of loading again.
     */
    private boolean buildSuccess = false;
    /**
     * True while a load task is in flight, so calls made during a load only queue their listener
     * and do not start a second task.
     */
    private boolean isBuild = false;
    private ArrayList<CityBean> provinceList = null;
    /**
     * cityList.get(i) holds the cities of provinceList.get(i), and areaList.get(i).get(j) holds
     * the areas of city j in province i.
     */
    private ArrayList<ArrayList<CityBean>> cityList = null;
    private ArrayList<ArrayList<ArrayList<CityBean>>> areaList = null;
    private List<CityBuildListener> listenerList = null;

    public void getCityInfo(Context context, CityBuildListener listener) {
        if (listenerList == null) listenerList = new ArrayList<>();
        // A null listener is not stored, and a listener already waiting is not added a second
        // time.
        if (listener != null && !listenerList.contains(listener)) listenerList.add(listener);
        // Listeners are dropped once notified, so each registration is answered once.
        if (buildSuccess) handlerResult();
        else if (!isBuild) {
            isBuild = true;
            new LoadCityTask(context).executeThreadPool();
        }
    }

    private void handlerResult() {
        if (listenerList != null && listenerList.size() > 0) {
            for (int i = 0; i < listenerList.size(); i++) {
                CityBuildListener listener = listenerList.get(i);
                if (listener == null) continue;
                listener.onSuccess(provinceList,cityList,areaList);
            }
            listenerList.clear();
        }
    }

    private void handlerError() {
        if (listenerList != null && listenerList.size() > 0) {
            for (int i = 0; i < listenerList.size(); i++) {
                CityBuildListener listener = listenerList.get(i);
                if (listener == null) continue;
                listener.onError();
            }
            listenerList.clear();
        }
    }

    /**
     * Forgets the cached lists and every waiting listener; a task still running then finds no
     * listeners to notify, and the next getCityInfo call starts a new load.
     */
    public void reset() {
        buildSuccess = false;
        isBuild = false;
        provinceList = null;
        cityList = null;
        areaList = null;
        listenerList = null;
    }

    private class LoadCityTask extends ThreadPoolAsyncTask<Object, String, Boolean> {
        private Context context;

        public LoadCityTask(Context context) {
            this.context = context;
        }

        @Override
        protected Boolean doInBackground(Object... params) {
            boolean result = false;
            InputStream inputStream = null;
            ByteArrayOutputStream out = null;
            try {
                inputStream = context.getAssets().open("cityData.json");
                out = new ByteArrayOutputStream();
                int len;
                // Copies the asset one byte at a time until read returns -1 at the end of the
                // stream.
                while ((len = inputStream.read()) != -1) {
                    out.write(len);
                }
                // Any failure from here on, such as a missing asset or malformed JSON, is caught
                // below and leaves result false, so listeners get onError.
                provinceList = (ArrayList<CityBean>) JSON.parseArray(new String(out.toByteArray(),
                        "UTF-8"),CityBean.class);
                cityList = new ArrayList<>();
                areaList = new ArrayList<>();
                for (int i=0;i<provinceList.size();i++) {
                    CityBean provinceBean = provinceList.get(i);
                    ArrayList<CityBean> cityBeanList = provinceBean.getChildren();
                    if (cityBeanList == null) cityBeanList = new ArrayList<>();
                    // A province without cities gets one placeholder city with id 0, level 2 and
                    // an empty name, so every inner list in cityList has at least one entry.
                    if (cityBeanList.size() == 0) {
                        CityBean cityBean = new CityBean();
                        cityBean.setId(0);
                        cityBean.setLvl(2);
                        cityBean.setName("");
                        cityBean.setParentId(provinceBean.getId());
                        cityBeanList.add(cityBean);
                    }
                    cityList.add(cityBeanList);
                    // The cities are moved out of the bean: the province keeps an empty list, and
                    // the cities are reached through cityList.
                    provinceBean.setChildren(new ArrayList<CityBean>());
                    ArrayList<ArrayList<CityBean>> areaBeanList = new ArrayList<>();
                    for (int j=0;j<cityBeanList.size();j++) {
                        CityBean cityBean = cityBeanList.get(j);
                        ArrayList<CityBean> areaTempList = cityBean.getChildren();
                        if (areaTempList == null) areaTempList = new ArrayList<>();
                        // Same placeholder rule one level down: a city without areas gets one area
                        // with id 0, level 3 and the city's id as parent.
                        if (areaTempList.size() == 0) {
                            CityBean areaBean = new CityBean();
                            areaBean.setId(0);
                            areaBean.setLvl(3);
                            areaBean.setName("");
                            areaBean.setParentId(cityBean.getId());
                            areaTempList.add(areaBean);
                        }
                        areaBeanList.add(areaTempList);
                        cityBean.setChildren(new ArrayList<CityBean>());
                    }
                    areaList.add(areaBeanList);
                }
                result = true;
            } catch (Exception e) {
                LogUtil.d("LoadCityTask error:"+e.getMessage());
            } finally {
                try {
                    if (inputStream != null) inputStream.close();
                    if (out != null) out.close();
                } catch (Exception e) {
                    LogUtil.d("LoadCityTask error:" + e.getMessage());
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // isBuild is cleared in both outcomes, so after a failed load the next getCityInfo
            // call retries.
            isBuild = false;
            if (aBoolean) {
                buildSuccess = true;
                handlerResult();
            } else {
                buildSuccess = false;
                handlerError();
            }
        }
    }

}
