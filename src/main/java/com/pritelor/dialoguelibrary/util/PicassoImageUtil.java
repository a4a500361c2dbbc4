/*
 * Loads images into ImageView or Picasso Target objects from URLs, drawable resources and local
 * files through one shared Picasso instance, and resizes dialogue images to fit between a minimum
 * and maximum display size. Every loader first goes through getInstance, which builds the Picasso
 * singleton with a memory cache sized from the heap on first use. Each URL or file loaded is
 * recorded under its Context in urlMaps or fileMaps, so clearImageCache(context) can later drop
 * exactly those entries from the memory cache. The nested transformations plug into Picasso
 * requests: SizeTransformation scales to a requested size, and DialogueTransformation runs
 * ComputeImage on the decoded bitmap.
 */
package com.pritelor.dialoguelibrary.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.widget.ImageView;

import com.pritelor.common.util.BitmapUtil;
import com.pritelor.common.util.DisplayUtil;
import com.pritelor.common.util.FileUtil;
import com.pritelor.common.util.ImageLoaderUtil;
import com.pritelor.common.widget.roundedimageview.RoundedImageView;
import com.pritelor.common.widget.roundedimageview.RoundedTransformationBuilder;
import com.pritelor.dialoguelibrary.R;
import com.pritelor.dialoguelibrary.bean.ComputeDialogueImage;
import com.squareup.picasso.Callback;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static-only helper; the bounds fields are read from the screen once, in the static initializer,
 * when the class first loads.
 */
public class PicassoImageUtil {


    /**
     * 默认加载的占图图片
     */
    private static final int loadingResId;
    /**
     * 默认错误的占图图片
     */
    private static final int errorResId ;
    /**
     * Set by getInstance once the Picasso singleton is installed; later calls skip the lock and
     * cache setup.
     */
    private static boolean isInit = false;
    /**
     * 图片显示的最大宽度
     */
    private static final int maxImageWidth;
    /**
     * 图片显示的最小宽度
     */
    private static final int minImageWidth;
    /**
     * 图片可以显示的最大高度
     */
    private static final int maxImageHeight;
    /**
     * Minimum displayed height; together with minImageWidth it is the smallest box a dialogue
     * image is scaled up to.
     */
    private static final int minImageHeight;

    static {
        // Loading and error placeholders are the same drawable, so the short overloads show one
        // image both while loading and on failure.
        loadingResId = R.drawable.ic_loading_image_default_m;
        errorResId = R.drawable.ic_loading_image_default_m;
        // Maximum width and maximum height are both half the screen width, so the largest allowed
        // image fits in a square; for example, a 1080 px screen gives a 540 x 540 box.
        maxImageWidth = DisplayUtil.getScreenWidth()/2;
        minImageWidth = DisplayUtil.dp2px(50.0F);
        maxImageHeight =  DisplayUtil.getScreenWidth()/2;
        minImageHeight = DisplayUtil.dp2px(50.0F);
    }

    /**
     * Installs the shared Picasso instance early; calling any loader later has the same effect,
     * because each one goes through getInstance.
     */
    public static Picasso init(Context context) {
        return getInstance(context);
    }

    /**
     * Uses a check, then a lock, then a second check, so that Picasso.setSingletonInstance runs at
     * most once; Picasso throws if the singleton is set a second time.
     */
    private static Picasso getInstance(Context context) {
        if (!isInit) {
            synchronized (PicassoImageUtil.class) {
                long maxMemory = Runtime.getRuntime().maxMemory();
                int maxCache;
                // A heap limit of Long.MAX_VALUE means the VM reports no limit, so a tenth of it
                // would be meaningless; 0 then selects Picasso's own default cache size below.
                if (maxMemory == Long.MAX_VALUE) {
                    maxCache = 0;
                } else {
                    // A tenth of the heap, for example about 25.6 MB for a 256 MB heap.
                    maxCache = (int) (maxMemory / 10);
                }
                LruCache lruCache;
                // LruCache(context) lets Picasso choose the size from the device; LruCache(int)
                // uses the heap-based byte count.
                if (maxCache <= 0) {
                    lruCache = new LruCache(context);
                } else {
                    lruCache = new LruCache(maxCache);
                }
                if (!isInit) {
                    Picasso.setSingletonInstance(new Picasso.Builder(context).memoryCache(lruCache).build());
                }
                isInit = true;
            }
        }
        // Picasso.with returns the installed singleton; on calls after the first this is the only
        // step taken.
        return Picasso.with(context);
    }

    /**
     * Loads a drawable resource with no placeholder, resize or cache option; a resource id of 0 or
     * a null context loads nothing.
     */
    public static void loadImage(Context context, @DrawableRes int imageRes, ImageView imageView) {
        if (context == null || imageRes == 0) return;
        getInstance(context).load(imageRes).into(imageView);
    }

    public static void loadImage(Context context, final String url, ImageView imageView) {
        // The short URL overloads all forward to the full version below; width and height of 0
        // mean no resize, the default placeholders are used, the cache is on and there is no
        // callback.
        loadImage(context, url, loadingResId, errorResId, 0, 0, imageView, true,null);
    }

    public static void loadImage(Context context, final String url, ImageView imageView, boolean isUseCache) {
        loadImage(context, url, loadingResId, errorResId, 0, 0, imageView, isUseCache,null);
    }

    public static void loadImage(Context context, final String url, ImageView imageView, int width, int height) {
        loadImage(context, url, loadingResId, errorResId, width, height, imageView, true,null);
    }

    public static void loadImage(Context context, final String url, ImageView imageView, int width, int height, boolean isUseCache) {
        loadImage(context, url, loadingResId, errorResId, width, height, imageView, isUseCache,null);
    }

    /**
     * 加载网络图片
     * @param context
     * @param url
     * @param error 加载和错误图
     * @param imageView
     */
    public static void loadImage(Context context, final String url, @DrawableRes int error, ImageView imageView){
        // A single resource serves as both the loading and the error image.
        loadImage(context, url, error, error, 0, 0, imageView, true,null);
    }

    /**
     * 加载网络图片
     * @param context
     * @param url
     * @param loadingResId 加载图标
     * @param errorResId 错误图标
     * @param imageView
     */
    public static void loadImage(Context context, final String url,@DrawableRes int loadingResId,@DrawableRes int errorResId,ImageView imageView){
        loadImage(context, url, loadingResId, errorResId, 0, 0, imageView, true,null);
    }


    /**
     * 加载网络图片
     * @param context
     * @param url
     * @param error 加载和错误图
     * @param imageView
     */
    public static void loadImage(Context context, final String url,@DrawableRes int error,ImageView imageView,boolean isUseCache){
        loadImage(context, url, error, error, 0, 0, imageView, isUseCache,null);
    }

    /**
     * 加载网络图片
     * @param context
     * @param url
     * @param loadingResId 加载图标
     * @param errorResId 错误图标
     * @param imageView
     */
    public static void loadImage(Context context, final String url,@DrawableRes int loadingResId,@DrawableRes int errorResId,ImageView imageView,boolean isUseCache){
        loadImage(context, url, loadingResId, errorResId, 0, 0, imageView, isUseCache,null);
    }

    /**
     * 加载网络图片
     * @param context
     * @param url
     * @param error 加载和错误图
     * @param width
     * @param height
     * @param imageView
     */
    public static void loadImage(Context context, final String url,@DrawableRes int error,int width, int height, ImageView imageView){
        loadImage(context, url, error, error, width, height, imageView, true,null);
    }


    public static void loadImage(Context context, final String url,@DrawableRes int error,int width, int height, ImageView imageView,Callback callback){
        loadImage(context, url, error, error, width, height, imageView, true,callback);
    }

    /**
     * 加载网络图片
     * @param context
     * @param url
     * @param loadingResId 加载图标
     * @param errorResId 错误图标
     * @param width
     * @param imageView
     */
    public static void loadImage(Context context, final String url,@DrawableRes int loadingResId,@DrawableRes int errorResId,int width, int height, ImageView imageView){
        loadImage(context, url, loadingResId, errorResId, width, height, imageView, true,null);
    }
    /**
     * 加载网络图片
     * @param context
     * @param url
     * @param error 加载和错误图
     * @param width
     * @param height
     * @param imageView
     */
    public static void loadImage(Context context, final String url,@DrawableRes int error,int width, int height, ImageView imageView,boolean isUseCache){
        loadImage(context, url, error, error, width, height, imageView, isUseCache,null);
    }

    /**
     * 加载网络图片
     * @param context
     * @param url
     * @param loadingResId 加载图标
     * @param errorResId 错误图标
     * @param width
     * @param imageView
     */
    public static void loadImage(Context context, final String url,@DrawableRes int loadingResId,@DrawableRes int errorResId,int width, int height, ImageView imageView,boolean isUseCache,Callback callback){
        // Full URL loader; the other URL overloads with resource placeholders end here.
        if (context == null ) return;
        // With no URL, the loading image is shown as a plain resource load, and nothing is
        // recorded for clearImageCache.
        if(TextUtils.isEmpty(url)){
            getInstance(context).load(loadingResId).into(imageView);
        }else {
            boolean doTransform = false;
            // Resizing applies only when both sizes are positive; a 0 in either one keeps the
            // decoded size.
            if(width >0 && height>0) doTransform = true;
            // Records the URL under this context so clearImageCache(context) can remove it from
            // the memory cache later.
            addUrlToMap(url,context);
            RequestCreator requestCreator = getInstance(context).load(url)
                    .placeholder(loadingResId)
                    .error(errorResId)
                    .config(Bitmap.Config.RGB_565)
                    .tag(context);
            // NO_CACHE skips the memory-cache lookup and NO_STORE keeps the result out of it, so
            // the image is fetched again each time.
            if(!isUseCache){
                requestCreator = requestCreator.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
            }
            if(doTransform){

                // The callback, when given, reports success or error of this load to the caller.
                if(callback ==null) requestCreator.transform(new SizeTransformation(width,height)).into(imageView);
                else requestCreator.transform(new SizeTransformation(width,height)).into(imageView,callback);

            }else {
                if(callback==null) requestCreator.into(imageView);
                else  requestCreator.into(imageView,callback);
            }
        }
    }

    /**
     * 图片加载（加载颜色）
     * @param context
     * @param url
     * @param loadErrorDrawable
     * @param width
     * @param height
     * @param imageView
     */
    public static void loadImage(Context context, final String url, Drawable loadErrorDrawable, int width, int height, ImageView imageView) {
        loadImage(context, url, loadErrorDrawable, loadErrorDrawable, width, height, imageView, true);
    }


    /**
     * 图片加载（加载颜色）
     * @param context
     * @param url
     * @param loadingDrawable
     * @param errorDrawable
     * @param width
     * @param height
     * @param imageView
     */
    public static void loadImage(Context context, final String url, Drawable loadingDrawable, Drawable errorDrawable, int width, int height, ImageView imageView) {
        loadImage(context, url, loadingDrawable, errorDrawable, width, height, imageView, true);
    }

    /**
     * 图片加载（加载颜色）
     * @param context
     * @param url
     * @param loadErrorDrawable
     * @param width
     * @param height
     * @param imageView
     * @param isUseCache
     */
    public static void loadImage(Context context, final String url, Drawable loadErrorDrawable, int width, int height, ImageView imageView, boolean isUseCache) {
        loadImage(context, url, loadErrorDrawable, loadErrorDrawable, width, height, imageView, isUseCache);
    }

    /**
     * 图片加载（加载颜色）
     * @param context
     * @param url
     * @param loadingDrawable
     * @param errorDrawable
     * @param width
     * @param height
     * @param imageView
     * @param isUseCache
     */
    public static void loadImage(Context context, final String url, Drawable loadingDrawable, Drawable errorDrawable, int width, int height, ImageView imageView, boolean isUseCache) {
        // Same flow as the resource-based URL loader, but placeholders are Drawable objects such
        // as colors, and no callback is offered.
        if (context == null ) return;
        if(TextUtils.isEmpty(url)){
            // With no URL, the loading drawable is set on the view directly and Picasso is not
            // used.
            imageView.setImageDrawable(loadingDrawable);
        }else {
            boolean doTransform = false;
            if(width >0 && height>0) doTransform = true;
            addUrlToMap(url,context);
            RequestCreator requestCreator = getInstance(context).load(url)
                    .placeholder(loadingDrawable)
                    .error(errorDrawable)
                    .config(Bitmap.Config.RGB_565)
                    .tag(context);
            if(!isUseCache){
                requestCreator = requestCreator.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
            }
            if(doTransform){
                requestCreator.transform(new SizeTransformation(width,height)).into(imageView);
            }else {
                requestCreator.into(imageView);
            }
        }
    }


    /**
     * File overloads forward to the full file loader with default placeholders, no resize, the
     * cache on and no callback.
     */
    public static void loadImage(Context context, final File file, ImageView imageView) {
        loadImage(context, file, loadingResId, errorResId, 0, 0, imageView, true,null);
    }


    /**
     * file 文件加载
     * @param context
     * @param file
     * @param error 加载图标和错误图标
     * @param imageView 加载目标图片的ImageView
     */
    public static void loadImage(Context context, final File file,@DrawableRes int error, ImageView imageView){
        loadImage(context, file, error, error, 0, 0, imageView, true,null);
    }
    /**
     * file 文件加载
     * @param context
     * @param file
     * @param loadingResId 加载图标
     * @param errorResId 错误图标
     * @param imageView 加载目标图片的ImageView
     */
    public static void loadImage(Context context, final File file,@DrawableRes int loadingResId,@DrawableRes int errorResId, ImageView imageView){
        loadImage(context, file, loadingResId, errorResId, 0, 0, imageView, true,null);
    }

    /**
     * file 文件加载
     * @param context
     * @param file
     * @param error 加载图标和错误图标
     * @param width 加载目标图片的ImageView的宽
     * @param height 加载目标图片的ImageView的高
     * @param imageView 加载目标图片的ImageView
     */
    public static void loadImage(Context context, final File file,@DrawableRes int error, int width, int height, ImageView imageView){
        loadImage(context, file, error, error, width, height, imageView, true,null);
    }

    /**
     * file 文件加载
     * @param context
     * @param file
     * @param imageView 加载目标图片的ImageView
     * @param width 加载目标图片的ImageView的宽
     */
    public static void loadImage(Context context, final File file, ImageView imageView,int width ,int height){
        loadImage(context, file, loadingResId, errorResId, width, height, imageView, true,null);
    }

    /**
     * file 文件加载
     * @param context
     * @param file
     * @param loadingResId 加载图标
     * @param errorResId 错误图标
     * @param width 加载目标图片的ImageView的宽
     * @param height 加载目标图片的ImageView的高
     * @param imageView 加载目标图片的ImageView
     * @param isUseCache 是否使用缓存还是重新加载
     * @param callback 获取加载成功和失败的回调
     */
    public static void loadImage(Context context, final File file,@DrawableRes int loadingResId,@DrawableRes int errorResId, int width, int height, ImageView imageView,boolean isUseCache,Callback callback) {
        // Files that FileUtil does not accept as images are ignored before anything else, even
        // before the null-context check.
        if (! FileUtil.isImageFile(file)) return;
        if (context == null ) return;

        //当前要加载的图片超过最大可以加载的宽高的话直接采用ImageLoader
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the image header, so the width and height can be checked without allocating
        // the full bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        // An image whose longer side exceeds the GPU's maximum texture size cannot be drawn as one
        // bitmap; it goes to ImageLoaderUtil, and the placeholders, size, cache flag and callback
        // are not used for it.
        if (Math.max(options.outWidth, options.outHeight) > DisplayUtil.getMaxTextureSize()) {
            // 过大图片使用 ImageLoader 加载
            ImageLoaderUtil.getInstance(context).loadImage(file.getAbsolutePath(), imageView);
            return;
        }
        //把当前所要加载的文件保存到MAPS中
        addFileToMap(file.getAbsolutePath(),context);

        boolean doTransform = false;
        if(width >0 && height>0) doTransform = true;
        RequestCreator requestCreator = getInstance(context).load(file)
                .placeholder(loadingResId)
                .error(errorResId)
                .config(Bitmap.Config.RGB_565)
                .tag(context);
        if(!isUseCache){
            requestCreator = requestCreator.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
        }
        if(doTransform){
            // The file path is given to the transformation so BitmapUtil can rescale from the
            // file, and it also becomes part of the transformation key.
            requestCreator = requestCreator.transform(new SizeTransformation(width,height,file.getAbsolutePath()));
            if(callback == null) requestCreator.into(imageView);
            else requestCreator.into(imageView,callback);
        }else {
            if(callback == null) requestCreator.into(imageView);
            else requestCreator.into(imageView,callback);
        }
    }




    /**
     *  用于需要对网络图片进行回调处理的处理
     * @param context
     * @param url
     * @param error 加载图标和错误图标
     * @param width
     * @param height
     * @param target
     */
    public static void loadImage(Context context, final String url,@DrawableRes int error,int width, int height, Target target){
        // Target variant: the caller receives the bitmap or error through the Target instead of an
        // ImageView.
        loadImage(context, url, error, error, width, height, target, true);
    }

    /**
     *  用于需要对网络图片进行回调处理的处理
     * @param context
     * @param url
     * @param loadingResId 加载图标
     * @param errorResId 错误图标
     * @param width
     * @param height
     * @param target
     */
    public static void loadImage(Context context, final String url,@DrawableRes int loadingResId,@DrawableRes int errorResId,int width, int height, Target target,boolean isUseCache){
        if (context == null ) return;
        if(TextUtils.isEmpty(url)){
            // With no URL, the loading resource is delivered to the target as its result.
            getInstance(context).load(loadingResId).into(target);
        }else {
            boolean doTransform = false;
            if(width >0 && height>0) doTransform = true;

            addUrlToMap(url,context);
            RequestCreator requestCreator = getInstance(context).load(url)
                    .placeholder(loadingResId)
                    .error(errorResId)
                    .config(Bitmap.Config.RGB_565)
                    .tag(context);
            if(!isUseCache){
                requestCreator = requestCreator.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
            }

            if(doTransform){
                requestCreator.transform(new SizeTransformation(width,height)).into(target);
            }else {
                requestCreator.into(target);
            }
        }
    }


    /**
     * Loads a local image for dialogue display, with DialogueTransformation fitting it between the
     * min and max bounds.
     */
    public static void loadDialogueImage(Context context, String filepath, ImageView imageView){
        if (context == null ) return;

        if(TextUtils.isEmpty(filepath)){
            // With no path, the loading image is shown through the resource overload.
            loadImage(context,loadingResId,imageView);
        }else {
            addFileToMap(filepath,context);
            RequestCreator requestCreator = getInstance(context).load(new File(filepath))
                    .placeholder(loadingResId)
                    .error(errorResId)
                    .config(Bitmap.Config.RGB_565)
                    .tag(context);

            // DialogueTransformation's key is a fixed string, so the cached result of a file
            // differs from a plain load of it but does not depend on any size.
            requestCreator.transform(new DialogueTransformation()).into(imageView);
        }
    }



    /**
     * Fits a width and height between the min and max bounds: too-small images grow to the
     * minimum, too-large ones shrink to the maximum, and any side still over the maximum is
     * center-cropped; the bitmap is optional, so a null one returns only the computed size.
     */
    public static ComputeDialogueImage ComputeImage(int srcw,int srch,Bitmap srcBitmap){
        ComputeDialogueImage computeDialogueImage = new ComputeDialogueImage();
        Bitmap newBitmap = null;
        int newWidth = 0;
        int newHeight = 0;
        // Fits within the maximum box; below, the minimum decides whether scaling up is needed.
        if(srcw <=maxImageWidth && srch <= maxImageHeight){//属于正常尺寸的图片
            // Scales by the larger of the two factors so both sides reach the minimum; for
            // example, with a 150 px minimum, 100 x 60 gives factors 1.5 and 2.5 and becomes 250 x
            // 150.
            if(srcw < minImageWidth || srch < minImageHeight){//过小图片按比例放大到最小尺寸
                float ws = (float)minImageWidth/srcw;
                float hs = (float)minImageHeight/srch;
                float s;
                if(ws<hs){
                    s = hs;
                    newWidth = (int)(srcw*s);
                    newHeight =  (int)(srch*s);
                    // If scaling up made the width pass the maximum, the image is rescaled so the
                    // width equals the maximum.
                    if(newWidth>maxImageWidth){
                        float s1 = (float)srcw/maxImageWidth;
                        newWidth = (int)(srcw/s1);
                        newHeight = (int)(srch/s1);
                    }
                }else {
                    s = ws;
                    newWidth = (int)(srcw*s);
                    newHeight =  (int)(srch*s);
                    // Taken when the width factor is the larger; for example, 40 x 300 with a 150
                    // px minimum scales by 3.75 to 150 x 1125.
                    if(newHeight<minImageHeight){
                        float s1 = (float)srch/minImageHeight;
                        newWidth = (int)(srcw/s1);
                        newHeight = (int)(srch/s1);
                    }
                }

                // A side still above the maximum is scaled and then cropped around the center; for
                // example, 150 x 1125 is clamped to 150 x 540 with a 540 px maximum, giving x = 0
                // and y = 562 - 270 = 292.
                if(newHeight > maxImageHeight || newWidth > maxImageWidth){

                    Bitmap scaleBitmap = null;
                    if(srcBitmap!=null){
                        scaleBitmap = Bitmap.createScaledBitmap(srcBitmap,newWidth,newHeight,false);
                    }

                    if(newHeight>maxImageHeight) newHeight = maxImageHeight;
                    if(newWidth>maxImageWidth) newWidth = maxImageWidth;

                    if(srcBitmap !=null && scaleBitmap!=null){
                        int x=0;
                        // Each offset is half the scaled size minus half the kept size, limited to
                        // 0, so the crop stays centered inside the scaled bitmap.
                        if((scaleBitmap.getWidth()/2-newWidth/2)<0) x=0;
                        else x = scaleBitmap.getWidth()/2-newWidth/2;
                        int y=0;
                        if((scaleBitmap.getHeight()/2-newHeight/2)<0) y=0;
                        else y = scaleBitmap.getHeight()/2-newHeight/2;
                        newBitmap = Bitmap.createBitmap(scaleBitmap,x,y,newWidth,newHeight);
                        // The scaled copy is only an intermediate; the cropped bitmap from
                        // createBitmap is the one returned.
                        scaleBitmap.recycle();
                    }
                }else {
                    if(srcBitmap!=null){
                        newBitmap = Bitmap.createScaledBitmap(srcBitmap,newWidth,newHeight,false);
                    }
                }
            }else {//正常图片原比例显示
                // Already between the minimum and maximum: the size is kept and the source bitmap
                // is returned as is, so it is not recycled below.
                newWidth = srcw;
                newHeight = srch;
                if(srcBitmap!=null){
                    newBitmap = srcBitmap;
                }
            }
        }else {//过大尺寸图片
            // Too large: divides by the larger ratio so both sides fit; for example, 1080 x 540
            // with a 540 px maximum gives ratios 2.0 and 1.0 and becomes 540 x 270.
            float wsw = (float)srcw/maxImageWidth;
            float hsh = (float)srch/maxImageHeight;
            if(wsw<hsh){
                newWidth = (int)(srcw/hsh);
                newHeight =  (int)(srch/hsh);
                // A very tall image can come out narrower than the minimum; for example, 600 x
                // 6000 first becomes 54 x 540 and is then scaled up to 150 x 1500, so the crop
                // below is needed.
                if(newWidth<minImageWidth){
                    float s = (float)srcw/minImageWidth;

                    newWidth = (int)(srcw/s);
                    newHeight =  (int)(srch/s);
                }
            }else {
                newWidth = (int)(srcw/wsw);
                newHeight =  (int)(srch/wsw);
                if(newHeight<minImageHeight){
                    float s = (float)srch/minImageHeight;
                    newWidth = (int)(srcw/s);
                    newHeight =  (int)(srch/s);
                }
            }

            // Same center crop as in the small-image branch; for example, 150 x 1500 is clamped to
            // 150 x 540 with y = 750 - 270 = 480.
            if(newHeight > maxImageHeight || newWidth > maxImageWidth){

                Bitmap scaleBitmap = null;
                if(srcBitmap !=null){
                    scaleBitmap = Bitmap.createScaledBitmap(srcBitmap,newWidth,newHeight,false);
                }

                if(newHeight>maxImageHeight) newHeight = maxImageHeight;
                if(newWidth>maxImageWidth) newWidth = maxImageWidth;



                if(srcBitmap !=null && scaleBitmap!=null){

                    int x=0;
                    if((scaleBitmap.getWidth()/2-newWidth/2)<0) x=0;
                    else x = scaleBitmap.getWidth()/2-newWidth/2;
                    int y=0;
                    if((scaleBitmap.getHeight()/2-newHeight/2)<0) y=0;
                    else y = scaleBitmap.getHeight()/2-newHeight/2;

                    newBitmap = Bitmap.createBitmap(scaleBitmap,x,y,newWidth,newHeight);
                    scaleBitmap.recycle();
                }
            }else {
                if(srcBitmap !=null){
                    newBitmap = Bitmap.createScaledBitmap(srcBitmap,newWidth,newHeight,false);
                }
            }
        }

        computeDialogueImage.setWidth(newWidth);
        computeDialogueImage.setHeight(newHeight);
        if(newBitmap !=null){
            // Recycling the source whenever a different bitmap is returned follows Picasso's rule
            // for transformations, which DialogueTransformation relies on.
            if(newBitmap != srcBitmap) srcBitmap.recycle();
            computeDialogueImage.setBitmap(newBitmap);
        }

        return computeDialogueImage;
    }

    /**
     * Keyed by Context, each list holding distinct URLs; a context and its URLs stay referenced
     * here until clearImageCache is called for that context.
     */
    private static Map<Object,List<String>> urlMaps;
    /**
     * Creates the map on first use; contains() keeps each URL at most once per context, at the
     * cost of a linear scan of the list.
     */
    public static void addUrlToMap(String url,Context context){
        if(urlMaps == null){
            urlMaps = new HashMap<>();
        }
        if(urlMaps.get(context)==null){
            List<String> urls = new ArrayList<String>();
            urls.add(url);
            urlMaps.put(context,urls);
        }else {
            if(!urlMaps.get(context).contains(url)){
                urlMaps.get(context).add(url);
            }
        }
    }


    /**
     * File-path counterpart of urlMaps, filled by the file and dialogue loaders and emptied by
     * clearImageCache.
     */
    private static Map<Object,List<String>> fileMaps;
    private static void addFileToMap(String filepath,Context context){
        if(fileMaps == null){
            fileMaps = new HashMap<>();
        }
        if(fileMaps.get(context)==null){
            List<String> urls = new ArrayList<String>();
            urls.add(filepath);
            fileMaps.put(context,urls);
        }else {
            if(!fileMaps.get(context).contains(filepath)){
                fileMaps.get(context).add(filepath);
            }
        }

    }

    /**
     * 用于清理图片内存
     */
    public static void clearImageCache(Context context){
        // Invalidates each URL recorded for this context in Picasso's memory cache, then removes
        // the context's entry so the list is not kept any longer.
        if(urlMaps !=null){
            if(urlMaps.containsKey(context)){
                for (int i = 0; i < urlMaps.get(context).size(); i++) {
                    getInstance(context).invalidate(urlMaps.get(context).get(i));
                }
                urlMaps.remove(context);
            }
        }

        if(fileMaps !=null){
            if(fileMaps.containsKey(context)){
                for (int i = 0; i < fileMaps.get(context).size(); i++) {
                    // Paths are stored as strings, so each one is turned back into a File to match
                    // the key Picasso used when the file was loaded.
                    getInstance(context).invalidate(new File(fileMaps.get(context).get(i)));
                }
                fileMaps.remove(context);
            }
        }

    }


    /**
     * Picasso transformation that hands the decoded bitmap, the requested size and an optional
     * file path to BitmapUtil.scaleBitmap.
     */
    public static class SizeTransformation implements Transformation {

        private int reqWidth =0;
        private int reqHeight =0;

        /**
         * True only when the three-argument constructor gets a non-empty path.
         */
        private boolean isFile = false;
        private String filePath;
        public SizeTransformation(int width,int height) {
            this.reqWidth = width;
            this.reqHeight = height;
        }

        public SizeTransformation(int width,int height,String filePath) {
            this.reqWidth = width;
            this.reqHeight = height;
            this.filePath = filePath;
            isFile = !TextUtils.isEmpty(filePath);
        }

        @Override public Bitmap transform(Bitmap source) {
            Bitmap bitmap = null;
            String filepath = "";
            // Without a file path, an empty string is passed in place of the path.
            if(isFile) filepath = filePath;
            bitmap = BitmapUtil.scaleBitmap(reqWidth,reqHeight,filepath,source);
            return bitmap;
        }

        /**
         * Picasso uses this key in the cache key, so loads of different sizes or paths get
         * separate cache entries; the two-argument constructor leaves filePath null, so its key
         * ends in "filePath:null".
         */
        @Override public String key() {
            return "SizeTransformation:reqWidth="+reqWidth+",reqHeight="+reqHeight+",filePath:"+filePath;
        }
    }


    /**
     * Not itself a Transformation: it builds one from a RoundedImageView's current border and
     * corner settings.
     */
    public static class RoundedTransformation {

        private RoundedTransformationBuilder builder = new RoundedTransformationBuilder();
        private RoundedImageView roundedImageView;

        public RoundedTransformation(RoundedImageView roundedImageView) {
            this.roundedImageView = roundedImageView;
        }

        /**
         * Reads the view's settings again on each call and writes them into the one shared
         * builder, so each returned Transformation reflects the view at that moment.
         */
        public Transformation getRoundedTransformation() {
            builder.borderColor(roundedImageView.getBorderColor());
            builder.borderWidth(roundedImageView.getBorderWidth());
            builder.cornerRadius(roundedImageView.getCornerRadius());
            builder.oval(roundedImageView.isOval());
            return builder.build();
        }
    }

    /**
     * Runs ComputeImage on the decoded bitmap; ComputeImage has already recycled the source
     * whenever it returns a different bitmap, as Picasso requires.
     */
    public static class DialogueTransformation implements Transformation {
        @Override public Bitmap transform(Bitmap source) {
            ComputeDialogueImage computeResult = ComputeImage(source.getWidth(),source.getHeight(),source);
            return computeResult.getBitmap();
        }

        /**
         * A constant key means every dialogue load of the same source shares one cache entry,
         * which holds because ComputeImage depends only on the image and the fixed bounds.
         */
        @Override public String key() {
            return "DialogueTransformation";
        }
    }
}
