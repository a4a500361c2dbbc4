/*
 * Creates a merchant account for tests and logs it in. post writes the key-value pairs as a
 * URL-encoded form, posts it to a path under TestServers.api()'s base URL and parses the reply as
 * JSON. register makes three posts in order: send a code, check the code that TestServers reports
 * for the phone, then register. logIn types into LoginActivity, presses submit and polls
 * AppRun.next() for the screen that follows.
 */
package com.pritelor.shop.android;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pritelor.dialoguelibrary.util.EncryptUtils;
import com.pritelor.shop.android.activity.LoginActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * A merchant account on the stand-in API server: registered over HTTP as the app's register
 * screens would, then logged in through the app's own log-in screen.
 */
public final class Merchant {
    private Merchant() {
    }

    /** Posts a form to the stand-in and returns its JSON answer. */
    public static JSONObject post(String path, String... keyValues) {
        try {
            StringBuilder form = new StringBuilder();
            // keyValues alternate key and value, so an odd count throws on the last key; keys go
            // in unencoded and values are URL-encoded in UTF-8, e.g. "a b" becomes "a+b".
            for (int i = 0; i < keyValues.length; i += 2) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(TestServers.api().getBaseUrl() + path).openConnection();
            // setDoOutput makes the request carry the form as its body, sent as a POST.
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // An HTTP error status makes getInputStream throw IOException, which reaches the
            // caller wrapped in IllegalStateException.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            in.close();
            return JSON.parseObject(body.toString("UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Registers a merchant with the SMS code that the stand-in logged. */
    public static void register(String phone, String password, String nickName) {
        post("api/sendCode.action", "phone", phone, "type", "4");
        // The code is read only after sendCode has run for the same phone.
        post("api/checkCode.action", "phone", phone, "code", TestServers.api().smsCode(phone), "type", "4");
        JSONObject reg = post("api/businessUserReg.action", "userName", phone,
                "password", EncryptUtils.EncryptPassword(password), "nickName", nickName, "fullName", "张三", "headImg", "");
        // Any reply code other than "0000" fails, and the message holds the whole JSON reply.
        if (!"0000".equals(reg.getString("code"))) {
            throw new IllegalStateException(reg.toJSONString());
        }
    }

    /** Logs in through LoginActivity and returns the screen the app opens after it. */
    public static Activity logIn(String phone, String password) {
        Activity login = AppRun.start(new Intent(AppRun.app(), LoginActivity.class));
        ((TextView) login.findViewById(R.id.login_phonenumber)).setText(phone);
        ((TextView) login.findViewById(R.id.login_password)).setText(password);
        AppRun.idle(100);
        AppRun.press(login.findViewById(R.id.login_loginsubmit));
        // Gives up after 100 rounds of AppRun.idle(100) and reports the texts still shown on the
        // log-in screen.
        for (int i = 0; i < 100; i++) {
            AppRun.idle(100);
            Activity next = AppRun.next();
            if (next != null) {
                return next;
            }
        }
        throw new AssertionError("log-in led nowhere: " + AppRun.texts(login));
    }
}
