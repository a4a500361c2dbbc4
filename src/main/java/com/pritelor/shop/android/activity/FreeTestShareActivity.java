/*
 * Shares the current freeTestBean after making sure the app may write to external storage. share
 * checks the permission; when it is already granted, startShare writes a drawable to a file and
 * passes a title, link, shop name and that file to ShareUtil. Otherwise the request's outcome
 * comes back through onRequestPermissionsResult, which retries startShare on grant. It can also
 * come back through onNotShowRequestPermission, which shows a dialog that asks again. Request
 * codes other than the storage one are passed to ShareUtil.
 */
package com.pritelor.shop.android.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.pritelor.common.util.ContextUtil;
import com.pritelor.common.util.StringUtil;
import com.pritelor.shop.android.Keys;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity;
import com.pritelor.shop.android.model.FreeTestListBean;
import com.pritelor.shop.android.util.DialogUtil;
import com.pritelor.shop.android.util.PhotographUtil;
import com.pritelor.shop.android.util.ShareUtil;
import com.pritelor.shop.android.util.UrlUtil;

import java.io.File;
import java.util.Locale;

public abstract class FreeTestShareActivity extends PriteLorBaseActivity {
    /**
     * Request code that marks this class's storage request; the switch statements below send any
     * other code to ShareUtil.
     */
    protected final static int Permissions_Storage_Code = 11;
    private Dialog permissionStorageDialog;
    protected FreeTestListBean.FreeTestBean freeTestBean;

    protected void share() {
        // When this returns false, sharing goes on only after a later grant for this code arrives
        // in onRequestPermissionsResult.
        if (baseCheckPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Permissions_Storage_Code)) {
            startShare();
        }
    }

    private void startShare() {
        if (freeTestBean != null) {
            // The same file path is written here and then handed to ShareUtil, so the share image
            // comes from this drawable.
            PhotographUtil.saveDrawable(this, R.drawable.ic_share_freetest, new File(Keys.DIR.Pic_Share_FreeTest));
            // For example title "Tea" with price 9.9 gives the title text followed by "| 价值¥" and
            // the price's decimal string.
            String title = String.format(Locale.getDefault(), "免费试：%1$s | 价值¥%2$s", freeTestBean.getTitle(), StringUtil.getDecimalString(freeTestBean.getPrice()));
            ShareUtil.Instance.share(this, title, UrlUtil.Instance.buildFreeTestShareUrl(String.valueOf(freeTestBean.getId())), freeTestBean.getShopName(), new File(Keys.DIR.Pic_Share_FreeTest));
        }
    }

    @Override
    public void onNotShowRequestPermission(int reqCode) {
        switch (reqCode) {
            case Permissions_Storage_Code:
                // The dialog is built once and reused on later denials, so its click handler
                // always refers to the same instance.
                if (permissionStorageDialog == null) {
                    permissionStorageDialog = DialogUtil.createPermissionDialog(this, "分享需要存储卡权限", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ContextUtil.safeDismissDialog(permissionStorageDialog, FreeTestShareActivity.this);
                            // Dismisses the dialog first, then asks for the permission again with
                            // the same code, so a grant comes back into startShare.
                            ActivityCompat.requestPermissions(FreeTestShareActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Permissions_Storage_Code);
                        }
                    });
                }
                ContextUtil.safeShowDialog(permissionStorageDialog, this);
                break;
            default:
                ShareUtil.Instance.onNSRPermission(reqCode);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int reqCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty permissions or results array brings no decision, so it is ignored for every
        // request code.
        if (permissions.length > 0 && grantResults.length > 0) {
            switch (reqCode) {
                case Permissions_Storage_Code:
                    // Only the first result is read, since this code asks for a single permission.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        startShare();
                    } else {
                        snackShow("分享需要存储卡权限");
                    }
                    break;
                default:
                    ShareUtil.Instance.onRPResult(reqCode, permissions, grantResults);
                    break;
            }
        }
    }
}
