/*
 * A square tile that moves between choose, uploading, success and error states. onChooseFile
 * stores the file, shows a preview or file name, and tries to compress into a crop-photo file. It
 * uploads the compressed copy on success, or the original when the crop directory cannot be made.
 * uploadListener drives the progress bar and, on finish, records the returned file id or shows the
 * error marker. onShowNetImage instead marks the tile as a server image carrying an existing id,
 * with no upload. Clicks and deletion are forwarded to the parent UploadFileLayout set through
 * setParentView.
 */
package com.pritelor.shop.android.widget.upload;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritelor.common.util.FileUtil;
import com.pritelor.common.util.ImageLoaderUtil;
import com.pritelor.common.util.LogUtil;
import com.pritelor.common.widget.SquareLayout;
import com.pritelor.dialoguelibrary.interfaces.DialogueCompressListener;
import com.pritelor.dialoguelibrary.interfaces.EventUploadListener;
import com.pritelor.dialoguelibrary.util.FileHttpUtil;
import com.pritelor.dialoguelibrary.util.ImageCompressUtil;
import com.pritelor.dialoguelibrary.util.PicassoImageUtil;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.model.ImageBean;
import com.pritelor.shop.android.util.PhotographUtil;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 上传文件显示布局， 用于显示图片或者文件名称， 进度
 * 分为四种状态：choose、uploading、success、error
 */
public class UploadFileView extends SquareLayout {
	
	//region 参数引用
	//开始选择状态
	public static final int Start = 1;
	//上传中状态
	private static final int Uploading = 2;
	//上传成功状态
	public static final int Success = 3;
	//上传失败状态
	public static final int Error = 4;
	//endregion
	
	//region 变量引用
	private String uploadText = "添加图片";
	private Context context;
	/**
	 * When null, tile clicks and the delete button have no effect.
	 */
	private UploadFileLayout parentView;
	//控件
	//选择布局
	private View chooseLayout;
	/**
	 * Hint label in the choose layout; its text comes from uploadText.
	 */
	private TextView choose;
	//选择后布局
	private View successLayout;
	private ImageView imageBg;//展示图片
	private TextView text;//展示文件名称
	private UploadFileProcess progressBar;
	/**
	 * Shown only when the upload finished without a result.
	 */
	private View errorText;
	//状态
	private int status = Start;
	/**
	 * Selects between an image preview and a file-name label in onChooseFile.
	 */
	private boolean isImage = true;//文件类型
	/**
	 * Set to true by onShowNetImage and never reset in this class.
	 */
	private boolean isNetFile = false;//是否展示网络图片
	//数据
	private File chooseFile;//选择的文件
	/**
	 * Compression target; deleted when the upload finishes, or on detach if no upload is running.
	 */
	private File compressFile;//压缩文件
	/**
	 * Set to "" when an upload starts, then to the upload result or the server image value.
	 */
	private String fileId;
	//endregion
	
	//region 监听事件
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			//开始选择布局点击监听，用于选择文件
			if(status == Start && !isNetFile() && parentView != null){
				// Only an empty, non-server tile asks for a file; filled tiles ignore taps.
				parentView.startChooseFile();
			}
		}
	};
	
	//删除按钮监听
	private View.OnClickListener delListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(parentView != null){
				// The parent drops this tile from its list and rebuilds the rows.
				parentView.onRemoveView(UploadFileView.this);
			}
		}
	};

	//上传文件监听
	private EventUploadListener uploadListener = new EventUploadListener() {
		@Override
		public void onLoading(long total, long current) {
			//正在上传的进度
			if (progressBar != null && progressBar.getVisibility() == View.VISIBLE){
				if (current >= total){
					// This branch also covers total 0 when current is 0, avoiding a division by
					// zero.
					progressBar.setProgress(100);
				}else {
					// Example: current 512 of total 2048 gives 25.
					int progress = (int)(current * 100f/total * 1f);
					progressBar.setProgress(progress);
				}
			}
		}

		// Also invoked with null by CompressListener.onError, so compression failures end in the
		// Error state too.
		@Override
		public <T> void onFinish(T retObj) {
			//删除压缩目录
			FileUtil.deleteDir(compressFile);
			//上传完毕
			chooseLayout.setVisibility(View.GONE);
			successLayout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);

			// A non-null result is taken as the file id string; null marks failure.
			if (retObj != null){
				fileId = (String)retObj;
				status = Success;
				errorText.setVisibility(View.GONE);
			}else {
				status = Error;
				errorText.setVisibility(View.VISIBLE);
			}
		}
	};
	//endregion


	public UploadFileView(Context context) {
		this(context, null);
	}

	public UploadFileView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public UploadFileView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		init(attrs);
	}
	
	/**
	 * Four-argument view constructor, available from API 21.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public UploadFileView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		this.context = context;
		init(attrs);
	}
	
	private void init(AttributeSet attrs){
		if (attrs != null) {
			TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.UploadFileView);
			// getString returns null when the attribute is absent; the default text is then kept.
			String attrText = mTypedArray.getString(0);
			if (attrText != null) {
				uploadText = attrText;
			}
			mTypedArray.recycle();
		}

		initView();
	}

	//初始化View布局
	private void initView(){
		// Inflated without attaching so it can be added below with explicit match-parent params.
		View view = LayoutInflater.from(context).inflate(R.layout.layout_uploadfile, this, false);

		//初始化View
		successLayout = view.findViewById(R.id.upload_successLayout);
		imageBg = (ImageView) view.findViewById(R.id.upload_imageBg);
		text = (TextView) view.findViewById(R.id.upload_text);
		ImageView imageDel = (ImageView) view.findViewById(R.id.upload_imageDel);
		imageDel.setOnClickListener(delListener);
		errorText = view.findViewById(R.id.upload_errorText);
		progressBar = (UploadFileProcess) view.findViewById(R.id.upload_progressBar);
		chooseLayout = view.findViewById(R.id.upload_chooseLayout);
		choose = (TextView) view.findViewById(R.id.upload_choose);
		choose.setText(uploadText);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// The whole tile is clickable; clickListener decides whether a tap starts picking.
		setOnClickListener(clickListener);
		addView(view, params);

		//初始状态为选择状态
		this.status = Start;
		// Every tile begins in the choose state with only the hint visible.
		chooseLayout.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		successLayout.setVisibility(View.GONE);
	}

	//设置默认文字展示内容
	public void setUploadText(String hint){
		uploadText = hint;
		// choose is null only before initView runs; later calls update the visible hint.
		if(choose != null){
			choose.setText(uploadText);
		}
	}
	
	//设置文件类型为图片或者非图片
	public void setImage(boolean isImage){
		this.isImage = isImage;
	}
	
	public int getStatus(){
		return status;
	}
	
	public String getFileId(){
		return fileId;
	}

	public void setParentView(UploadFileLayout parentView) {
		this.parentView = parentView;
	}

	//取出选择的文件数据
	@Nullable
	public String getChooseFile(){
		// The parent compares these absolute paths when matching picks to existing tiles.
		return chooseFile != null ? chooseFile.getAbsolutePath() : null;
	}
	
	//显示网络资源图片,不进行再次上传了
	public void onShowNetImage(ImageBean imageBean) {
		// The server value doubles as the file id, so getFileIds reports it without any upload.
		this.fileId = imageBean.getImg();
		isNetFile = true;
		chooseLayout.setVisibility(View.GONE);
		successLayout.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		errorText.setVisibility(View.GONE);
		//设置图片
		int wh;
		if(parentView!=null){
			wh = parentView.imgWh();
		}else{
			// Fallback when no parent is set; this is 0 before the first layout pass.
			wh = getMeasuredWidth();
		}
		PicassoImageUtil.loadImage(context, imageBean.getImgUrl(), imageBg, wh, wh);
	}

	//是否是网络文件
	public boolean isNetFile(){
		return isNetFile;
	}

	//文件添加成功之后，需要上传服务器
	public void onChooseFile(File file){
		// A missing file is ignored and the tile keeps its current state.
		if (file == null || !file.exists()){
			return;
		}

		// Proceeds for an empty tile or a different file; passing the same path again does
		// nothing, so a reused tile is never uploaded twice.
		if(status == Start || (chooseFile != null && !TextUtils.equals(file.getAbsolutePath(), chooseFile.getAbsolutePath()))){
			//开始上传图片
			fileId = "";
			//添加文件显示以及上传
			this.chooseFile = new File(file.getAbsolutePath());
			status = Uploading;
			chooseLayout.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			successLayout.setVisibility(View.VISIBLE);
			if (isImage){
				text.setVisibility(View.GONE);
				imageBg.setVisibility(View.VISIBLE);
				//用于展示，使用下载的缓存
				ImageLoaderUtil imageLoaderUtil = ImageLoaderUtil.getInstance(context, 3, ImageLoaderUtil.Type.FIFO);
				// Preview loads from the original file, not the compressed copy.
				imageLoaderUtil.loadImage(chooseFile.getAbsolutePath(), imageBg);
			}else {
				text.setVisibility(View.VISIBLE);
				imageBg.setVisibility(View.GONE);
				text.setText(chooseFile.getName());
			}

			//先进行压缩，然后进行上传
			if(PhotographUtil.makeCropPhotoDir()){
				//创建压缩文件夹成功
				compressFile = PhotographUtil.getCropPhotoFile();

				// The context must be an Activity, or this cast throws.
				ImageCompressUtil compressUtil = new ImageCompressUtil((Activity) getContext(), chooseFile, compressFile, new CompressListener(imageBg), 300L, 400L, 180L, 240L);
				compressUtil.start();
			}else {
				// Without the crop directory, the original file is uploaded uncompressed.
				FileHttpUtil.uploadFile(chooseFile.getAbsolutePath(), uploadListener);
			}
		}
	}
	
    private class CompressListener extends DialogueCompressListener{
	    /**
	     * Weak reference to the preview; once it is collected the callbacks skip the upload and
	     * failure report.
	     */
	    private WeakReference<View> view;
	    
	    public CompressListener(View imageView){
		    this.view = new WeakReference<View>(imageView);
	    }
	    
	    @Override
	    public void onStart(){
		    if(view.get() != null){
		    	LogUtil.d("Compress start");
		    }
	    }
	    
	    @Override
	    public void onSuccess(){
		    if(view.get() != null){
			    LogUtil.d("Compress success");

				// The compressed copy is what gets uploaded; the original is only previewed.
				FileHttpUtil.uploadFile(compressFile.getAbsolutePath(), uploadListener);
		    }
	    }
	    
	    @Override
	    public void onError(Throwable e){
		    if(view.get() != null){
			    LogUtil.d("Compress Error:" + e.getMessage());
			    // Reports compression failure through the upload path so the tile shows the error
			    // marker.
			    uploadListener.onFinish(null);
		    }
	    }
    }

	@Override
	protected void onDetachedFromWindow(){
		super.onDetachedFromWindow();
		//删除压缩目录；上传中的文件在上传结束时删除（重绘也会分离视图）
		if(status != Uploading){
			FileUtil.deleteDir(compressFile);
		}
	}
}
