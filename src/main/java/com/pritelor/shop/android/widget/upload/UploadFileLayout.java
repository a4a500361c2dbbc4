/*
 * Arranges upload tiles into a vertical stack of horizontal rows, with lineNum tiles per row and
 * at most maxNum tiles. The fileViews list is the single source of order. Every operation (picking
 * files, adding photos, showing server images, deleting) edits that list and then calls
 * reDrawView, which rebuilds all rows from it. The last tile is normally the empty "add" tile.
 * Fill operations write into that last tile and append a fresh empty one while the list is below
 * maxNum. Getters collect local paths and file ids for submission.
 */
package com.pritelor.shop.android.widget.upload;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.widget.Space;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pritelor.common.interfaces.EventObjectListener;
import com.pritelor.common.util.DisplayUtil;
import com.pritelor.common.util.LogUtil;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.model.ImageBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 上传文件布局，可设置一行显示个数，最大显示个数，添加图片展示文本
 */
public class UploadFileLayout extends LinearLayout{

	//默认一行4个
	private int lineNum = 4;
	//默认最多8张
	private int maxNum = 8;

	/**
	 * Fired with true by startChooseFile when an empty tile is clicked; if unset, clicks do
	 * nothing.
	 */
	private EventObjectListener chooseFileListener;
	/**
	 * Display order of tiles; reDrawView lays them out row by row in this order.
	 */
	private ArrayList<UploadFileView> fileViews;

	private Context context;
	private String uploadText = "添加图片";

	public UploadFileLayout(Context context) {
		this(context, null);
	}

	public UploadFileLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_VERTICAL);
		this.context = context;
		this.fileViews = new ArrayList<>();
		init(attrs);
	}

	private void init(AttributeSet attrs){
		if (attrs != null) {
			TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.UploadFileLayout);
			// When the attribute is absent this sets uploadText to null, so addUploadView skips
			// setUploadText and each tile keeps its own default hint.
			uploadText = mTypedArray.getString(0);
			lineNum = mTypedArray.getInt(1, 4);
			maxNum = mTypedArray.getInt(2, 8);
			mTypedArray.recycle();
		}

		// Starts with exactly one empty tile so the layout is never blank.
		addUploadView();
		reDrawView();
	}

	//region 添加UploadView操作
	//添加一个UploadView到队列
	private void addUploadView() {
		UploadFileView fileView = new UploadFileView(context);
		if(!TextUtils.isEmpty(uploadText)){
			//设置上传提示文本
			fileView.setUploadText(uploadText);
		}
		// Without the parent link, tile clicks and the delete button would not reach this layout.
		fileView.setParentView(this);
		addUploadChildView(fileView);
	}

	public int getMaxNum() {
		return maxNum;
	}

	//计算图片展示宽高
	public int imgWh(){
		int margin = 0;
		try {
			// Before the view is attached the params may be null or not MarginLayoutParams; the
			// catch then leaves margin at 0.
			MarginLayoutParams params = (MarginLayoutParams) UploadFileLayout.this.getLayoutParams();
			margin = params.leftMargin + params.rightMargin;
		}catch (Exception ignore) {
		}
		//container宽度决定了imageView宽度
		// Before the first layout pass the measured width is 0, so the screen width is used.
		int width = getMeasuredWidth() > 0 ? getMeasuredWidth() : getResources().getDisplayMetrics().widthPixels;
		// Example: width 1080, lineNum 4, dp2px(5f) = 15, no padding or margin gives (1080 - 60) /
		// 4 = 255 px per tile.
		return (width - lineNum * DisplayUtil.dp2px(5f) - getPaddingLeft() - getPaddingRight() - margin) / lineNum;
	}

	public int getNetFileNum(){
		int num = 0;
		for(UploadFileView fileView : fileViews){
			if(fileView.isNetFile()){
				num++;
			}
		}
		return num;
	}
	//endregion

	//region 添加文件操作
	public void startChooseFile(){
		// Only notifies the listener; the tile list is unchanged until a result method such as
		// chooseFileSuccess is called.
		if(this.chooseFileListener != null){
			this.chooseFileListener.onFinish(true);
		}
	}

	public void setChooseFileListener(EventObjectListener chooseFileListener){
		this.chooseFileListener = chooseFileListener;
	}
	//endregion

	//region 添加子View
	//添加子View到队列
	private void addUploadChildView(UploadFileView fileView){
		//设置布局类型
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
		//设置权值
		params.weight = 1f;
		// Width 0 with weight 1 splits each row evenly among its lineNum slots.
		fileView.setLayoutParams(params);
		fileViews.add(fileView);
	}

	//重绘UploadView队列
	private void reDrawView(){
		//第一步去除文件布局
		for(int i = 0; i < fileViews.size(); i++){
			// A view that still has a parent cannot be added to a new row (Android throws
			// IllegalStateException), so each tile is detached from its old row first.
			while(fileViews.get(i).getParent() != null){
				((ViewGroup) fileViews.get(i).getParent()).removeView(fileViews.get(i));
			}
		}
		//第二步移除所有布局
		removeAllViews();
		//计算添加的文件图片及行列值
		int count = fileViews.size();
		//如果文件超过最大值，避免出现全部重复回收文件
		int fileCount = Math.min(count, maxNum);

		// Trims the list itself so later index-based lookups agree with what is shown; count
		// logged below is the pre-trim size.
		if(count > maxNum){
			for(int i = count -1; i >= maxNum; i--){
				fileViews.remove(i);
			}
		}

		LogUtil.d("reDrawView, count:"+count);

		int mRows = fileCount / lineNum;//可能出现的行数
		int mRest = fileCount % lineNum;//不够成为一行的个数
		// Example: fileCount 6, lineNum 4 gives 6/4 = 1 and rest 2, so 2 rows.
		mRows += (mRest > 0 ? 1 : 0);//如果row不足一行，也算一行

		int index;
		LinearLayout linearLayout;

		for(int i = 0; i < mRows; i++){
			linearLayout = new LinearLayout(context);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			linearLayout.setLayoutParams(layoutParams);
			for(int j = 0; j < lineNum; j++) {
				index = lineNum * i + j;
				if(index >= fileCount) {
					// Empty slots in the last row get weighted Spaces so its tiles keep the same
					// width as full rows; in the 6-of-4 example the second row gets 2 tiles and 2
					// Spaces.
					Space space = new Space(context);
					LayoutParams params = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
					params.weight = 1f;
					space.setLayoutParams(params);
					linearLayout.addView(space);
				}else{
					linearLayout.addView(fileViews.get(index));
				}
			}
			addView(linearLayout);
		}
	}
	//endregion

	//region 添加替换文件
	//文件添加、替换操作
	public void chooseFileSuccess(List<String> fileList){
		// A null or empty pick result leaves the tiles untouched.
		if(fileList != null && fileList.size() > 0){
			//获取所有添加文件过的列表
			ArrayList<String> choosedFiles = getFileList();
			//获取原始储值，用于后期使用
			ArrayList<UploadFileView> fvList = (ArrayList<UploadFileView>) fileViews.clone();
			//清空当前添加队列
			fileViews.clear();
			//队列添加网络请求的图片
			int netSize = 0;
			// Server images are always kept, placed first, and count against the limit.
			for(UploadFileView netFV : fvList){
				if(netFV.isNetFile()){
					netSize += 1;
					addUploadChildView(netFV);
				}
			}

			//添加新文件队列，id采用已上传列表进行匹配
			int size = Math.min(fileList.size(), maxNum - netSize);//保证最大值不超过maxNum
			// Example: maxNum 8, 2 server tiles, 10 picked paths gives 6 local tiles; extra picks
			// are ignored.
			for(int i = 0; i < size; i++){
				// The pick list is treated as the full desired selection: previously chosen local
				// files not in it are dropped, and listed ones reuse their old tile.
				String selectFile = fileList.get(i);
				//如果已添加未删除
				if(choosedFiles.contains(selectFile)){
					//的获取之前添加过的view
					for(UploadFileView updated: fvList){
						//过滤网络请求图片，文件匹配
						if(!updated.isNetFile() && TextUtils.equals(selectFile, updated.getChooseFile())){
							// Reusing the tile keeps its upload progress or result instead of
							// uploading again.
							addUploadChildView(updated);
							break;
						}
					}
				}else {
					//添加文件显示以及上传
					addUploadView();
					//获取当前队列最后一个元素,进行文件上传操作
					UploadFileView fileView = fileViews.get(fileViews.size() - 1);
					// A new tile starts its own compression and upload here.
					fileView.onChooseFile(new File(selectFile));
				}
			}

			//添加新文件
			if(fileViews.size() < maxNum){
				// An empty add tile is appended only if room remains.
				addUploadView();
			}

			// Only the copy is cleared; tiles not re-added are no longer in fileViews and vanish
			// once reDrawView rebuilds the rows.
			fvList.clear();
			reDrawView();
		}
	}
	
	//直接添加文件操作,用于拍摄照片，支持多张
	public void addFileSuccess(List<String> fileList){
		if(fileList != null && fileList.size() > 0){
			for(String addFile : fileList){
				// Each path fills whatever tile is currently last.
				addFileSuccess(addFile);
			}
		}
	}

	//直接添加文件操作，用于拍摄照片，单张
	public void addFileSuccess(String addFile){
		//添加新文件，文件上传操作
		UploadFileView fileView = fileViews.get(fileViews.size() - 1);
		// If the list is already at maxNum, the last tile is a filled one; a different path
		// replaces its file and restarts its upload.
		fileView.onChooseFile(new File(addFile));

		//添加新文件
		if(fileViews.size() < maxNum){
			addUploadView();
			reDrawView();
		}
	}

	//endregion

	//region 获取图片资源
	//显示网络资源图片
	public void showNetImage(List<ImageBean> imageBeanList){
		if(imageBeanList != null&& imageBeanList.size() > 0){
			for(ImageBean imageBean : imageBeanList){
				showNetImage(imageBean);
			}
		}
	}

	public void showNetImage(ImageBean imageBean){
		//显示当前最后一个元素, 采用网络加载显示
		UploadFileView fileView = fileViews.get(fileViews.size() - 1);
		// Same fill-last-then-append pattern as addFileSuccess, but the tile shows a server image
		// and does not upload.
		fileView.onShowNetImage(imageBean);

		//添加新文件
		if(fileViews.size() < maxNum){
			addUploadView();
			reDrawView();
		}
	}

	//获取当前列表所有文件
	public ArrayList<String> getFileList(){
		ArrayList<String> fileList = new ArrayList<>();
		for(UploadFileView fileView : fileViews){
			// Empty tiles and server tiles have no chosen file and are left out.
			if(!TextUtils.isEmpty(fileView.getChooseFile())) {
				fileList.add(fileView.getChooseFile());
			}
		}
		return fileList;
	}

	//获取所有上传文件的FileId
	public ArrayList<String> getFileIds(){
		ArrayList<String> fileIds = new ArrayList<>();

		for(UploadFileView fileView : fileViews){
			// Skips the empty add tile (no local file and not a server image) and any tile without
			// an id yet, such as one still uploading (id "") or one that failed.
			if((TextUtils.isEmpty(fileView.getChooseFile()) && !fileView.isNetFile()) || TextUtils.isEmpty(fileView.getFileId())) {
				continue;
			}
			fileIds.add(fileView.getFileId());
		}

		return fileIds;
	}

	//检查文件是否都已上传成功，文件上传异常则返回false
	public boolean checkAllUpload(){
		for(UploadFileView fileView: fileViews){
			//文件添加成功且上传失败，此时不符合要求
			if(!TextUtils.isEmpty(fileView.getChooseFile()) && TextUtils.isEmpty(fileView.getFileId())){
				return false;
			}
		}
		return true;
	}
	//endregion

	//region 删除View操作
	public void onRemoveView(UploadFileView fileView) {
		// If the list was full with no empty tile, one removal leaves maxNum - 1 filled tiles and
		// the check below appends an add tile. Example: maxNum 8, 8 filled, delete one gives 7 ==
		// 7. When an empty tile already exists, the count is lower and none is added.
		if(fileViews.contains(fileView)){
			fileViews.remove(fileView);
		}
		//空出一行，需要添加，选择图片
		if (getFileList().size() + getNetFileNum() == maxNum - 1) {
			//添加一个uploadView
			addUploadView();
		}
		//界面刷新
		reDrawView();
	}
	//endregion
}
