/*
 * Builds share and content page addresses by adding one query parameter to base URLs from
 * UrlHelper, and parses query strings back into key-value maps. Each builder writes the value as
 * given, with no URL encoding, so a null id is written as "null". getUrlParams returns an empty
 * map for empty input and never returns null.
 */
package com.pritelor.shop.android.util;

import android.text.TextUtils;

import com.pritelor.shop.android.http.UrlHelper;

import java.util.Map;
import java.util.HashMap;

public enum  UrlUtil {
    Instance;
    /**
     * For example, topicId "42" gives UrlHelper.ShareUrl followed by "?topicId=42".
     */
    public String buildShareUrl(String topicId){
        StringBuilder shareUrl=new StringBuilder();
        shareUrl.append(UrlHelper.ShareUrl);
        shareUrl.append("?topicId=");
        shareUrl.append(topicId);
        return shareUrl.toString();
    }
    public String buildDeserveContentUrl(String topicId){
        StringBuilder shareUrl=new StringBuilder();
        shareUrl.append(UrlHelper.TopicContent);
        shareUrl.append("?topicId=");
        shareUrl.append(topicId);
        return shareUrl.toString();
    }
    public String buildShopShareUrl(String shopId){
        StringBuilder shareUrl=new StringBuilder();
        shareUrl.append(UrlHelper.ShareShopInfo);
        shareUrl.append("?shopId=");
        shareUrl.append(shopId);
        return shareUrl.toString();
    }
    public String buildTicketShareUrl(String id){
        StringBuilder shareUrl=new StringBuilder();
        shareUrl.append(UrlHelper.TicketSharePage);
        shareUrl.append("?id=");
        shareUrl.append(id);
        return shareUrl.toString();
    }
    public String buildFreeTestShareUrl(String id){
        StringBuilder shareUrl=new StringBuilder();
        shareUrl.append(UrlHelper.FreeTestSharePage);
        shareUrl.append("?id=");
        shareUrl.append(id);
        return shareUrl.toString();
    }
    public Map<String, String> getUrlParams(String url){
        Map<String, String> params=new HashMap<>();
        if(TextUtils.isEmpty(url)){
            return params;
        }
        // When there is no '?', indexOf returns -1 and the whole string is treated as the query.
        String paramStr=url.substring(url.indexOf("?")+1,url.length());
        String[] paramsAry= paramStr.split("&");
        for (String str:paramsAry){
            // For "p?x=1&y&z=2=3" the result is x=1 and z=2. "y" has no '=' and is skipped, extra
            // '=' parts are dropped, and a later duplicate key overwrites an earlier one; values
            // are not URL-decoded.
            String[] strArray=str.split("=");
            if(strArray.length>1){
                params.put(strArray[0],strArray[1]);
            }
        }
        return params;
    }
}
