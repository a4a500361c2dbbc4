/*
 * Splits a fixed table of emoticons into pages of ExpressionBean objects. The phrase and image
 * name at the same index form one entry, and each page holds up to 21 entries.
 */
package com.pritelor.dialoguelibrary.util;

import com.pritelor.dialoguelibrary.bean.ExpressionBean;

import java.util.ArrayList;
import java.util.List;

public class ExpressionUtil {
    public static final String[] expressionPhrases = {"^[biao1]^", "^[biao2]^", "^[biao3]^",
            "^[biao4]^", "^[biao5]^", "^[biao6]^", "^[biao7]^", "^[biao8]^", "^[biao9]^", "^[biao10]^",
            "^[biao11]^", "^[biao12]^", "^[biao13]^", "^[biao14]^", "^[biao15]^", "^[biao16]^", "^[biao17]^",
            "^[biao18]^", "^[biao19]^", "^[biao20]^", "^[biao21]^", "^[biao22]^", "^[biao23]^", "^[biao24]^",
            "^[biao25]^", "^[biao26]^", "^[biao27]^", "^[biao28]^", "^[biao29]^", "^[biao30]^", "^[biao31]^",
            "^[biao32]^", "^[biao33]^", "^[biao34]^", "^[biao35]^", "^[biao36]^", "^[biao37]^", "^[biao38]^",
            "^[biao39]^", "^[biao40]^", "^[biao41]^", "^[biao42]^"};
    public static final String[] expressionImageNames = {"biao1", "biao2", "biao3",
            "biao4", "biao5", "biao6", "biao7", "biao8", "biao9", "biao10",
            "biao11", "biao12", "biao13", "biao14", "biao15", "biao16", "biao17",
            "biao18", "biao19", "biao20", "biao21", "biao22", "biao23", "biao24",
            "biao25", "biao26", "biao27", "biao28", "biao29", "biao30", "biao31",
            "biao32", "biao33", "biao34", "biao35", "biao36", "biao37", "biao38",
            "biao39", "biao40", "biao41", "biao42"};

    private static final int pageSize = 21;
    /**
     * Taking the smaller length keeps indexing inside both arrays if their sizes ever differ; with
     * 42 and 42 it is 42.
     */
    private static final int faceCount = Math.min(expressionPhrases.length, expressionImageNames.length);
    /**
     * Ceiling division: 42 entries at 21 per page gives 2 pages, while 43 entries would give 3.
     */
    public static final int maxPage = faceCount / pageSize + (faceCount % pageSize != 0 ? 1 : 0);

    public static List<ExpressionBean> getExpressionList(int pageIndex) {
        int startIndex = pageIndex * pageSize;
        // pageIndex must lie in 0..maxPage-1. Page 1 of 42 entries covers indices 21 to 41. Beyond
        // the last page, endIndex runs past the arrays.
        int endIndex = pageIndex + 1 == maxPage ? faceCount : (pageIndex + 1) * pageSize;

        // 添加一页表情
        List<ExpressionBean> facePhotoList = new ArrayList<>();
        for (int i = startIndex; i < endIndex; i++) {
            // 获取照片编码名称
            ExpressionBean facePhoto = new ExpressionBean();
            facePhoto.setPhrase(expressionPhrases[i]);
            facePhoto.setImageName(expressionImageNames[i]);
            facePhoto.setCategory("2");
            // The sequence is the global index, not the position on the page, so the first entry
            // of page 1 gets "21".
            facePhoto.setSequence(String.valueOf(i));
            facePhotoList.add(facePhoto);
        }
        return facePhotoList;
    }
}
