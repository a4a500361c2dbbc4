/*
 * Scans QR codes with the camera and routes each decoded result to a shop action. Base64-encoded
 * in-app codes for free trials and tickets are looked up on the server and shown in a use dialog;
 * network URLs with a qrType parameter open a red-packet detail page or a download prompt;
 * anything else shows an error dialog. Scanning is governed by flags shared across the lifecycle,
 * permission and dialog callbacks: pauseCamera stops the session and marks it paused, resumeQRCode
 * reopens it, and each result dialog's dismiss listener calls resumeQRCode. Using a ticket or free
 * trial posts an EventBus refresh event and re-queries the item so the open dialog shows its new
 * state.
 */
package com.pritelor.shop.android.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.URLUtil;
import android.widget.ImageView;

import butterknife.BindView;

import com.pritelor.common.interfaces.EventObjectListener;
import com.pritelor.common.util.ContextUtil;
import com.pritelor.common.util.DisplayUtil;
import com.pritelor.common.util.LogUtil;
import com.pritelor.dialoguelibrary.util.EncryptUtils;
import com.pritelor.dialoguelibrary.util.PhoneInfoUtil;
import com.pritelor.shop.android.AppPageDispatch;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity;
import com.pritelor.shop.android.http.ResponseBean;
import com.pritelor.shop.android.http.UrlHelper;
import com.pritelor.shop.android.http.interfaces.HttpResponse;
import com.pritelor.shop.android.model.FreeTestReceiveDetailBean;
import com.pritelor.shop.android.model.TicketReceiveDetailBean;
import com.pritelor.shop.android.model.UserBean;
import com.pritelor.shop.android.util.QrCodeUtil;
import com.pritelor.shop.android.util.UrlUtil;
import com.pritelor.shop.android.widget.TipsDialog;
import com.pritelor.shop.android.widget.UseQrCodeDialog;
import com.zxing.support.library.InitCameraCallback;
import com.zxing.support.library.QRCodeSupport;
import com.zxing.support.library.utils.BeepManager;

import java.util.Map;
import java.util.WeakHashMap;

import org.simple.eventbus.EventBus;

/**
 * 扫一扫
 */

public class ScanCodeActivity extends PriteLorBaseActivity implements QRCodeSupport.OnScanResultListener {

    /**
     * Request code for the camera permission; onNotShowRequestPermission and
     * onRequestPermissionsResult only act when they receive this code.
     */
    private static final int PermissionCamera_Code = 104;//照相机

    @BindView(R.id.scanCode_laser)
    ImageView laserImage;

    @BindView(R.id.surfaceView)
    SurfaceView mSurfaceView;

    /**
     * Both dialogs are built on first use and reused afterwards, so each gets its dismiss listener
     * only once.
     */
    private TipsDialog errorDialog, downloadDialog;

    private BeepManager beepManager;
    /**
     * Holds the last free-trial dialog so that a refresh after use updates it in place instead of
     * opening a second dialog; ticketDialog below does the same for tickets.
     */
    private UseQrCodeDialog freeTestDialog;
    private UseQrCodeDialog ticketDialog;
    /**
     * tipsDialog cannot be cancelled and its only button finishes the activity; it is shown when
     * the camera permission is denied or camera start-up fails.
     */
    private Dialog permissionCameraDialog, tipsDialog;
    private TranslateAnimation animation;
    private QRCodeSupport mQRCodeSupport;
    /**
     * True only after the camera start callback reports success. pauseCamera uses it to stop only
     * an open session, and resumeQRCode uses it to avoid opening a second one.
     */
    private boolean isInitQRSupport = false;
    private boolean hasPermission = false;
    private Rect centerRect;

    /**
     * Set by pauseCamera and cleared by resumeQRCode. scanResult drops results while it is true,
     * so a frame decoded after a dialog has opened is ignored.
     */
    private boolean isPause = false;
    /**
     * Set in onPause when the camera was already paused by a dialog or prompt, so onResume does
     * not restart scanning behind a dialog that is still showing.
     */
    private boolean isKeepStatus = false;
    /**
     * Read from the "Type_Params" extra with a default of 0. The switch in scanResult has only a
     * default branch, so every value currently takes the same path.
     */
    private int type = 0;

    /**
     * True between onPause and onResume. resumeQRCode returns early while it is set, so a dialog
     * dismissed in the background cannot open the camera.
     */
    private boolean activityIsPause = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The flag is added before super.onCreate and keeps the display awake while the user aims
        // the camera.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_scancode;
    }

    /**
     * Passed to UseQrCodeDialog.Builder.setType to choose whether the dialog shows a free-trial
     * bean or a ticket bean.
     */
    public static final int FreeTest = 1, Ticket = 2;

    @Override
    protected void init(Bundle savedInstanceState) {
        setActionbarTitle("扫一扫");
        type = getIntent().getIntExtra("Type_Params", 0);
        beepManager = new BeepManager(this, true, false);
        // Moves the laser image from the top of its parent (0) to a full parent height down (1).
        // Each 3000 ms pass restarts from the top and repeats forever. It starts only after the
        // camera opens and is cleared in pauseCamera.
        animation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, 0,
                TranslateAnimation.RELATIVE_TO_PARENT, 0,
                TranslateAnimation.RELATIVE_TO_PARENT, 0,
                TranslateAnimation.RELATIVE_TO_PARENT, 1);
        animation.setDuration(3000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);

        // Built once here because both the permission-denied path and the camera-failure path show
        // this same instance.
        AlertDialog.Builder tipsBuilder = new AlertDialog.Builder(this);
        tipsBuilder.setTitle("提示");
        tipsBuilder.setMessage("无法获取摄像头数据，请在设备的设置中开启app的摄像头权限");
        tipsBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        tipsDialog = tipsBuilder.create();
        tipsDialog.setCancelable(false);
        tipsDialog.setCanceledOnTouchOutside(false);

        initQRCodeSupport();

        // hasPermission stays false until the permission is held, and resumeQRCode opens the
        // camera only when it is true.
        hasPermission = baseCheckPermission(Manifest.permission.CAMERA, PermissionCamera_Code);
    }

    /**
     * Derives the scan area from the screen size, excluding the status bar, a 48 dp action bar and
     * a 20 dp padding. Example: on a 1080×1920 px screen at 3x density with a 72 px status bar,
     * padding is 60 and the action bar is 144. The values passed are then 60, 72+144+60=276,
     * 1080-60=1020 and 1920-72-144-60-60=1584.
     */
    private void initQRCodeSupport() {
        int padding = DisplayUtil.dp2px(20);
        int windowWidth = DisplayUtil.getScreenWidth() - padding;
        int statusHeight = DisplayUtil.getStatusHeight(this);
        int actionbarHeight = DisplayUtil.dp2px(48);
        int openHeight = DisplayUtil.getScreenHeight() - statusHeight - actionbarHeight - padding - padding;
        mQRCodeSupport = new QRCodeSupport(new QRCodeSupport.Builder()
                .setScanRect(padding, statusHeight + actionbarHeight + padding, windowWidth, openHeight)
                , mSurfaceView, null);
        mQRCodeSupport.setScanResultListener(this);
    }

    /**
     * For the camera code, builds the explanation dialog once and shows it, then pauses the camera
     * so nothing is scanned behind it. The confirm button asks for the permission again and calls
     * resumeQRCode. That resume does not open the camera while hasPermission is still false; a
     * later resume, such as from onResume, does.
     */
    @Override
    public void onNotShowRequestPermission(int requestCode) {
        switch (requestCode) {
            case PermissionCamera_Code:
                if (permissionCameraDialog == null) {
                    AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
                    normalDialog.setTitle("提示");
                    normalDialog.setMessage("使用二维码扫描功能需要照相机权限");
                    normalDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    normalDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(ScanCodeActivity.this, new String[]{Manifest.permission.CAMERA}, PermissionCamera_Code);
                            ContextUtil.safeDismissDialog(permissionCameraDialog, ScanCodeActivity.this);
                            resumeQRCode();
                        }
                    });
                    permissionCameraDialog = normalDialog.create();
                    permissionCameraDialog.setCancelable(false);
                    permissionCameraDialog.setCanceledOnTouchOutside(false);
                }
                ContextUtil.safeShowDialog(permissionCameraDialog, this);
                pauseCamera();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Empty result arrays are ignored entirely, including for codes that would otherwise be
        // forwarded to super.
        if (permissions.length > 0 && grantResults.length > 0) {
            switch (requestCode) {
                case PermissionCamera_Code:
                    // Only the first result is checked because the request asks for the camera
                    // permission alone. A grant does not open the camera by itself; the next
                    // resumeQRCode does.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                        hasPermission = true;
                    else {
                        ContextUtil.safeShowDialog(tipsDialog, this);
                        pauseCamera();
                    }
                    break;
                default:
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityIsPause = false;
        // Scanning restarts unless onPause found the camera already paused by a dialog. In that
        // case isKeepStatus is cleared later by resumeQRCode when that dialog is dismissed.
        if (!isKeepStatus)
            resumeQRCode();
    }

    /**
     * Restarts scanning after any pause. While the activity itself is paused, it only lets onResume
     * restart scanning. If
     * the camera was not already marked paused, it is paused first so a running session is closed
     * before a new one opens. The camera only opens when permission is held and no session is
     * running.
     */
    private void resumeQRCode() {
        // isKeepStatus is cleared so the following onResume restarts scanning that this call could
        // not.
        if (activityIsPause) {
            isKeepStatus = false;
            return;
        }
        // Closes any running session before a new one is opened.
        if (!isPause) pauseCamera();
        isPause = false;
        // mQRCodeSupport is set to null after a failed start, so it is rebuilt here before
        // retrying.
        if (mQRCodeSupport == null)
            initQRCodeSupport();
        if (hasPermission && !isInitQRSupport && mQRCodeSupport != null)
            mQRCodeSupport.onResume(new InitCameraCallback() {
                @Override
                public void isInitSuccess(boolean isSuccess) {
                    // On failure the scanner is dropped so that the next pause or resume builds a
                    // fresh one, and the fatal tips dialog is shown.
                    isInitQRSupport = isSuccess;
                    if (!isInitQRSupport) {
                        ContextUtil.safeShowDialog(tipsDialog, ScanCodeActivity.this);
                        mQRCodeSupport = null;
                    } else
                        laserImage.startAnimation(animation);
                }
            });
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityIsPause = true;
        // When a dialog or prompt had already paused the camera, that state is recorded so
        // onResume leaves it paused.
        if (isPause) {
            isKeepStatus = true;
            return;
        }
        isKeepStatus = false;
        pauseCamera();
    }

    /**
     * Marks the camera paused even when no session is open, which also blocks scanResult. It stops
     * the session and laser only if one was started, resets isInitQRSupport so the next resume
     * reopens it, and closes the beep manager on every call.
     */
    private void pauseCamera() {
        isPause = true;
        if (mQRCodeSupport == null)
            initQRCodeSupport();
        if (isInitQRSupport && mQRCodeSupport != null) {
            mQRCodeSupport.onPause();
            laserImage.clearAnimation();
            isInitQRSupport = false;
        }
        beepManager.close();
    }

    /**
     * Callback from the ticket dialog. A non-null argument is cast to Integer and sent as the
     * ticketType of the use request; a null argument does nothing.
     */
    private class TicketListener implements EventObjectListener {

        private TicketReceiveDetailBean detailBean;

        public TicketListener(TicketReceiveDetailBean detailBean) {
            this.detailBean = detailBean;
        }

        @Override
        public <T> void onFinish(T object) {
            if (object != null)
                useTicket((Integer) object, detailBean);
        }
    }

    /**
     * Callback from the free-trial dialog. The argument is ignored and the bean captured at
     * construction is used.
     */
    private class FreeTestListener implements EventObjectListener {

        private FreeTestReceiveDetailBean detailBean;

        public FreeTestListener(FreeTestReceiveDetailBean detailBean) {
            this.detailBean = detailBean;
        }

        @Override
        public <T> void onFinish(T object) {
            useFreeTest(detailBean);
        }
    }

    /**
     * Beeps, handles the result, then restarts the preview 2000 ms later. The restart is posted
     * through the surface view, so it runs on the UI thread after any dialog has opened.
     */
    @Override
    public void onScanResult(String notNullResult, byte[] resultBytes) {
        beepManager.playBeepSoundAndVibrate();
        scanResult(notNullResult);
        mSurfaceView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mQRCodeSupport.restartPreview();
            }
        }, 2000);
    }

    /**
     * Checks in-app codes first, then URLs, and falls through to the error dialog otherwise.
     * Example: a URL starting with UrlHelper.QrCode with qrType=5000, a shopId and shopRpActId=12
     * opens the red-packet detail for 12. qrType=1000 shows the download prompt. qrType=abc fails
     * to parse and shows the error. Any other or missing qrType reaches the error dialog.
     */
    private void scanResult(String notNullResult) {
        // Drops the result when the activity is gone or scanning is paused, so a result arriving
        // behind a dialog is not handled twice.
        if (!isAlive() || isPause)
            return;
        //是内部的二维码
        if (!TextUtils.isEmpty(notNullResult)) {
            String content = QrCodeUtil.getPriteLorQrCodeContent(notNullResult);
            if (!TextUtils.isEmpty(content)) {
                String realStr = EncryptUtils.Base64DecodeToString(content);
                if (!TextUtils.isEmpty(realStr)) {
                    // Prefixing a scheme makes Uri.parse treat the leading part of the decoded
                    // text as the host, and that host chooses between the free-trial and ticket
                    // branches.
                    Uri realUri = Uri.parse("bdyueqrcode://" + realStr);
                    switch (type) {
                        default:
                            //处理免费试
                            if (TextUtils.equals("freetest", realUri.getHost())) {
                                // Pauses before the network lookup so no further code is handled
                                // meanwhile. The lookup's failure paths and the dialog's dismiss
                                // listener resume scanning.
                                pauseCamera();
                                checkFreeTestId(QrCodeUtil.getQrCodeId(realUri), false);
                                return;
                            }
                            //处理抵用券
                            if (TextUtils.equals("ticket", realUri.getHost())) {
                                pauseCamera();
                                checkTicketId(QrCodeUtil.getQrCodeId(realUri), false);
                                return;
                            }
                            // A decoded in-app code with any other host falls through to the URL
                            // checks below, and usually to the error dialog.
                            break;
                    }
                }
            }
            //处理红包相关
            if (URLUtil.isNetworkUrl(notNullResult)) {
                if (notNullResult.startsWith(UrlHelper.QrCode)) {
                    Map<String, String> params = UrlUtil.Instance.getUrlParams(notNullResult);
                    // A missing qrType skips the switch and ends at the error dialog.
                    if (!TextUtils.isEmpty(params.get("qrType"))) {
                        int qrType;
                        try {
                            qrType = Integer.valueOf(params.get("qrType"));
                        } catch (Exception ex) {
                            LogUtil.e("scanResult:" + ex.getMessage());
                            showErrorDialog();
                            return;
                        }
                        switch (qrType) {
                            //红包
                            case 5000:
                                // Both parameters must be present. Only shopRpActId is parsed and
                                // passed on, and if it is not a valid integer the error dialog is
                                // shown.
                                if (!TextUtils.isEmpty(params.get("shopId"))
                                        && !TextUtils.isEmpty(params.get("shopRpActId"))) {
                                    try {
                                        int shopRpActId = Integer.valueOf(params.get("shopRpActId"));
                                        AppPageDispatch.startRedActivityDetail(this, shopRpActId, RedActivityDetailActivity.ShopType);
                                        return;
                                    } catch (Exception ex) {
                                        showErrorDialog();
                                        return;
                                    }
                                }
                                // A red-packet code that lacks either parameter falls out to the
                                // error dialog.
                                break;
                            //店铺二维码
                            case 1000:
                                showDownloadDialog();
                                return;
                        }
                    }
                }
            }
        }

        showErrorDialog();
    }

    /**
     * Fetches the free-trial sign for sId and shows it in a use dialog. With isRefresh true (after
     * a use) it updates the open dialog instead, and failures do not resume scanning because that
     * dialog is still open. If the user has no valid shop, scanning resumes at once.
     */
    private void checkFreeTestId(String sId, boolean isRefresh) {
        UserBean userBean = getUserInfo();
        if (!checkShopInfo(userBean)) {
            resumeQRCode();
            return;
        }
        showProgressDialog("加载中……");
        // The request identifies the user, the device token from PhoneInfoUtil and the user's shop
        // alongside the scanned id.
        Map<String, Object> params = new WeakHashMap<>();
        params.put("userId", getUserInfoId());
        params.put("token", PhoneInfoUtil.getUuid(this));
        params.put("shopId", userBean.getShopId());
        params.put("signId", sId);
        Post(UrlHelper.FreeTrySignInfo, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                hideProgressDialog();
                if (response.isSuccess()) {
                    FreeTestReceiveDetailBean detailBean = response.parseInfoToObject(FreeTestReceiveDetailBean.class);
                    // The sign and act parts must both be present before a dialog is built;
                    // useFreeTest relies on getSign being non-null. A response without them shows
                    // the error dialog, whose dismissal resumes scanning.
                    if (detailBean != null && detailBean.getSign() != null && detailBean.getAct() != null)
                        if (isRefresh && freeTestDialog != null)
                            freeTestDialog.refreshFreeTestBean(detailBean);
                        else {
                            freeTestDialog = new UseQrCodeDialog.Builder(ScanCodeActivity.this)
                                    .setType(FreeTest)
                                    .setFreeTestBean(detailBean)
                                    .setListener(new FreeTestListener(detailBean))
                                    .build();
                            // Dismissing the dialog is what restarts scanning after a successful
                            // lookup.
                            freeTestDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    resumeQRCode();
                                }
                            });
                            ContextUtil.safeShowDialog(freeTestDialog, ScanCodeActivity.this);
                        }
                    else
                        showErrorDialog();
                } else {
                    snackShow(response.getMsg());
                    if (!isRefresh)
                        resumeQRCode();
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                ScanCodeActivity.this.onErrorResponse(error);
                if (!isRefresh)
                    resumeQRCode();
            }
        });
    }

    /**
     * Sends the use request for the sign shown in the dialog. The dialog stays open, so no path
     * here resumes scanning. On success it posts the act id under "Event_Refresh_ShopFreeTest" and
     * re-queries with isRefresh true so the dialog shows the updated sign.
     */
    private void useFreeTest(FreeTestReceiveDetailBean detailBean) {
        UserBean userBean = getUserInfo();
        if (!checkShopInfo(userBean))
            return;
        showProgressDialog("加载中……");
        Map<String, Object> params = new WeakHashMap<>();
        params.put("userId", getUserInfoId());
        params.put("token", PhoneInfoUtil.getUuid(this));
        params.put("shopId", userBean.getShopId());
        params.put("signId", detailBean.getSign().getSId());
        Post(UrlHelper.UseFreeTrySign, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                hideProgressDialog();
                if (response.isSuccess()) {
                    snackShow("使用成功！");
                    if (detailBean.getAct() != null)
                        EventBus.getDefault().post(detailBean.getAct().getId(), "Event_Refresh_ShopFreeTest");
                    checkFreeTestId(String.valueOf(detailBean.getSign().getSId()), true);
                } else {
                    snackShow(response.getMsg());
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                ScanCodeActivity.this.onErrorResponse(error);
            }
        });
    }

    /**
     * Ticket counterpart of checkFreeTestId: it looks up orderId instead of signId and requires
     * the order and act parts. isRefresh has the same effect on dialog reuse and on resuming after
     * failure.
     */
    private void checkTicketId(String oId, boolean isRefresh) {
        UserBean userBean = getUserInfo();
        if (!checkShopInfo(userBean)) {
            resumeQRCode();
            return;
        }
        showProgressDialog("加载中……");
        Map<String, Object> params = new WeakHashMap<>();
        params.put("userId", getUserInfoId());
        params.put("token", PhoneInfoUtil.getUuid(this));
        params.put("shopId", userBean.getShopId());
        params.put("orderId", oId);
        Post(UrlHelper.BdTicketOrderInfo, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                hideProgressDialog();
                if (response.isSuccess()) {
                    TicketReceiveDetailBean detailBean = response.parseInfoToObject(TicketReceiveDetailBean.class);
                    if (detailBean != null && detailBean.getOrder() != null && detailBean.getAct() != null)
                        if (isRefresh && ticketDialog != null)
                            ticketDialog.refreshTicketBean(detailBean);
                        else {
                            ticketDialog = new UseQrCodeDialog.Builder(ScanCodeActivity.this)
                                    .setType(Ticket)
                                    .setTicketBean(detailBean)
                                    .setListener(new TicketListener(detailBean))
                                    .build();
                            ticketDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    resumeQRCode();
                                }
                            });
                            ContextUtil.safeShowDialog(ticketDialog, ScanCodeActivity.this);
                        }
                    else
                        showErrorDialog();
                } else {
                    snackShow(response.getMsg());
                    if (!isRefresh)
                        resumeQRCode();
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                ScanCodeActivity.this.onErrorResponse(error);
                if (!isRefresh)
                    resumeQRCode();
            }
        });
    }

    /**
     * The type parameter is the ticket type supplied by the dialog and hides the activity's type
     * field inside this method. On success it posts the act id under "Event_Refresh_ShopTicket"
     * and re-queries the order so the open dialog refreshes.
     */
    private void useTicket(int type, TicketReceiveDetailBean detailBean) {
        UserBean userBean = getUserInfo();
        if (!checkShopInfo(userBean))
            return;
        showProgressDialog("加载中……");
        Map<String, Object> params = new WeakHashMap<>();
        params.put("userId", getUserInfoId());
        params.put("token", PhoneInfoUtil.getUuid(this));
        params.put("shopId", userBean.getShopId());
        // getOrder is non-null here because checkTicketId builds the dialog only when the order is
        // present.
        params.put("orderId", detailBean.getOrder().getOId());
        params.put("ticketType", type);
        Post(UrlHelper.UseBdTicketOrder, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                hideProgressDialog();
                if (response.isSuccess()) {
                    snackShow("使用成功！");
                    if (detailBean.getAct() != null)
                        EventBus.getDefault().post(detailBean.getAct().getId(), "Event_Refresh_ShopTicket");
                    checkTicketId(String.valueOf(detailBean.getOrder().getOId()), true);
                } else {
                    snackShow(response.getMsg());
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception error) {
                ScanCodeActivity.this.onErrorResponse(error);
            }
        });
    }

    /**
     * Pauses first so no scan is handled while the message shows. The single instance's dismiss
     * listener restarts scanning.
     */
    private void showErrorDialog() {
        pauseCamera();
        if (errorDialog == null) {
            errorDialog = new TipsDialog.Builder(this)
                    .setMessage("无效的二维码,可能的原因\n1.不是本店的券/红包/免费试\n2.非好邻居二维码，暂无法使用")
                    .build();
            errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    resumeQRCode();
                }
            });
        }
        ContextUtil.safeShowDialog(errorDialog, this);
    }

    /**
     * Shown for shop codes, which this screen does not handle. Confirming resumes scanning and
     * opens the website with ACTION_VIEW; if no app can open it, the exception is caught and a
     * snack message is shown. Dismissing also resumes scanning.
     */
    private void showDownloadDialog() {
        pauseCamera();
        if (downloadDialog == null) {
            downloadDialog = new TipsDialog.Builder(this)
                    .setShowCancel(true)
                    .setListener(new EventObjectListener() {
                        @Override
                        public <T> void onFinish(T object) {
                            resumeQRCode();
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("https://www.haolinju.example"));
                                startActivity(intent);
                            } catch (Exception ex) {
                                snackShow("无法打开好邻居网站！");
                            }
                        }
                    }).setMessage("扫描好邻居店铺二维码\n请使用客户版“好邻居”\n是否前去下载？")
                    .build();
            downloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    resumeQRCode();
                }
            });
        }
        ContextUtil.safeShowDialog(downloadDialog, this);
    }
}
