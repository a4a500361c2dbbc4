/*
 * Keeps the logged-in user in memory, backed by a private SharedPreferences file that stores the
 * user as JSON encoded in Base64 under one key. saveUserInfo writes with a synchronous commit and
 * updates the cache only when the write succeeds. deleteUserInfo removes the key and clears the
 * cache on success. getUserInfo returns the cache and reloads from storage when the cache is empty
 * or a reload is asked for, so it is the only place the cache is filled from disk.
 */
package com.pritelor.shop.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.pritelor.common.util.LogUtil;
import com.pritelor.dialoguelibrary.util.EncryptUtils;
import com.pritelor.shop.android.model.UserBean;

/**
 * SharedPreferences操作工具表
 */
public enum UserInfoUtil {
    Instance;
    private static final String userSpName="user_info.xml";
    private static final String userKeyName="user";

    private UserBean mUserBean;

    UserInfoUtil(){
        mUserBean=null;
    }

    private SharedPreferences getUserInfoSp(@NonNull Context context){
        return context.getSharedPreferences(userSpName,Context.MODE_PRIVATE);
    }

    public boolean saveUserInfo(@NonNull Context context,@NonNull UserBean userBean){
        boolean isSuccess=false;
        try{
            String userInfo= JSON.toJSONString(userBean);
            // commit runs synchronously and reports whether the write succeeded, which decides
            // whether the cache is updated; a serialization or encoding error leaves the result
            // false.
            isSuccess=getUserInfoSp(context).edit().putString(userKeyName
                    , EncryptUtils.Base64EncodeToString(userInfo.getBytes("UTF-8"))).commit();
            if(isSuccess){
                mUserBean=userBean;
            }
        }catch (Exception e){
            LogUtil.e("saveUserInfo error:" + e.getMessage());
        }
        return isSuccess;
    }
    /**
     * 删除指定Key
     * @return
     */
    public boolean deleteUserInfo(@NonNull Context context){
        boolean isSuccess=getUserInfoSp(context).edit().remove(userKeyName).commit();
        if(isSuccess){
            mUserBean=null;
        }
        return isSuccess;
    }

    public UserBean getUserInfo(@NonNull Context context,boolean isReadSp){
        // isReadSp set to true forces a reload even when a user is cached; if parsing throws, the
        // previous cached value is kept and returned.
        if(mUserBean==null||isReadSp) {
            try {
                mUserBean = JSON.parseObject(getUserInfoStr(context), UserBean.class);
            } catch (Exception e) {
                LogUtil.e("parse to UserBean error:" + e.getMessage());
            }
        }
        return mUserBean;
    }

    /**
     * Returns an empty string when nothing is stored or when Base64 decoding fails.
     */
    private String getUserInfoStr(@NonNull Context context){
        String userInfo = getUserInfoSp(context).getString(userKeyName, "");
        if(TextUtils.isEmpty(userInfo)){
            return "";
        } else {
            try {
                return EncryptUtils.Base64DecodeToString(userInfo);
            }catch (Exception e){
                LogUtil.e("用户数据异常:"+e.getMessage());
            }
        }
        return "";
    }
}
