/*
 * Holds the list of file ids from an upload response; the list stays null until it is set.
 */
package com.pritelor.dialoguelibrary.bean;

import java.util.List;

/**
 * uploadFile.action 的返回：fileIdList 中第一个为上传文件的id。
 */
public class UploadFileBean {

    private List<String> fileIdList;

    public List<String> getFileIdList() {
        return fileIdList;
    }

    public void setFileIdList(List<String> fileIdList) {
        this.fileIdList = fileIdList;
    }
}
