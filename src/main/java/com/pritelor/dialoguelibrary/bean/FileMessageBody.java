/*
 * Base for message bodies backed by a file, holding a local path and a download flag.
 */
package com.pritelor.dialoguelibrary.bean;

import com.pritelor.dialoguelibrary.interfaces.DialogueCallBack;

public abstract class FileMessageBody extends MessageBody {

    public transient DialogueCallBack downloadCallback=null;
    public  transient boolean downloaded=false;
    protected String localUrl = null;

    /**
     * If downloaded is already true, the callback gets progress 100 and success at once and is not
     * stored. Otherwise it is kept, replacing any earlier callback.
     */
    public void setDownloadCallback(DialogueCallBack downloadCallback) {
        if(this.downloaded){
            downloadCallback.onProgress(100,null);
            downloadCallback.onSuccess();
        }else {
            this.downloadCallback = downloadCallback;
        }
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }
}
