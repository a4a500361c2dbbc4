/*
 * Abstract base activity that sets up the window, layout, view binding and event-bus registration
 * in onCreate, then hands control to subclasses through init and many overridable hooks. Network
 * calls go through Post, which tags every request with this activity's httpTag so that finish can
 * cancel them, and routes failures to onErrorResponse, where getErrorMsg turns exception types
 * into message strings. A single reused Snackbar and a lazily built LoadingDialog give feedback,
 * and two snackbar callbacks close or redirect the page once the bar is dismissed. Tagged EventBus
 * subscribers react to login, logout and user-error events, and a background thread saves the
 * logged-in user's contact row to the local database.
 */
package com.pritelor.shop.android.base.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.ColorRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.BaseTransientBottomBar;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pritelor.common.activity.BaseActivity;
import com.pritelor.common.http.HttpUtils;
import com.pritelor.common.http.exception.NoConnectionException;
import com.pritelor.common.http.exception.OtherException;
import com.pritelor.common.http.exception.ParseDataException;
import com.pritelor.common.http.exception.ServerException;
import com.pritelor.common.http.exception.UnauthorizedException;
import com.pritelor.common.util.ContextUtil;
import com.pritelor.common.util.DisplayUtil;
import com.pritelor.common.util.FileUtil;
import com.pritelor.common.util.ToastUtil;
import com.pritelor.common.widget.snacky.SnackTools;
import com.pritelor.common.widget.snacky.SnackUtils;
import com.pritelor.dialoguelibrary.bean.ContactType;
import com.pritelor.dialoguelibrary.bean.DialogueContact;
import com.pritelor.dialoguelibrary.bean.DialogueContact_Table;
import com.pritelor.dialoguelibrary.util.PicassoImageUtil;
import com.pritelor.shop.android.AppPageDispatch;
import com.pritelor.shop.android.AppUtil;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.activity.FindPasswordActivity;
import com.pritelor.shop.android.activity.LoginActivity;
import com.pritelor.shop.android.activity.MainActivity;
import com.pritelor.shop.android.http.RequestHelper;
import com.pritelor.shop.android.http.interfaces.HttpResponse;
import com.pritelor.shop.android.model.UserBean;
import com.pritelor.shop.android.util.DialogUtil;
import com.pritelor.shop.android.util.PhotographUtil;
import com.pritelor.shop.android.util.UserInfoUtil;
import com.pritelor.shop.android.widget.LoadingDialog;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.io.File;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public abstract class PriteLorBaseActivity extends BaseActivity implements HttpResponse.ErrorListener{
    /**
     * Nullable because not every subclass layout contains this view, so ButterKnife may leave it
     * null and the title setters check for that.
     */
    @Nullable
    @BindView(R.id.actionbar_title)
    TextView actionbarTitle;
    public AppUtil appUtil;
    protected LoadingDialog progressDialog;
    /**
     * Set once in onCreate from the elapsed-realtime clock; every request sent through Post
     * carries it, and finish cancels all of them by this tag.
     */
    private String httpTag;
    protected Snackbar snackbar;
    /**
     * Set by snackShowFinish and snackShowGoMain and reported to the base class through
     * isAutoFinish.
     */
    protected boolean isFinishCallBack = false;
    /**
     * Runs when the snackbar shown by snackShowFinish is dismissed: it lets the subclass react in
     * onSnackFinish, detaches itself so a reused snackbar does not finish the page again, and then
     * finishes.
     */
    private Snackbar.Callback FinishCallBack = new Snackbar.Callback() {
        @Override
        public void onDismissed(Snackbar transientBottomBar, int event) {
            onSnackFinish();
            removeCallBack(FinishCallBack);
            finish();
        }
    };
    private Dialog userInfoErrorDialog;
    /**
     * Same pattern as FinishCallBack, but it opens the main page before finishing.
     */
    private Snackbar.Callback GoMainCallBack = new Snackbar.Callback() {
        @Override
        public void onDismissed(Snackbar transientBottomBar, int event) {
            AppPageDispatch.startMainPage(PriteLorBaseActivity.this);
            removeCallBack(GoMainCallBack);
            finish();
        }
    };
    private Dialog getDataErrorDialog;
    /**
     * Holds the latest contact-saving thread so that a new save can interrupt the previous one.
     */
    private Thread updateThread;

    @LayoutRes
    protected abstract int getLayoutResId();

    /**
     * The window is set up before setContentView. EventBus registration and ButterKnife binding
     * happen before init, so a subclass's init already sees bound views, appUtil and httpTag.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(isFullActivity()) {
            fullScreen();
        } else {
            initStatus();
        }
        setContentView(getLayoutResId());
        appUtil = AppUtil.getInstance();
        httpTag = String.valueOf(SystemClock.elapsedRealtime());
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);

        // Before Lollipop, the platform's overscroll glow and edge drawables are looked up by name
        // and tinted with the primary color. Null checks skip the tint when a drawable cannot be
        // loaded.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            int glowDrawableId = this.getResources().getIdentifier(
                    "overscroll_glow", "drawable", "android");
            Drawable androidGlow = ContextCompat.getDrawable(this, glowDrawableId);
            if (androidGlow != null) {
                androidGlow.setColorFilter(
                        ContextCompat.getColor(this, R.color.colorPrimary),
                        PorterDuff.Mode.SRC_ATOP);
            }
            int edgeDrawableId = this.getResources().getIdentifier(
                    "overscroll_edge", "drawable", "android");
            Drawable androidEdge = ContextCompat.getDrawable(this, edgeDrawableId);
            if (androidEdge != null) {
                androidEdge.setColorFilter(
                        ContextCompat.getColor(this, R.color.colorPrimary),
                        PorterDuff.Mode.SRC_ATOP);
            }
        }
        init(savedInstanceState);
    }

    /**
     * Hides the status and navigation bars. From Jelly Bean on, the layout flags also let content
     * draw under the hidden bars; on older versions only the navigation-hide flag is available.
     */
    private void fullScreen() {
        int visibility;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
        } else {
            visibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // IMMERSIVE keeps the bars hidden while the user interacts, until they swipe them back
            // from the edge.
            visibility |= View.SYSTEM_UI_FLAG_IMMERSIVE;
        }
        getWindow().getDecorView().setSystemUiVisibility(visibility);
    }

    /**
     * Colors the status bar with a manual tint view instead of the window's own status bar color.
     * On KitKat and later, a view as tall as the status bar, filled with colorPrimaryDark(), is
     * pinned to the top of the decor view's first child.
     */
    private void initStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 创建View
            View mStatusBarTintView = new View(this);
            // 设置宽高
            android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(
                    android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                    DisplayUtil.getStatusHeight(this));
            // 设置靠顶部
            params.gravity = Gravity.TOP;
            mStatusBarTintView.setLayoutParams(params);
            //设置着色
            mStatusBarTintView.setBackgroundColor(ContextCompat.getColor(this, colorPrimaryDark()));
            // 设置View可见
            mStatusBarTintView.setVisibility(View.VISIBLE);
            ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
            //这个view里面就一个子元素content
            ViewGroup parent = (ViewGroup) decorView.getChildAt(0);
            parent.addView(mStatusBarTintView);
        }
        // On Lollipop and later, content is laid out under the status bar and the bar itself is
        // made transparent, so the tint view added above shows through as the bar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); //这里要先清掉这个标志位，才能设置下面两个
            getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.transparent));
        }
    }

    /**
     * 是否全屏Activity
     */
    protected boolean isFullActivity() {
        return false;
    }

    /**
     * Subclasses override this to change the tint view color; it is read only when initStatus
     * builds that view.
     */
    @ColorRes
    protected int colorPrimaryDark() {
        return R.color.colorPrimaryDark;
    }

    /**
     * 是否允许侧滑返回
     */
    @Override
    protected boolean isEnableSwipeBack() {
        return true;
    }

    /**
     * 初始化页面
     */
    protected void init(Bundle savedInstanceState) {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * A null title is ignored and the current text stays as it is.
     */
    public void setActionbarTitle(@Nullable CharSequence titleStr) {
        if (actionbarTitle != null && titleStr != null) {
            actionbarTitle.setText(titleStr);
        }
    }

    /**
     * Ids of zero or below are skipped so that an unset resource id never reaches setText.
     */
    public void setActionbarTitle(@StringRes int resId) {
        if (actionbarTitle != null && resId > 0) {
            actionbarTitle.setText(resId);
        }
    }

    /**
     * The dialog is created once and reused for the activity's lifetime. This overload always
     * makes it cancelable, and it does nothing while the activity is not alive or while the dialog
     * is already showing.
     */
    public void showProgressDialog() {
        if (isAlive()) {
            if (progressDialog == null)
                progressDialog = new LoadingDialog(this);
            progressDialog.setCancelable(true);
            if (!progressIsShow())
                progressDialog.show();
        }
    }

    /**
     * If the dialog is already visible, only its message changes; otherwise it is shown with the
     * message.
     */
    public void showProgressDialog(String msg) {
        if (isAlive()) {
            if (progressDialog == null)
                progressDialog = new LoadingDialog(this);
            progressDialog.setCancelable(true);
            if (progressIsShow())
                progressDialog.setMsg(msg);
            else
                progressDialog.show(msg);
        }
    }

    /**
     * Like the message overload, but the caller decides whether the user can dismiss the dialog
     * with back.
     */
    public void showProgressDialog(String msg, boolean cancelable) {
        if (isAlive()) {
            if (progressDialog == null)
                progressDialog = new LoadingDialog(this);
            progressDialog.setCancelable(cancelable);
            if (progressIsShow())
                progressDialog.setMsg(msg);
            else
                progressDialog.show(msg);
        }
    }

    public void hideProgressDialog() {
        ContextUtil.safeDismissDialog(progressDialog, this);
    }

    public boolean progressIsShow() {
        return progressDialog != null && progressDialog.isShowing();
    }

    /**
     * Uses this activity as the error listener, so failures go through onErrorResponse.
     */
    public void Post(String url, Map<String, Object> params, HttpResponse.Listener listener) {
        Post(url, params, listener, this);
    }

    public void Post(String url, Map<String, Object> params, HttpResponse.Listener listener, HttpResponse.ErrorListener errorListener) {
        // appendParams runs first so that every request carries the platform field.
        params = appendParams(params);
        RequestHelper.post(this, url, params, listener, errorListener, httpTag);
    }

    /**
     * A null map is replaced with a new one. The platform key is put into the caller's own map
     * unless the caller already set it, so a caller's value always wins. For example, {"id":5}
     * becomes {"id":5,"platform":2}.
     */
    private Map<String, Object> appendParams(Map<String, Object> reqParams) {
        if (reqParams == null)
            reqParams = new HashMap<>();

        if (!reqParams.containsKey("platform"))
            reqParams.put("platform", 2);
        return reqParams;
    }

    /**
     * All snack messages share one Snackbar instance. It is built with the primary and white
     * colors on the first call, and later calls only replace its text.
     */
    public void snackShow(CharSequence msg) {
        if (snackbar == null) {
            snackbar = SnackTools.builder().setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary))
                    .setTextColor(ContextCompat.getColor(this, R.color.white))
                    .setActivity(this)
                    .setText(msg)
                    .warning();
        } else {
            snackbar.setText(msg);
        }
        SnackUtils.show(false, this, snackbar);
    }

    /**
     * The callback is added to the shared snackbar and stays there until removeCallBack is called,
     * so a callback that should fire once has to remove itself, as FinishCallBack and
     * GoMainCallBack do.
     */
    protected void snackShow(CharSequence msg, @NonNull BaseTransientBottomBar.BaseCallback<Snackbar> callback) {
        if (snackbar == null) {
            snackbar = SnackTools.builder().setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary))
                    .setTextColor(ContextCompat.getColor(this, R.color.white))
                    .setActivity(this)
                    .setText(msg)
                    .warning();
        } else {
            snackbar.setText(msg);
        }
        snackbar.addCallback(callback);
        SnackUtils.show(false, this, snackbar);
    }

    public void snackShowFinish(CharSequence msg) {
        isFinishCallBack = true;
        snackShow(msg, FinishCallBack);
    }

    public void snackShowGoMain(CharSequence msg) {
        isFinishCallBack = true;
        snackShow(msg, GoMainCallBack);
    }

    @Override
    protected boolean isAutoFinish() {
        return isFinishCallBack;
    }

    protected void onSnackFinish() {
    }

    protected void removeCallBack(@NonNull BaseTransientBottomBar.BaseCallback<Snackbar> callback) {
        if (snackbar != null) {
            snackbar.removeCallback(callback);
        }
    }

    protected void toast(CharSequence msg) {
        ToastUtil.show(this, msg);
    }

    public void onBackClick(View v) {
        onBackPressed();
    }

    public String getHttpTag() {
        return httpTag;
    }

    public boolean isAlive() {
        return ContextUtil.isAlive(this);
    }

    /**
     * Before the activity finishes, it cancels every request still running under its tag and
     * clears the image cache.
     */
    @Override
    public void finish() {
        HttpUtils.cancelTag(httpTag);
        PicassoImageUtil.clearImageCache(this);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // The activity no longer counts as alive here, so the dialogs are dismissed directly.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (userInfoErrorDialog != null && userInfoErrorDialog.isShowing()) {
            userInfoErrorDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Runs only while the activity is alive. The message is shown first, and then the loading
     * dialog is hidden if it is up.
     */
    @Override
    public void onErrorResponse(Exception error) {
        if (PriteLorBaseActivity.this.isAlive()) {
            snackShowErrorResponse(error);
            if (progressIsShow())
                hideProgressDialog();
        }
    }

    /**
     * Errors are split into two groups: connection failures (no connection, a refused connection
     * or a timeout) and everything else. A subclass that returns true from isShowNetworkError or
     * isShowServerError gets its own error view instead of the snack. For example, a
     * SocketTimeoutException with the default false hooks shows the request_timeout_error string
     * as a snack.
     */
    protected void snackShowErrorResponse(Exception error) {
        if (PriteLorBaseActivity.this.isAlive()) {
            if (error instanceof NoConnectionException
                    || error instanceof ConnectException
                    || error instanceof SocketTimeoutException) {
                if (PriteLorBaseActivity.this.isShowNetworkError()) {
                    PriteLorBaseActivity.this.showNetworkError();
                } else {
                    snackShow(PriteLorBaseActivity.this.getErrorMsg(error));
                }
            } else {
                if (isShowServerError()) {
                    showServerError();
                } else {
                    snackShow(PriteLorBaseActivity.this.getErrorMsg(error));
                }
            }
        }
    }

    /**
     * Same classification as snackShowErrorResponse, but the fallback message appears as a toast.
     */
    protected void toastErrorResponse(Exception error) {
        if (PriteLorBaseActivity.this.isAlive()) {
            if (error instanceof NoConnectionException
                    || error instanceof ConnectException
                    || error instanceof SocketTimeoutException) {
                if (PriteLorBaseActivity.this.isShowNetworkError()) {
                    PriteLorBaseActivity.this.showNetworkError();
                } else {
                    toast(PriteLorBaseActivity.this.getErrorMsg(error));
                }
            } else {
                if (isShowServerError()) {
                    showServerError();
                } else {
                    toast(PriteLorBaseActivity.this.getErrorMsg(error));
                }
            }
        }
    }


    /**
     * The checks run in this order and the first match wins. An OtherException whose code is 998
     * gets request_often_error, and any other code, like any unlisted exception type, gets
     * request_other_error.
     */
    public String getErrorMsg(Exception error) {
        String message;
        if (error instanceof NoConnectionException) {
            message = getString(R.string.request_no_net_error);
        } else if (error instanceof ConnectException) {
            message = getString(R.string.request_network_error);
        } else if (error instanceof SocketTimeoutException) {
            message = getString(R.string.request_timeout_error);
        } else if (error instanceof UnauthorizedException) {
            message = getString(R.string.request_authfailure_error);
        } else if (error instanceof ServerException) {
            message = getString(R.string.request_server_error);
        } else if (error instanceof ParseDataException) {
            message = getString(R.string.request_parse_error);
        } else if (error instanceof OtherException) {
            OtherException e = (OtherException) error;
            if (e.getCode() == 998) {//调用的太频繁了
                message = getString(R.string.request_often_error);
            } else {
                message = getString(R.string.request_other_error);
            }
        } else {
            message = getString(R.string.request_other_error);
        }
        return message;
    }

    protected boolean isShowNetworkError() {
        return false;
    }

    protected boolean isShowServerError() {
        return false;
    }

    protected void showNetworkError() {
    }

    protected void showServerError() {
    }

    /**
     * if have permission return true else request permission , if user not show request return false
     */
    public boolean baseCheckPermission(@NonNull String permission, int requestCode) {
        boolean hasPermission = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //先判断有没有权限 ，没有就在这里进行权限的申请
            if (ContextCompat.checkSelfPermission(this,
                    permission) != PackageManager.PERMISSION_GRANTED) {
                //申请权限
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        permission)) {//这里有可能是false
                    onNotShowRequestPermission(requestCode);
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{permission},
                            requestCode);
                }
            } else {
                //有权限
                hasPermission = true;
            }
        } else {
            // Before Marshmallow, only storage is probed: creating and deleting a file in the
            // photo folder shows whether writing works, and the result is cached in appUtil. Every
            // other permission counts as granted.
            if (TextUtils.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE, permission)) {
                if (!appUtil.isHasStoragePermission()) {
                    try {
                        if (PhotographUtil.makeTakePhotoDir()) {
                            File temp = PhotographUtil.getTakePhotoFile();
                            if (temp.createNewFile()) {
                                appUtil.setHasStoragePermission(true);
                            }
                            FileUtil.deleteDir(temp);
                        }
                    } catch (Exception e) {
                        // If the probe throws, the cached flag is cleared and the user is asked to
                        // enable storage access in settings. If the folder cannot be made, the
                        // flag stays as it was and no message appears.
                        appUtil.setHasStoragePermission(false);
                        snackShow("请在设置中开启APP存储卡权限！");
                    }
                }
                hasPermission = appUtil.isHasStoragePermission();
            } else {
                hasPermission = true;
            }
        }
        return hasPermission;
    }

    /**
     * Empty hook for subclasses; baseCheckPermission calls it instead of requesting when a
     * rationale should be shown.
     */
    public void onNotShowRequestPermission(int requestCode) {

    }

    /**
     * Empty handlers bound to EventBus tags. Since every instance registers in onCreate, every
     * live subclass receives these events and can override the ones it needs.
     */
    @Subscriber(tag = "Event_Login")
    protected void onLoginSuccess(boolean isLogin) {
    }

    @Subscriber(tag = "Event_Logout")
    protected void onLogOutSuccess(boolean isLogout) {
    }

    @Subscriber(tag = "Event_Find_Password")
    protected void onFindPassword(boolean isSuccess) {
    }

    @Subscriber(tag = "Event_Upload_ShopInfo")
    protected void onUploadShopInfo(boolean isSuccess){}

    @Subscriber(tag = "Event_RegisterSuccess")
    protected void onRegister(boolean isSuccess) {
    }

    @Subscriber(tag = "Event_Modify_Phone")
    protected void onModifyPhone(String newPhone){}

    /**
     * Ignored on the login and password-recovery pages. The main page deletes the stored user
     * info. Only the activity that appUtil reports as current shows the logged-out dialog; any
     * other receiving activity just finishes, so one dialog appears and the pages behind it close.
     */
    @Subscriber(tag = "Event_UserError")
    protected void onUserError(boolean error) {
        if (error) {
            if (!(this instanceof LoginActivity) && !(this instanceof FindPasswordActivity)) {
                if(this instanceof MainActivity){
                    UserInfoUtil.Instance.deleteUserInfo(this);
                }
                if (PriteLorBaseActivity.this == appUtil.getCurrentActivity()) {
                    showUserInfoError();
                } else {
                    finish();
                }
            }
        }
    }

    /**
     * The dialog is built once and then reused. It cannot be cancelled with back or an outside
     * touch, so the only way out is its button, which opens login and finishes this page.
     */
    private void showUserInfoError() {
        if (userInfoErrorDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(PriteLorBaseActivity.this);
            builder.setTitle("账号已退出");
            builder.setMessage("该账号已在其它设备上登录");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ContextUtil.safeDismissDialog(userInfoErrorDialog, PriteLorBaseActivity.this);
                    AppPageDispatch.startLogin(PriteLorBaseActivity.this);
                    finish();
                }
            });
            userInfoErrorDialog = builder.create();
            userInfoErrorDialog.setCancelable(false);
            userInfoErrorDialog.setCanceledOnTouchOutside(false);
        }
        ContextUtil.safeShowDialog(userInfoErrorDialog, this);
    }

    /**
     * A user counts as logged in only if the stored bean exists and its id is positive.
     */
    public boolean isLoggedIn() {
        UserBean bean = getUserInfo();
        return bean != null && bean.getId() > 0;
    }

    /**
     * Returns -1 when no user is logged in; otherwise it reads the stored info a second time to
     * get the id.
     */
    public int getUserInfoId() {
        return isLoggedIn() ? getUserInfo().getId() : -1;
    }

    public UserBean getUserInfo() {
        return UserInfoUtil.Instance.getUserInfo(this, false);
    }

    /**
     * The previous thread is interrupted before the new one starts. run does not check the
     * interrupt flag, so the class lock in run is what keeps two saves from overlapping.
     */
    protected void updateUserContactInfo(UserBean userBean) {
        if (updateThread != null) {
            updateThread.interrupt();
        }
        updateThread = new Thread(new PriteLorBaseActivity.UpdateUser(userBean));
        updateThread.start();
    }

    /**
     * Returns null when no user is logged in. Otherwise it returns an in-memory contact built from
     * the stored user and also starts a background save of the same data.
     */
    protected DialogueContact getLoginUserContact() {
        if (!isLoggedIn()) {
            return null;
        }
        UserBean bean = getUserInfo();
        DialogueContact contact = new DialogueContact();
        contact.setUserId(bean.getImId());
        contact.setContactType(ContactType.ShopType);
        contact.setId(bean.getId());
        contact.setPicId(bean.getHeadImg());
        contact.setNickName(bean.getNickName());
        updateUserContactInfo(bean);
        return contact;
    }

    /**
     * Runnable that saves one user's contact row. It captures the bean when the thread is created
     * and reads nothing else from the activity except isAlive.
     */
    private class UpdateUser implements Runnable {

        private UserBean userBean;

        public UpdateUser(UserBean userBean) {
            this.userBean = userBean;
        }

        @Override
        public void run() {
          // Locking on the DialogueContact class makes concurrent runs check and write one after
          // another, so two threads cannot both find no row and both insert one.
          synchronized (DialogueContact.class) {
            if (isAlive() && userBean != null) {
                DialogueContact contact = SQLite.select().from(DialogueContact.class)
                        .where(DialogueContact_Table.userId.eq(userBean.getImId())).querySingle();
                // The lookup uses the IM id. A missing row is inserted with all fields, while an
                // existing row gets only its picture and nickname updated; its id and type stay
                // the same.
                if (contact == null) {
                    contact = new DialogueContact();
                    contact.setUserId(userBean.getImId());
                    contact.setContactType(ContactType.ShopType);
                    contact.setId(userBean.getId());
                    contact.setPicId(userBean.getHeadImg());
                    contact.setNickName(userBean.getNickName());
                    contact.insert();
                } else {
                    contact.setPicId(userBean.getHeadImg());
                    contact.setNickName(userBean.getNickName());
                    contact.update();
                }

            }
          }
        }
    }

    /**
     * A null bean or a shop id of zero or below counts as invalid. In that case an
     * upload-shop-info event is posted, which reaches every registered activity's
     * onUploadShopInfo, an error snack is shown, and the method returns false.
     */
    public boolean checkShopInfo(UserBean userBean) {
        if (userBean == null || userBean.getShopId() <= 0) {
            //同步用户信息
            EventBus.getDefault().post(true, "Event_Upload_ShopInfo");
            snackShow("用户信息错误，请重试");
            return false;
        }
        return true;
    }

    protected void showGetDataErrorDialog(CharSequence msg) {
        // A new dialog replaces the field on each call. An empty message falls back to a default
        // text, and a retry question is appended either way. The first listener passed leads to
        // onGetDataNegative and the second to onGetDataPositive, each after the dialog is
        // dismissed.
        getDataErrorDialog = DialogUtil.createPermissionDialog(this, String.valueOf(TextUtils.isEmpty(msg) ? "请求失败" : msg) + "，是否重试？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ContextUtil.safeDismissDialog(getDataErrorDialog, PriteLorBaseActivity.this);
                onGetDataNegative();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ContextUtil.safeDismissDialog(getDataErrorDialog, PriteLorBaseActivity.this);
                onGetDataPositive();
            }
        });
        // Back and outside touches are disabled, so the user has to choose one of the two buttons.
        getDataErrorDialog.setCancelable(false);
        getDataErrorDialog.setCanceledOnTouchOutside(false);
        ContextUtil.safeShowDialog(getDataErrorDialog, this);
    }

    protected void onGetDataPositive() {
    }

    /**
     * By default, declining to retry closes the page; subclasses may override this.
     */
    protected void onGetDataNegative() {
        finish();
    }

}
