/*
 * Sets or clears the layout weight of a spacer view inside a LinearLayout, working out the weight
 * from the screen width.
 */
package com.pritelor.shop.android.util;

import android.view.View;
import android.widget.LinearLayout;

import com.pritelor.common.util.DisplayUtil;
import com.pritelor.common.util.LogUtil;

public class TicketUtil {
    public static void setLineSpaceWeight(View lineSpace){
        try{
            LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) lineSpace.getLayoutParams();
            float lineWeight=2f;
            // Gives how many 100dp items fit in the screen width less 30dp; at density 1 on a
            // 360px screen, (360-30)/100 = 3.3, so the line weight is 2/2.3, about 0.87.
            float imageWeight=((float)DisplayUtil.getScreenWidth()-DisplayUtil.dp2px(30f))/DisplayUtil.dp2px(100f);
            lineWeight=lineWeight/(imageWeight-1);
            layoutParams.weight=lineWeight;
            lineSpace.setLayoutParams(layoutParams);
        }catch (Exception e){
            // Any failure, such as the parent not being a LinearLayout, is only logged, and the
            // view keeps its previous weight.
            LogUtil.e("setLineSpaceWeight error:"+e.getMessage());
        }
    }
    public static void resetLineSpaceWeight(View lineSpace){
        try{
            LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) lineSpace.getLayoutParams();
            // With a weight of 0 the spacer takes only its own measured size.
            layoutParams.weight=0;
            lineSpace.setLayoutParams(layoutParams);
        }catch (Exception e){
            LogUtil.e("setLineSpaceWeight error:"+e.getMessage());
        }
    }
}
