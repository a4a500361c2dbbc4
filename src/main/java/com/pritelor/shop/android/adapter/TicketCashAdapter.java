/*
 * Shows coupon settlement records. Each row shows whose record it is, the price, and a line naming
 * the source coupon with its spend-and-discount terms. Views are found once per inflated row and
 * reused afterwards through the view tag.
 */
package com.pritelor.shop.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pritelor.common.adapter.BaseAdapter;
import com.pritelor.common.util.StringUtil;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.model.TicketCashListBean;

import java.util.List;
import java.util.Locale;

/**
 * 功能：优惠结算列表
 */

public class TicketCashAdapter extends BaseAdapter<TicketCashListBean.TicketCashBean> {
    public TicketCashAdapter(Context context, List<TicketCashListBean.TicketCashBean> mList) {
        super(context, mList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A holder is created only together with a newly inflated layout; recycled rows take
        // theirs from the tag.
        if (convertView == null) {
            convertView = inflate(R.layout.listitem_ticket_cash, parent);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final TicketCashListBean.TicketCashBean item = getItem(position);
        if (item != null) {
            // Unregistered users are labelled 用户- followed by their phone number; registered users
            // show their nickname.
            holder.name.setText(item.isUnReg()
                    ? String.format(Locale.getDefault(), "用户-%1$s", item.getXcxPhoneNum())
                    : item.getNickName());
            holder.price.setText(String.format(Locale.getDefault(), "¥%1$s",
                    StringUtil.getDecimalString(item.getPrice())));
            holder.title.setText(getTitleText(item));
        }
        return convertView;
    }

    private String getTitleText(TicketCashListBean.TicketCashBean item) {
        // The terms are built from price and discount. For example, values rendered as 100 and 20
        // give "100元抵扣20元优惠券". The result is then placed after 来自： and the coupon title.
        String limitStr = String.format(Locale.getDefault(), "%1$s元抵扣%2$s元优惠券",
                StringUtil.getDecimalString(item.getPrice()),
                StringUtil.getDecimalString(item.getDiscountPrice()));
        return String.format(Locale.getDefault(), "来自：%1$s，%2$s", item.getTitle(), limitStr);
    }

    public class ViewHolder {
        @BindView(R.id.item_title)
        TextView title;
        @BindView(R.id.item_price)
        TextView price;
        @BindView(R.id.item_name)
        TextView name;

        public ViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }
}
