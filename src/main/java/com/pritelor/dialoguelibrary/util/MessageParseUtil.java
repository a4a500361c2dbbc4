/*
 * Converts typed dialogue message bodies to and from the encoded string carried by a message.
 * createMessage wraps a body with a type tag and timestamp in a CreateMessageBean, serializes it
 * to JSON with fastjson and Base64-encodes the result. parseMessageByBody and parseBodyByStr
 * reverse this by decoding the string, reading the type and data fields, and parsing data into the
 * matching body class. The tags written by the create helpers ("text", "image", "voice",
 * "activity") must match the cases in both parsers, or received messages come back as null. Parse
 * failures are logged and turned into null rather than thrown.
 */
package com.pritelor.dialoguelibrary.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.PropertyPreFilter;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;
import com.pritelor.common.util.LogUtil;
import com.pritelor.dialoguelibrary.bean.ActivityMessageBody;
import com.pritelor.dialoguelibrary.bean.CreateMessageBean;
import com.pritelor.dialoguelibrary.bean.DialogueBean;
import com.pritelor.dialoguelibrary.bean.ImageMessageBody;
import com.pritelor.dialoguelibrary.bean.MessageBody;
import com.pritelor.dialoguelibrary.bean.MessageType;
import com.pritelor.dialoguelibrary.bean.TextMessageBody;
import com.pritelor.dialoguelibrary.bean.VoiceMessageBody;

/**
 * 消息解析类，根据消息的内容或结构进行解析
 */
public class MessageParseUtil {

    /**
     * 根据不同的消息内容生产拼接成对话后的消息
     */
    public static String createMessage(MessageType type, MessageBody dialogueMessageBody, long timeStamp) {

        String messageBodyStr = "";

        // The body's class must match type, or the cast in that case throws ClassCastException. A
        // null type makes the enum switch throw NullPointerException.
        switch (type) {

            case TEXT:
                TextMessageBody textMessageBody = (TextMessageBody) dialogueMessageBody;
                messageBodyStr = createTextMessage(textMessageBody, timeStamp);
                break;
            case IMAGE:
                ImageMessageBody imageMessageBody = (ImageMessageBody) dialogueMessageBody;
                messageBodyStr = createImageMessage(imageMessageBody, timeStamp);
                break;
            case VOICE:
                VoiceMessageBody voiceMessageBody = (VoiceMessageBody) dialogueMessageBody;
                messageBodyStr = createVoiceMessage(voiceMessageBody, timeStamp);
                break;
            case ACTIVITY:
                ActivityMessageBody activityMessageBody = (ActivityMessageBody) dialogueMessageBody;
                messageBodyStr = createActivityMessage(activityMessageBody, timeStamp);
                break;
        }

        //使用Base64编码后的数据
        return EncryptUtils.Base64EncodeToString(messageBodyStr.getBytes());
    }

    /**
     * 生成文本消息
     */
    private static String createTextMessage(TextMessageBody textMessageBody, long timeStamp) {

        // Text bodies are serialized with every property fastjson finds on them, with no filter.
        CreateMessageBean createMessageBean = new CreateMessageBean(timeStamp);
        createMessageBean.setType("text");
        createMessageBean.setData(textMessageBody);
        return JSON.toJSONString(createMessageBean);
    }

    /**
     * 生成图片消息
     */
    private static String createImageMessage(ImageMessageBody imageMessageBody, long timeStamp) {

        // Only the listed properties of ImageMessageBody are written into data, so its other
        // fields stay out of the payload. The wrapper's own fields are still written, because the
        // filter is bound to ImageMessageBody alone.
        PropertyPreFilter filter = new SimplePropertyPreFilter(ImageMessageBody.class, "imageId", "thumbImageId", "width", "height", "thumbWidth", "thumbHeight", "extraData");
        CreateMessageBean createMessageBean = new CreateMessageBean(timeStamp);
        createMessageBean.setType("image");
        createMessageBean.setData(imageMessageBody);
        return JSON.toJSONString(createMessageBean, filter, new SerializerFeature[0]);
    }

    /**
     * 生成语音消息
     */
    private static String createVoiceMessage(VoiceMessageBody voiceMessageBody, long timeStamp) {

        // Voice bodies are reduced to length, voiceId and extraData in the same way as image
        // bodies.
        PropertyPreFilter filter = new SimplePropertyPreFilter(VoiceMessageBody.class, "length", "voiceId", "extraData");
        CreateMessageBean createMessageBean = new CreateMessageBean(timeStamp);
        createMessageBean.setType("voice");
        createMessageBean.setData(voiceMessageBody);
        return JSON.toJSONString(createMessageBean, filter, new SerializerFeature[0]);
    }

    /**
     * 生成活动消息
     */
    private static String createActivityMessage(ActivityMessageBody activityMessageBody, long timeStamp) {

        // Activity bodies are serialized unfiltered, like text bodies.
        CreateMessageBean createMessageBean = new CreateMessageBean(timeStamp);
        createMessageBean.setType("activity");
        createMessageBean.setData(activityMessageBody);
        return JSON.toJSONString(createMessageBean);
    }

    /**
     * 解析消息Body并增加本地的一些属性(消息时间、是否已听)
     */
    public static DialogueBean parseMessageByBody(String messageBodyStr, long timeStamp) {


        try {
            // Null is returned for empty input, an empty decoded string, an unknown type tag or
            // data that parses to null.
            if(TextUtils.isEmpty(messageBodyStr)) {
                return null;
            }
            /**
             * 解码
             */
            String messageBody = EncryptUtils.Base64DecodeToString(messageBodyStr);
            if(TextUtils.isEmpty(messageBody)) {
                return null;
            }
            JSONObject jsonObj = JSON.parseObject(messageBody);
            if(jsonObj != null) {
                MessageType type = null;
                MessageBody body = null;
                String data = "";
                // fastjson's getLongValue gives 0 when timestamp is missing, and that 0 then wins
                // the Math.min below.
                long messageTime = jsonObj.getLongValue("timestamp");
                data = jsonObj.getString("data");
                // Text and image messages start as listened. Activity and voice are set to false
                // below, so they start unheard.
                boolean defaultMessageSuccessStatus = true;//默认已听
                // A missing type field makes this string switch throw NullPointerException, which
                // the catch turns into a null result.
                switch (jsonObj.getString("type")) {
                    case "text":
                        type = MessageType.TEXT;
                        body = JSON.parseObject(data, TextMessageBody.class);
                        break;
                    case "image":
                        type = MessageType.IMAGE;
                        body = JSON.parseObject(data, ImageMessageBody.class);
                        break;
                    case "activity":
                        defaultMessageSuccessStatus = false;
                        type = MessageType.ACTIVITY;
                        body = JSON.parseObject(data, ActivityMessageBody.class);
                        break;
                    case "voice":
                        type = MessageType.VOICE;
                        defaultMessageSuccessStatus = false;
                        body = JSON.parseObject(data, VoiceMessageBody.class);
                        break;
                }
                if(type != null && body != null) {
                    DialogueBean dialogueBean = DialogueBean.createReceiveMessage(type);
                    dialogueBean.setBody(body);
                    // The stored string is the original Base64 input, not the decoded JSON, which
                    // is the same form parseBodyByStr accepts.
                    dialogueBean.setBodyStr(messageBodyStr);
                    // The message time is capped at the local timeStamp. For example, payload 1700
                    // with local 1500 is stored as 1500, while payload 1200 with local 1500 stays
                    // 1200.
                    dialogueBean.setMsgTime(Math.min(messageTime, timeStamp));
                    dialogueBean.setListened(defaultMessageSuccessStatus);
                    return dialogueBean;
                }

            }
        }catch(Exception er) {
            LogUtil.d("createCurrentChat:"+er.getMessage());
        }
        return null;
    }



    /**
     * 解析消息的消息体部分成消息体对象
     */
    public static MessageBody parseBodyByStr(String messageBodyStr) {


        // Uses the same decoding and type dispatch as parseMessageByBody but returns only the
        // body, with no timestamp or listened state. type is tracked only so that an unrecognised
        // tag gives null.
        try {
            if(TextUtils.isEmpty(messageBodyStr)) {
                return null;
            }
            /**
             * 解码
             */
            String messageBody = EncryptUtils.Base64DecodeToString(messageBodyStr);
            if(TextUtils.isEmpty(messageBody)) {
                return null;
            }
            JSONObject jsonObj = JSON.parseObject(messageBody);
            if(jsonObj != null) {
                MessageType type = null;
                MessageBody body = null;
                String data = "";
                data = jsonObj.getString("data");
                switch (jsonObj.getString("type")) {
                    case "text":
                        type = MessageType.TEXT;
                        body = JSON.parseObject(data, TextMessageBody.class);
                        break;
                    case "image":
                        type = MessageType.IMAGE;
                        body = JSON.parseObject(data, ImageMessageBody.class);
                        break;
                    case "activity":
                        type = MessageType.ACTIVITY;
                        body = JSON.parseObject(data, ActivityMessageBody.class);
                        break;
                    case "voice":
                        type = MessageType.VOICE;
                        body = JSON.parseObject(data, VoiceMessageBody.class);
                        break;
                }
                if(type != null && body != null) {
                    return body;
                }

            }
        }catch(Exception er) {
            LogUtil.d("createCurrentChat:"+er.getMessage());
        }
        return null;
    }

}
