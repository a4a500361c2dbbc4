/*
 * Singleton that sets up a OnekeyShare share panel and opens it from an activity once storage
 * write permission is held. Each public share method builds a new OnekeyShare into the shared oks
 * field, stores the activity weakly and calls show. show raises isCheckPermission and asks the
 * base activity to check WRITE_EXTERNAL_STORAGE; when that fails, showing is left to the
 * permission handlers. onNSRPermission and onRPResult dispatch permission events by request code,
 * sending the storage code to this class's handlers and any other code back to the activity. When
 * an image URL is set, the image is fetched through Picasso before the panel opens, and a failed
 * fetch falls back to a bundled logo file.
 */
package com.pritelor.shop.android.util;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.pritelor.common.util.ContextUtil;
import com.pritelor.dialoguelibrary.util.PicassoImageUtil;
import com.pritelor.shop.android.Keys;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity;
import com.squareup.picasso.Callback;

import java.io.File;
import java.lang.ref.WeakReference;

public enum ShareUtil{
    Instance;
    /**
     * Request code that marks the storage permission request, so the dispatch methods can tell
     * share requests apart from the activity's own requests.
     */
    public static final int Permissions_Storage_Code=51;
    /**
     * True from show until showShareDialog runs; storage results that arrive while it is false are
     * ignored, so a result with code 51 opens a panel only while a share is waiting.
     */
    private boolean isCheckPermission=false;
    /**
     * Held weakly so the singleton does not keep a finished activity alive; it is read only
     * through getActivity, which returns null once the activity is collected.
     */
    private WeakReference<Activity> activity;
    /**
     * The share being prepared; every entry point replaces it, so a grant that arrives late shows
     * only the most recent request.
     */
    private OnekeyShare oks;
    /**
     * Built the first time it is needed, then reused for later prompts.
     */
    private Dialog permissionStorageDialog;

    /**
     * Shares a link with title, text and a remote image; the image is downloaded before the panel
     * opens.
     */
    public void share(Activity activity, String shareTitle, String shareUrl, String shareText, String imageUrl){
        oks=build(activity,shareTitle,shareUrl,shareText);
        oks.setImageUrl(imageUrl);
        this.activity=new WeakReference<>(activity);
        show();
    }
    /**
     * Same as the URL variant, but attaches a local file by its absolute path instead of a remote
     * image; file must not be null.
     */
    public void share(Activity activity, String shareTitle, String shareUrl, String shareText, File file){
        oks=build(activity,shareTitle,shareUrl,shareText);
        oks.setImagePath(file.getAbsolutePath());
        this.activity=new WeakReference<>(activity);
        show();
    }

    /**
     * Shares an image alone, with only the site name and link added; no title or text is set.
     */
    public void shareImage(Activity activity, String imageUrl){
        oks = new OnekeyShare();

        //分享的应用名
        oks.setSite(activity.getString(R.string.app_name));
        //分享链接
        oks.setSiteUrl("http://www.shop.example");

        oks.setImageUrl(imageUrl);
        this.activity=new WeakReference<>(activity);
        show();
    }
    /**
     * The listener is set as the panel's callback, so the caller is told the outcome of the
     * platform share.
     */
    public void shareImageByFile(Activity activity, String imageFilePath, PlatformActionListener platformActionListener){
        oks = new OnekeyShare();

        //分享的应用名
        oks.setSite(activity.getString(R.string.app_name));
        //分享链接
        oks.setSiteUrl("http://www.shop.example");

        oks.setImagePath(imageFilePath);
        oks.setCallback(platformActionListener);
        this.activity=new WeakReference<>(activity);
        show();
    }

    public void shareImage(Activity activity, String imageUrl, PlatformActionListener platformActionListener){
        oks = new OnekeyShare();

        //分享的应用名
        oks.setSite(activity.getString(R.string.app_name));
        //分享链接
        oks.setSiteUrl("http://www.shop.example");

        oks.setImageUrl(imageUrl);
        oks.setCallback(platformActionListener);
        this.activity=new WeakReference<>(activity);
        show();
    }

    /**
     * Fills the fields shared by the link-sharing methods; shareUrl is used both as the title link
     * and as the content URL.
     */
    private OnekeyShare build(Activity activity, String shareTitle, String shareUrl, String shareText){
        OnekeyShare oks = new OnekeyShare();
        //分享标题
        oks.setTitle(shareTitle);
        //分享链接
        oks.setTitleUrl(shareUrl);
        //分享描述文字
        oks.setText(shareText);
        oks.setUrl(shareUrl);

        //分享的应用名
        oks.setSite(activity.getString(R.string.app_name));
        //分享链接
        oks.setSiteUrl("http://www.shop.example");

        return oks;
    }

    /**
     * The flag is raised before the permission check so that permission callbacks routed here act
     * only while a share is waiting. The activity must be a PriteLorBaseActivity, or the cast throws.
     * If the permission is already held, the dialog opens at once; otherwise
     * onRequestPermissionsResult continues it.
     */
    private void show(){
        if(getActivity()!=null){
            isCheckPermission=true;
            PriteLorBaseActivity priteLorBaseActivity= (PriteLorBaseActivity) getActivity();
            if(priteLorBaseActivity.baseCheckPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,Permissions_Storage_Code)){
                showShareDialog();
            }
        }
    }

    /**
     * Clears the waiting flag first, so later storage results with the same code no longer reopen
     * the panel.
     */
    private void showShareDialog(){
        if(getActivity()!=null){
            isCheckPermission=false;
            // With an image URL, the image is fetched into Picasso first behind a progress dialog,
            // and the panel opens only after the download succeeds or fails.
            if(!TextUtils.isEmpty(oks.getImageUrl())){
                ((PriteLorBaseActivity) getActivity()).showProgressDialog();
                PicassoImageUtil.init(getActivity())
                        .load(oks.getImageUrl())
                        .fetch(new Callback() {
                            @Override
                            public void onSuccess() {
                                // The activity may be gone by the time the fetch returns; in that
                                // case nothing is shown.
                                if(getActivity()!=null){
                                    ((PriteLorBaseActivity) getActivity()).hideProgressDialog();
                                    oks.show(getActivity());
                                }
                            }

                            @Override
                            public void onError() {
                                if(getActivity()!=null){
                                    ((PriteLorBaseActivity) getActivity()).hideProgressDialog();
                                    // After a failed download the remote URL is replaced by the
                                    // bundled share icon, so the panel still opens.
                                    reSetOks();
                                    oks.show(getActivity());
                                }
                            }
                        });
            } else {
                oks.show(getActivity());
            }

        }
    }
    /**
     * Removes the image URL, then writes the ic_share drawable to the logo path; only if that save
     * succeeds does the share point at the file, otherwise this method leaves no image set.
     */
    private void reSetOks(){
        oks.deleteImageUrl();
        if(PhotographUtil.saveDrawable(getActivity(),R.drawable.ic_share,new File(Keys.DIR.Pic_Share_Logo))){
            oks.setImagePath(Keys.DIR.Pic_Share_Logo);
        }
    }
    /**
     * Handles the storage code only while a share is waiting: it shows a prompt whose button asks
     * for the permission again with the same code.
     */
    public void onNotShowRequestPermission(int requestCode){
        if(getActivity()!=null) {
            switch (requestCode) {
                case Permissions_Storage_Code:
                    if(isCheckPermission) {
                        if (permissionStorageDialog == null) {
                            permissionStorageDialog = DialogUtil.createPermissionDialog(getActivity()
                                    , "分享需要存储卡权限"
                                    , new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The prompt is dismissed before the new request so it
                                            // does not stay over the system permission dialog.
                                            ContextUtil.safeDismissDialog(permissionStorageDialog, getActivity());
                                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Permissions_Storage_Code);
                                        }
                                    });
                        }
                        ContextUtil.safeShowDialog(permissionStorageDialog, getActivity());
                    }
                    break;
            }
        }
    }

    /**
     * Reads only grantResults[0], so the array must not be empty; onRPResult checks this before
     * calling.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions
            , @NonNull int[] grantResults){
        if(getActivity()!=null){
            switch (requestCode) {
                case Permissions_Storage_Code:
                    if(isCheckPermission) {
                        // On a grant the panel opens and the method returns; on a denial a
                        // snackbar appears and the waiting flag stays raised.
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            showShareDialog();
                            return;
                        }
                        ((PriteLorBaseActivity) getActivity()).snackShow("分享需要存储卡权限");
                    }
                    break;
            }
        }
    }

    /**
     * Returns null when no share has started yet or when the stored activity has been collected.
     */
    private Activity getActivity(){
        if(activity!=null&&activity.get()!=null){
            return activity.get();
        }
        return null;
    }

    /**
     * Sends the storage code to this class's handler and any other code back to the stored
     * activity's own handler; does nothing if no activity is held.
     */
    public void onNSRPermission(int requestCode){
        if(getActivity()!=null){
            switch (requestCode){
                case ShareUtil.Permissions_Storage_Code:
                    ShareUtil.Instance.onNotShowRequestPermission(requestCode);
                    break;
                default:
                    ((PriteLorBaseActivity) getActivity()).onNotShowRequestPermission(requestCode);
                    break;
            }
        }
    }
    public void onRPResult(int requestCode, @NonNull String[] permissions
            , @NonNull int[] grantResults){
        // Results with empty arrays are dropped, so the storage handler can safely read index 0.
        if(getActivity()!=null&& permissions.length>0&&grantResults.length>0) {
            switch (requestCode){
                case ShareUtil.Permissions_Storage_Code:
                    ShareUtil.Instance.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    break;
                default:
                    ((AppCompatActivity)getActivity()).onRequestPermissionsResult(requestCode, permissions, grantResults);
                    break;
            }
        }
    }
}
