/*
 * Grid adapter that shows each ExpressionBean as an image. It finds the drawable at runtime by
 * looking up a field of R.drawable whose name is the bean's image name. Rows are recycled through
 * a holder stored in the view's tag, and a failed lookup shows a black color resource instead.
 */
package com.pritelor.dialoguelibrary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pritelor.common.adapter.BaseAdapter;
import com.pritelor.common.util.LogUtil;
import com.pritelor.dialoguelibrary.R;
import com.pritelor.dialoguelibrary.bean.ExpressionBean;

import java.lang.reflect.Field;
import java.util.List;

public class ExpressionAdapter extends BaseAdapter<ExpressionBean> {

    public ExpressionAdapter(Context context, List<ExpressionBean> dataList) {
        super(context, dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExpressionViewHolder holder;
        // New rows get their holder attached as the tag here, so that recycled rows can skip the
        // findViewById lookup in the else branch.
        if (convertView == null) {
            convertView = inflate(R.layout.griditem_expression, parent);
            holder = new ExpressionViewHolder(convertView);
            convertView.setTag(holder);
        } else
            holder = (ExpressionViewHolder) convertView.getTag();

        ExpressionBean expression = getItem(position);
        if (expression != null) {
            int imgRid = 0;
            try {
                // An image name that matches no drawable field throws NoSuchFieldException, which
                // is caught below and leaves imgRid at 0.
                Field imgF = R.drawable.class.getDeclaredField(expression.getImageName());
                // Resource ids are static fields, so getInt ignores its object argument here.
                imgRid = imgF.getInt(R.drawable.class);
            } catch (Exception e) {
                LogUtil.e("Exception:" + e.getMessage());
            }

            // 0 means the reflective lookup failed or the name was missing, so the black fallback
            // is shown instead of an empty image.
            if (imgRid != 0)
                holder.image.setImageResource(imgRid);
            else
                holder.image.setImageResource(R.color.black);
        }

        return convertView;
    }

    class ExpressionViewHolder {
        ImageView image;

        public ExpressionViewHolder(View view) {
            image = (ImageView) view.findViewById(R.id.expression_itemimage);
        }
    }
}
