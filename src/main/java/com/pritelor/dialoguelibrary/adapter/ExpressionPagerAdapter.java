/*
 * ViewPager adapter for pages of expressions. The page count comes from ExpressionUtil.maxPage,
 * and each page inflates a grid filled by an ExpressionAdapter with
 * ExpressionUtil.getExpressionList(position). Taps on a grid cell go through the inner click
 * handler, which takes the bean from the grid and passes it to the listener given to
 * setExpressionClickListener. The inflated page view is itself the key object returned by
 * instantiateItem, so isViewFromObject compares identity and destroyItem casts the key back to a
 * View to remove it.
 */
package com.pritelor.dialoguelibrary.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.pritelor.dialoguelibrary.R;
import com.pritelor.dialoguelibrary.bean.ExpressionBean;
import com.pritelor.dialoguelibrary.util.ExpressionUtil;

import java.util.List;

public class ExpressionPagerAdapter extends PagerAdapter {
    private Context mContext;
    /**
     * May be null, and then clicks are dropped. It is read at click time, so a listener set after
     * pages exist still receives their clicks.
     */
    private ExpressionClickListener listener;

    public ExpressionPagerAdapter(Context context) {
        mContext = context;
    }

    public void setExpressionClickListener(ExpressionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return ExpressionUtil.maxPage;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false because the view is added to the container explicitly further
        // down, before it is returned as the page key.
        View view = LayoutInflater.from(mContext).inflate(R.layout.pageritem_expression, container, false);
        GridView gridView = (GridView) view.findViewById(R.id.expression_itemgridview);

        List<ExpressionBean> dataList = ExpressionUtil.getExpressionList(position);

        ExpressionAdapter adapter = new ExpressionAdapter(mContext, dataList);

        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new ExpressionItemClick());

        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private class ExpressionItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // getItemAtPosition reads from the grid's own adapter, so the bean is the one shown on
            // the tapped page.
            ExpressionBean expression = (ExpressionBean) parent.getItemAtPosition(position);
            if (expression != null && listener != null)
                listener.onClick(expression);
        }
    }

    public interface ExpressionClickListener {
        void onClick(ExpressionBean bean);
    }
}
