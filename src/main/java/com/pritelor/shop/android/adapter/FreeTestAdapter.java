/*
 * Fills list rows for free-trial items with the title, a struck-through original price, the
 * creation date and the quantity. Each row keeps its holder in the view tag, so the layout is
 * inflated and the views are looked up only for new rows; recycled rows reuse the stored holder.
 */
package com.pritelor.shop.android.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pritelor.common.adapter.BaseAdapter;
import com.pritelor.common.util.StringUtil;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.model.FreeTestListBean;
import com.pritelor.shop.android.util.DateFormatUtil;

import java.util.List;
import java.util.Locale;

public class FreeTestAdapter extends BaseAdapter<FreeTestListBean.FreeTestBean> {

    public FreeTestAdapter(Context context, List<FreeTestListBean.FreeTestBean> mList) {
        super(context, mList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means a fresh row; otherwise the tag set here when the row was
        // created holds its holder.
        if (convertView == null) {
            convertView = inflate(R.layout.listitem_freetest, parent);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FreeTestListBean.FreeTestBean item = getItem(position);
        if (item != null) {
            holder.title.setText(item.getTitle());
            holder.value.setText(getValuePrice(item.getPrice()));
            // A missing creation time clears the date, so a recycled row never shows another
            // item's date.
            if (item.getCreateTime() != null) {
                holder.date.setText(DateFormatUtil.Instance.getChinaYearTime(item.getCreateTime().getTime()));
            } else {
                holder.date.setText("");
            }
            holder.count.setText(String.format(Locale.getDefault(), "数量：%1$d", item.getFreeSum()));
        }

        return convertView;
    }

    private SpannableString getValuePrice(double price) {
        SpannableString ss = new SpannableString(String.format(Locale.getDefault(),
                "原价：¥%1$s", StringUtil.getDecimalString(price)));
        // The strike starts at index 3, right after the three-character label, so the label stays
        // plain and only the currency sign and amount are struck through.
        ss.setSpan(new StrikethroughSpan(), 3, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    public class ViewHolder {
        @BindView(R.id.item_date)
        TextView date;
        @BindView(R.id.item_count)
        TextView count;
        @BindView(R.id.item_title)
        TextView title;
        @BindView(R.id.item_value)
        TextView value;

        public ViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }
}
