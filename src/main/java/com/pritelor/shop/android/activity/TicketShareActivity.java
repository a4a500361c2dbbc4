/*
 * Base class for ticket screens that share the ticket held in ticketBean. share() asks for storage
 * write permission and, once it is granted, writes a share image to a fixed file. It then passes
 * the title with the price, a share URL built from the ticket id, the shop name and that file to
 * ShareUtil. When the permission was refused without a prompt, a reusable dialog explains the need
 * and asks again. The result callback resumes sharing on a grant, and it forwards any other
 * request code to ShareUtil.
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
import com.pritelor.shop.android.model.TicketListBean;
import com.pritelor.shop.android.util.DialogUtil;
import com.pritelor.shop.android.util.PhotographUtil;
import com.pritelor.shop.android.util.ShareUtil;
import com.pritelor.shop.android.util.UrlUtil;

import java.io.File;
import java.util.Locale;

public abstract class TicketShareActivity extends PriteLorBaseActivity {
    /**
     * Subclasses must set this before share(); while it is null, startShare does nothing.
     */
    protected TicketListBean.TicketBean ticketBean;

    /**
     * This request code separates storage-permission callbacks from those ShareUtil handles.
     */
    protected static final int Permissions_Storage_Code = 11;
    /**
     * Created on first need and reused on later refusals.
     */
    private Dialog permissionStorageDialog;

    protected void share() {
        // When the check passes, sharing starts at once; otherwise it waits for the permission
        // callbacks below.
        if (baseCheckPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Permissions_Storage_Code)) {
            startShare();
        }
    }

    private void startShare() {
        if (ticketBean != null) {
            // The drawable is saved first because the same file path is then passed to ShareUtil
            // as the share image.
            PhotographUtil.saveDrawable(this, R.drawable.ic_share_ticket, new File(Keys.DIR.Pic_Share_Ticket));
            ShareUtil.Instance.share(this,
                    String.format(Locale.getDefault(), "本地神券：%1$s | 面值¥%2$s",
                            ticketBean.getTitle(), StringUtil.getDecimalString(ticketBean.getTicketPrice())),
                    UrlUtil.Instance.buildTicketShareUrl(String.valueOf(ticketBean.getId())),
                    ticketBean.getShopName(),
                    new File(Keys.DIR.Pic_Share_Ticket));
        }
    }

    @Override
    public void onNotShowRequestPermission(int requestCode) {
        switch (requestCode) {
            case Permissions_Storage_Code:
                // The dialog is built only once; later refusals just show it again.
                if (permissionStorageDialog == null) {
                    permissionStorageDialog = DialogUtil.createPermissionDialog(this, "分享需要存储卡权限", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ContextUtil.safeDismissDialog(permissionStorageDialog, TicketShareActivity.this);
                            // The dialog button dismisses the dialog and then asks for the
                            // permission again, which leads back to onRequestPermissionsResult.
                            ActivityCompat.requestPermissions(TicketShareActivity.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, Permissions_Storage_Code);
                        }
                    });
                }
                ContextUtil.safeShowDialog(permissionStorageDialog, this);
                break;
            // Request codes other than the storage code belong to ShareUtil and are passed on to
            // it.
            default: ShareUtil.Instance.onNSRPermission(requestCode);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Empty arrays, as from a cancelled request, are ignored and no result is processed.
        if (permissions.length > 0 && grantResults.length > 0) {
            switch (requestCode) {
                case Permissions_Storage_Code:
                    // Only the first result is checked, because the storage request asks for a
                    // single permission.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        startShare();
                    } else {
                        snackShow("分享需要存储卡权限");
                    }
                    break;
                default:
                    ShareUtil.Instance.onRPResult(requestCode, permissions, grantResults);
                    break;
            }
        }
    }
}
