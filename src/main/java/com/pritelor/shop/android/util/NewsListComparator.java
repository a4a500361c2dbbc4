/*
 * Orders news items by descending timestamp, largest first. For example, timestamps 5 and 3 give
 * -1, so 5 sorts ahead, and equal timestamps give 0.
 */
package com.pritelor.shop.android.util;

import com.pritelor.dialoguelibrary.bean.NewsDataBean;

import java.util.Comparator;

public class NewsListComparator implements Comparator<NewsDataBean> {
    @Override
    public int compare(NewsDataBean lhs, NewsDataBean rhs) {
        return (lhs.getTimestamp() > rhs.getTimestamp()) ? -1 : ((lhs.getTimestamp() == rhs.getTimestamp()) ? 0 : 1);
    }
}
