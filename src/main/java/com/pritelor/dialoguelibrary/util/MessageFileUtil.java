/*
 * Routes a dialogue message's file to the HTTP upload or download helpers according to the message
 * type. Upload reads the local file path stored on the message and chooses an image or non-image
 * upload call. Download takes the remote file id from the image or voice body and passes it, with
 * the target path and file name prefix, to FileHttpUtil. Neither method holds state, and progress
 * and results come back only through the supplied listeners.
 */
package com.pritelor.dialoguelibrary.util;

import android.text.TextUtils;

import com.pritelor.dialoguelibrary.bean.DialogueBean;
import com.pritelor.dialoguelibrary.bean.ImageMessageBody;
import com.pritelor.dialoguelibrary.bean.MessageType;
import com.pritelor.dialoguelibrary.bean.VoiceMessageBody;
import com.pritelor.dialoguelibrary.interfaces.EventDownLoadListener;
import com.pritelor.dialoguelibrary.interfaces.EventUploadListener;

/**
 * 消息文件传输工具类，可上传下载文件
 */
public class MessageFileUtil {

    /**
     * 上传文件
     */
    public static void uploadFile(DialogueBean dialogueBean, EventUploadListener uploadListener) {

        String filepath = dialogueBean.getLocalFileUri() ;
        // A message with no local file path is skipped, and this method then hands nothing to the
        // upload listener.
        if(!TextUtils.isEmpty(filepath)) {
            // Only IMAGE messages use the image upload, while text, voice and activity messages
            // all take the non-image path.
            if(dialogueBean.getType() == MessageType.IMAGE) {
                FileHttpUtil.uploadFile(filepath, uploadListener);
            }else {
                //非图片
                FileHttpUtil.uploadNotImageFile(filepath, uploadListener);
            }
        }

    }


    public static void downloadFile(DialogueBean dialogueBean, String filePath, String fileNamePrefix ,EventDownLoadListener downLoadListener) {

        String fileId = "";
        // For TEXT and ACTIVITY messages the id stays empty, and that empty id is still passed to
        // the download call.
        switch (dialogueBean.getType()) {
            case IMAGE:
                ImageMessageBody imageMessageBody = (ImageMessageBody) dialogueBean.getBody();
                fileId = imageMessageBody.getImageId();
                break;
            case TEXT:
                break;
            case VOICE:
                VoiceMessageBody voiceMessageBody = (VoiceMessageBody) dialogueBean.getBody();
                fileId = voiceMessageBody.getVoiceId();
                break;
            case ACTIVITY:
                break;
        }
        FileHttpUtil.downloadFile(fileId, filePath, fileNamePrefix, downLoadListener);
    }


}
