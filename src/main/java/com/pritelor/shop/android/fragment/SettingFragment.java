/*
 * Drives a settings screen that shows the user's phone, nickname and avatar, two shop
 * certification rows, up to three customer-service avatars, the app version and the total cache
 * size. Each tapped row goes to another page, a dialog or a background task. init renders once
 * from the stored user and starts a cache count, and updateLayout runs again whenever an
 * Event_Update_UserInfo event arrives. Three shared flags coordinate the cache tasks: a count must
 * have finished before clearCache starts DeleteCache. Each time the page becomes visible the old
 * result is dropped and the cache is counted again.
 */
package com.pritelor.shop.android.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pritelor.common.interfaces.EventObjectListener;
import com.pritelor.common.util.ContextUtil;
import com.pritelor.common.util.DisplayUtil;
import com.pritelor.common.util.FileUtil;
import com.pritelor.common.util.StringUtil;
import com.pritelor.common.util.ThreadPoolAsyncTask;
import com.pritelor.dialoguelibrary.util.FileHttpUtil;
import com.pritelor.dialoguelibrary.util.PhoneInfoUtil;
import com.pritelor.dialoguelibrary.util.PicassoImageUtil;
import com.pritelor.shop.android.AppPageDispatch;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.fragment.PriteLorBaseFragment;
import com.pritelor.shop.android.http.ResponseBean;
import com.pritelor.shop.android.http.UrlHelper;
import com.pritelor.shop.android.http.interfaces.HttpResponse;
import com.pritelor.shop.android.model.UserBean;
import com.pritelor.shop.android.util.GetKfListUtil;
import com.pritelor.shop.android.util.UserInfoUtil;
import com.tencent.bugly.beta.Beta;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class SettingFragment extends PriteLorBaseFragment {

    @BindView(R.id.actionbar_title)
    TextView actionbarTitle;
    @BindView(R.id.setting_avatar)
    ImageView avatar;
    @BindView(R.id.setting_nickname)
    TextView nickName;
    @BindView(R.id.setting_phone)
    TextView phone;
    @BindView(R.id.shopinfo_masterlayout)
    View masterLayout;
    @BindView(R.id.setting_shopinfoauth)
    View shopInfoAuth;
    @BindView(R.id.setting_shopinfoauth_text)
    TextView shopInfoAuthText;
    @BindView(R.id.setting_shopinfounauth)
    View shopInfoUnAuth;
    @BindView(R.id.setting_shopinfounauth_text)
    TextView shopInfoUnAuthText;
    @BindView(R.id.setting_shopinfolayout)
    LinearLayout shopInfoLayout;
    @BindView(R.id.setting_shoplicenseauth)
    View shopLicenseAuth;
    @BindView(R.id.setting_shoplicenseauth_text)
    TextView shopLicenseAuthText;
    @BindView(R.id.setting_shoplicenseunauth)
    View shopLicenseUnAuth;
    @BindView(R.id.setting_shoplicenseunauth_text)
    TextView shopLicenseUnAuthText;
    @BindView(R.id.setting_shoplicenselayout)
    LinearLayout shopLicenseLayout;
    @BindView(R.id.setting_accountlayout)
    LinearLayout accountLayout;
    @BindView(R.id.setting_shopkflayout)
    View kfLayout;

    @BindView(R.id.setting_shopkf1)
    ImageView kfImage1;
    @BindView(R.id.setting_shopkf2)
    ImageView kfImage2;
    @BindView(R.id.setting_shopkf3)
    ImageView kfImage3;

    @BindView(R.id.setting_cachesize)
    TextView cacheText;
    @BindView(R.id.setting_version)
    TextView versionText;

    /**
     * Built on first use by showUserDialog and reused for every later tap on the account row.
     */
    private Dialog userDialog;
    /**
     * Bytes last counted by GetCacheSize, reset to 0 after a successful clear; clearCache compares
     * it with 0 to decide whether there is anything to delete.
     */
    private long cacheSize;
    /**
     * True once a count has delivered its result; onPageStart clears it, so clearCache waits for a
     * fresh count.
     */
    private boolean hasGetCache = false;
    /**
     * True while a GetCacheSize task is running; onPageStart and clearCache check it so they do
     * not start a second count.
     */
    private boolean isGetCache = false;
    /**
     * Tells DeleteCache to walk the external cache directories; set when the external directory
     * array is non-null and reset after deletion.
     */
    private boolean hasExtCache = false;
    /**
     * Set at the end of init, so onPageStart does nothing for visibility callbacks that arrive
     * before then.
     */
    private boolean isInit = false;

    @BindView(R.id.setting_shopinfopicture)
    ImageView shopInfoPicture;
    @BindView(R.id.setting_shopImageLayout)
    View shopImageLayout;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_setting;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        actionbarTitle.setText("设置");
        versionText.setText(String.format(
                Locale.getDefault(),
                "版本：%s",
                ContextUtil.getAppVersionName(getActivity())
        ));
        getCache();
        // Both submitted-state views start hidden; for the check states updateLayout handles, it
        // shows one view of each pair.
        shopInfoAuth.setVisibility(View.GONE);
        shopLicenseAuth.setVisibility(View.GONE);
        // Renders from the stored user; later changes arrive through onUpdateUserInfo.
        UserBean userBean = getUserInfo();
        updateLayout(userBean);
        isInit = true;
    }

    /**
     * Starts only while the fragment is alive; the flag is set before execution so onPageStart and
     * clearCache see a count in progress at once.
     */
    private void getCache() {
        if (isAlive()) {
            isGetCache = true;
            new GetCacheSize().executeThreadPool();
        }
    }

    @OnClick({R.id.setting_accountlayout, R.id.setting_nicknamelayout, R.id.setting_avatarlayout,
            R.id.setting_shopinfolayout, R.id.setting_shoplicenselayout, R.id.setting_shopkflayout,
            R.id.setting_shopwelcomelayout, R.id.setting_shopImageLayout,
            R.id.setting_clearcachelayout, R.id.setting_aboutuslayout, R.id.setting_versionlayout})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_accountlayout:
                showUserDialog();
                break;
            case R.id.setting_nicknamelayout:
                // Passes the current nickname to the edit page, or an empty string when the view
                // returns no text.
                AppPageDispatch.startModifyNickName(getActivity(), (nickName.getText() == null ? "" : nickName.getText().toString()));
                break;
            case R.id.setting_avatarlayout:
                AppPageDispatch.startEditAvatar(getActivity());
                break;
            case R.id.setting_shopinfolayout:
                AppPageDispatch.startServiceProtocol(getActivity());
                break;
            case R.id.setting_shoplicenselayout:
                AppPageDispatch.startEditShopLicense(getActivity());
                break;
            case R.id.setting_shopkflayout:
                AppPageDispatch.startServiceList(getActivity());
                break;
            case R.id.setting_shopwelcomelayout:
                AppPageDispatch.startWelcomeSet(getActivity());
                break;
            case R.id.setting_shopImageLayout:
                AppPageDispatch.startSetShopImage(getActivity());
                break;
            case R.id.setting_clearcachelayout:
                clearCache();
                break;
            case R.id.setting_aboutuslayout:
                AppPageDispatch.startAboutUs(getActivity());
                break;
            case R.id.setting_versionlayout:
                // Asks the Bugly upgrade module for a version check when the version row is
                // tapped.
                Beta.checkUpgrade(true, false);
                break;
        }
    }

    private void showUserDialog() {
        if (userDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("选择操作");
            // Items map by position: 0 changes the phone, 1 the password and 2 logs out; the
            // dialog is dismissed before the chosen action runs.
            builder.setItems(new String[]{"修改手机号", "修改密码", "退出登录"}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int position) {
                    ContextUtil.safeDismissDialog(userDialog, getActivity());
                    switch (position) {
                        case 0:
                            AppPageDispatch.startModifyCheckPhone(getActivity());
                            break;
                        case 1:
                            AppPageDispatch.startModifyPassword(getActivity());
                            break;
                        case 2:
                            logout();
                            break;
                    }
                }
            });
            // Cancel has no listener; tapping it only closes the dialog.
            builder.setNegativeButton("取消", null);
            userDialog = builder.create();
        }
        ContextUtil.safeShowDialog(userDialog, getActivity());
    }

    /**
     * Disables the account row while the request is in flight so logout cannot be sent twice. The
     * row is enabled again on a server failure or an error, but stays disabled after success
     * because the login page is opened.
     */
    private void logout() {
        showProgressDialog("操作中……");
        accountLayout.setEnabled(false);
        Map<String, Object> params = new WeakHashMap<>();
        // The logout request carries the user id plus the device uuid as its token.
        params.put("userId", getUserInfoId());
        params.put("token", PhoneInfoUtil.getUuid(getActivity()));
        Post(UrlHelper.BusinessUserLogout, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                hideProgressDialog();
                // On success the logout event and login page follow even when clearing the stored
                // user fails; only the toast differs.
                if (response.isSuccess()) {
                    if (UserInfoUtil.Instance.deleteUserInfo(getActivity())) {
                        toast("注销成功");
                    } else {
                        toast("无法清除用户信息");
                    }
                    EventBus.getDefault().post(true, "Event_Logout");
                    AppPageDispatch.startLogin(getActivity());
                } else {
                    snackShow(response.getMsg());
                    accountLayout.setEnabled(true);
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                accountLayout.setEnabled(true);
                SettingFragment.this.onErrorResponse(error);
            }
        });
    }

    /**
     * All view changes are skipped once the fragment is no longer alive. workStatus 3 hides the
     * whole shop block; otherwise checkState sets each row. For example, 1 marks shop info as
     * submitted and locked, loads the shop picture and leaves the license row open with a prompt.
     * Values outside 0 to 7 keep the rows as they were, with the customer-service row hidden and
     * the image row shown.
     */
    private void updateLayout(UserBean userBean) {
        if (isAlive()) {
            phone.setText(userBean.getUserName());
            nickName.setText(userBean.getNickName());
            setUserAvatar(userBean);

            // The null check must come first because the comparison with 3 unboxes the value.
            if (userBean.getWorkStatus() != null && userBean.getWorkStatus() == 3) {
                masterLayout.setVisibility(View.GONE);
            } else {
                masterLayout.setVisibility(View.VISIBLE);
                kfLayout.setVisibility(View.GONE);
                shopImageLayout.setVisibility(View.VISIBLE);
                switch (userBean.getCheckState()) {
                    case 0:
                        setShopInfoState(true, "请立即认证");
                        setShopLicenseState(true, "请立即认证");
                        // With nothing submitted, the shop image row is hidden as well.
                        shopImageLayout.setVisibility(View.GONE);
                        break;
                    case 1:
                        setShopInfoState(false, "已提交");
                        setShopPic(userBean);
                        setShopLicenseState(true, "请立即认证");
                        break;
                    case 2:
                        setShopInfoState(true, "请立即认证");
                        setShopLicenseState(false, "已提交");
                        break;
                    case 3:
                        setShopInfoState(false, "认证中……");
                        setShopPic(userBean);
                        setShopLicenseState(false, "认证中……");
                        break;
                    case 4:
                        setShopInfoState(false, "已认证");
                        setShopPic(userBean);
                        setShopLicenseState(true, "认证未通过");
                        break;
                    case 5:
                        setShopInfoState(true, "认证未通过");
                        setShopLicenseState(false, "已认证");
                        break;
                    case 6:
                        setShopInfoState(true, "认证未通过");
                        setShopLicenseState(true, "认证未通过");
                        break;
                    case 7:
                        // Only when both rows are certified is the customer-service row shown and
                        // its avatars loaded.
                        setShopInfoState(false, "已认证");
                        setShopPic(userBean);
                        setShopLicenseState(false, "已认证");
                        kfLayout.setVisibility(View.VISIBLE);
                        showKf();
                        break;
                }
            }
        }
    }

    /**
     * The callback hides all three avatars and then shows one per list entry, up to three; extra
     * entries are ignored, and a null or empty list leaves all of them hidden.
     */
    private void showKf() {
        GetKfListUtil.Instance.getKfList(this, new EventObjectListener() {
            @Override
            public <T> void onFinish(T object) {
                kfImage1.setVisibility(View.GONE);
                kfImage2.setVisibility(View.GONE);
                kfImage3.setVisibility(View.GONE);
                if (object != null) {
                    // Unchecked cast: the listener delivers an untyped object that this code
                    // treats as a list of users.
                    List<UserBean> list = (List<UserBean>) object;
                    if (list.size() > 0) {
                        kfImage1.setVisibility(View.VISIBLE);
                        // Images fill in reverse order, so the last shown entry always lands in
                        // kfImage1. With two entries, item 0 goes to kfImage2 and item 1 to
                        // kfImage1; with three, items 0, 1 and 2 go to kfImage3, kfImage2 and
                        // kfImage1.
                        switch (list.size()) {
                            case 1:
                                PicassoImageUtil.loadImage(getActivity(), FileHttpUtil.getImgUrl(list.get(0)
                                                .getHeadImg()), R.drawable.ic_default_avatar,
                                        DisplayUtil.dp2px(40.0F), DisplayUtil.dp2px(40.0F), kfImage1);
                                kfImage2.setVisibility(View.GONE);
                                kfImage3.setVisibility(View.GONE);
                                break;
                            case 2:
                                PicassoImageUtil.loadImage(getActivity(), FileHttpUtil.getImgUrl(list.get(0)
                                                .getHeadImg()), R.drawable.ic_default_avatar,
                                        DisplayUtil.dp2px(40.0F), DisplayUtil.dp2px(40.0F), kfImage2);
                                PicassoImageUtil.loadImage(getActivity(), FileHttpUtil.getImgUrl(list.get(1)
                                                .getHeadImg()), R.drawable.ic_default_avatar,
                                        DisplayUtil.dp2px(40.0F), DisplayUtil.dp2px(40.0F), kfImage1);
                                kfImage2.setVisibility(View.VISIBLE);
                                kfImage3.setVisibility(View.GONE);
                                break;
                            default:
                                PicassoImageUtil.loadImage(getActivity(), FileHttpUtil.getImgUrl(list.get(0)
                                                .getHeadImg()), R.drawable.ic_default_avatar,
                                        DisplayUtil.dp2px(40.0F), DisplayUtil.dp2px(40.0F), kfImage3);
                                PicassoImageUtil.loadImage(getActivity(), FileHttpUtil.getImgUrl(list.get(1)
                                                .getHeadImg()), R.drawable.ic_default_avatar,
                                        DisplayUtil.dp2px(40.0F), DisplayUtil.dp2px(40.0F), kfImage2);
                                PicassoImageUtil.loadImage(getActivity(), FileHttpUtil.getImgUrl(list.get(2)
                                                .getHeadImg()), R.drawable.ic_default_avatar,
                                        DisplayUtil.dp2px(40.0F), DisplayUtil.dp2px(40.0F), kfImage1);
                                kfImage2.setVisibility(View.VISIBLE);
                                kfImage3.setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                }
            }
        });
    }

    /**
     * isEnable true keeps the row tappable and shows the prompt view with the text; false locks
     * the row and shows the submitted or certified view instead.
     */
    private void setShopInfoState(boolean isEnable, CharSequence info) {
        shopInfoLayout.setEnabled(isEnable);
        if (isEnable) {
            shopInfoAuth.setVisibility(View.GONE);
            shopInfoUnAuth.setVisibility(View.VISIBLE);
            shopInfoUnAuthText.setText(info);
        } else {
            shopInfoAuth.setVisibility(View.VISIBLE);
            shopInfoAuthText.setText(info);
            shopInfoUnAuth.setVisibility(View.GONE);
        }
    }

    /**
     * Same pattern as setShopInfoState, applied to the license row.
     */
    private void setShopLicenseState(boolean isEnable, CharSequence info) {
        shopLicenseLayout.setEnabled(isEnable);
        if (isEnable) {
            shopLicenseAuth.setVisibility(View.GONE);
            shopLicenseUnAuth.setVisibility(View.VISIBLE);
            shopLicenseUnAuthText.setText(info);
        } else {
            shopLicenseAuth.setVisibility(View.VISIBLE);
            shopLicenseAuthText.setText(info);
            shopLicenseUnAuth.setVisibility(View.GONE);
        }
    }

    private void setUserAvatar(UserBean userBean) {
        // Loads into a 40 by 40 dp target, passing the default avatar resource along.
        PicassoImageUtil.loadImage(getActivity(), FileHttpUtil.getImgUrl(userBean.getHeadImg()),
                R.drawable.ic_default_avatar, DisplayUtil.dp2px(40.0F), DisplayUtil.dp2px(40.0F), avatar);
    }

    /**
     * Event-bus subscriber for Event_Update_UserInfo; a null user is ignored, so the screen keeps
     * its current values.
     */
    @Subscriber(tag = "Event_Update_UserInfo")
    private void onUpdateUserInfo(UserBean userBean) {
        if (userBean != null) {
            updateLayout(userBean);
        }
    }

    @Override
    protected void onModifyPhone(String newPhone) {
        // Only the phone text changes; the rest of the layout stays as it is.
        phone.setText(newPhone);
    }

    private void setShopPic(UserBean userBean) {
        PicassoImageUtil.loadImage(getActivity(), FileHttpUtil.getImgUrl(userBean.getShopImg()),
                R.drawable.ic_loading_image_default_m, DisplayUtil.dp2px(40.0F), DisplayUtil.dp2px(40.0F), shopInfoPicture);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible, onPageStart runs and recounts the cache.
        if (isVisibleToUser) {
            onPageStart();
        }
    }

    @Override
    public void onPageStart() {
        // Drops the previous count so clearCache cannot act on a stale size, and starts a new
        // count unless one is already running.
        if (isInit) {
            hasGetCache = false;
            if (!isGetCache) {
                getCache();
            }
        }
    }

    /**
     * Sums the bytes in the internal cache directory and every external one off the UI thread, and
     * onPostExecute publishes the total. For example, 2 MB internal plus 3 MB external shows 5 MB
     * in the cache row.
     */
    private class GetCacheSize extends ThreadPoolAsyncTask<Object, Object, Long> {
        /**
         * Taken when the task is created, so the background work uses the application context
         * instead of reaching for the activity later.
         */
        private final Context appContext = getActivity().getApplicationContext();

        @Override
        protected Long doInBackground(Object... params) {
            // isGetCache, set before the task starts, is cleared only in onPostExecute, and only
            // while the fragment is alive.
            long cacheSize = FileUtil.getFolderSize(appContext.getCacheDir());
            if (ContextCompat.getExternalCacheDirs(appContext) != null) {
                // Records that external directories exist so DeleteCache will walk them; the array
                // is fetched again for the loop.
                hasExtCache = true;
                for (File file : ContextCompat.getExternalCacheDirs(appContext)) {
                    cacheSize += FileUtil.getFolderSize(file);
                }
            }
            return cacheSize;
        }

        @Override
        protected void onPostExecute(Long result) {
            // Once the fragment is gone, the result is dropped without touching the views.
            if (isAlive()) {
                isGetCache = false;
                hasGetCache = true;
                cacheSize = result;
                cacheText.setText(StringUtil.formatFileSize(cacheSize));
            }
        }
    }

    /**
     * No count yet starts one, and the user taps again after it finishes. A count in progress
     * shows a wait message. A finished count deletes when the size is non-zero and reports that
     * there is no cache otherwise.
     */
    private void clearCache() {
        if (!hasGetCache) {
            if (!isGetCache) {
                getCache();
            } else {
                snackShow("正在获取缓存信息");
            }
        } else {
            if (cacheSize != 0) {
                // Sets the flag DeleteCache reads, since it walks external directories only when
                // the flag is true.
                if (ContextCompat.getExternalCacheDirs(getActivity()) != null) {
                    hasExtCache = true;
                }
                new DeleteCache().executeThreadPool();
            } else {
                snackShow("暂时没有缓存");
            }
        }
    }

    /**
     * Deletes the internal and then the external cache directories off the UI thread, and reports
     * whether every attempted deletion succeeded.
     */
    private class DeleteCache extends ThreadPoolAsyncTask<Object, Object, Boolean> {
        private final Context appContext = getActivity().getApplicationContext();

        @Override
        protected Boolean doInBackground(Object... params) {
            boolean result = FileUtil.deleteDir(appContext.getCacheDir());
            if (hasExtCache) {
                for (File file : ContextCompat.getExternalCacheDirs(appContext)) {
                    // Null entries are skipped. The && short-circuits once result is false, so
                    // after a failure the remaining directories are not deleted. For example, if
                    // internal succeeds and the first external fails, the second external is left
                    // untouched and the task returns false.
                    if (file != null) {
                        if (result && FileUtil.deleteDir(file)) {
                            result = true;
                        } else {
                            result = false;
                        }
                    }
                }
                // Cleared so a later DeleteCache skips external directories unless clearCache sets
                // the flag again.
                hasExtCache = false;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (isAlive()) {
                if (result) {
                    snackShow("已清除所有缓存");
                    // hasGetCache stays true, so with the size at 0 the next clear tap reports no
                    // cache until a later count finds some.
                    cacheSize = 0;
                    cacheText.setText(StringUtil.formatFileSize(cacheSize));
                } else {
                    snackShow("清除缓存失败");
                }
            }
        }
    }
}
