/*
 * Outer envelope of a message to be sent: the constructor fixes the timestamp, which has no
 * setter, while type and data are set afterwards.
 */
package com.pritelor.dialoguelibrary.bean;

/**
 * 发送消息的外层结构：{"data":{...},"timestamp":毫秒,"type":"text|image|voice|activity"}
 */
public class CreateMessageBean {

    private String type;
    private Object data;
    private long timestamp;

    public CreateMessageBean(long timeStamp) {
        this.timestamp = timeStamp;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
