/*
 * Renders DeserveDataBean rows, each with a cover image, a state label, a title, a sales tag and a
 * price. curState decides the label: in state 1 it comes from each item's own state code, state 2
 * hides it and can show a sell-out badge, and state 3 shows a fixed label. A negative price hides
 * the whole price and tag area.
 */
package com.pritelor.shop.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pritelor.common.adapter.BaseAdapter;
import com.pritelor.common.util.DisplayUtil;
import com.pritelor.common.util.StringUtil;
import com.pritelor.dialoguelibrary.util.FileHttpUtil;
import com.pritelor.dialoguelibrary.util.PicassoImageUtil;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.model.DeserveDataBean;

public class DeserveDataAdapter extends BaseAdapter<DeserveDataBean> {

	/**
	 * Defaults to 1, so the label comes from each item's own state unless another state is passed
	 * in.
	 */
	private int curState = 1; // 当前状态

	public DeserveDataAdapter(Context context) {
		super(context);
	}

	public DeserveDataAdapter(Context context, int curState) {
		super(context);
		this.curState = curState;
	}

	/**
	 * Only stores the value; rows show it after the list is redrawn.
	 */
	public void setCurState(int curState) {
		this.curState = curState;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DeserveViewHolder holder;
		if (convertView == null) {
			convertView = inflate(R.layout.listitem_deserve, parent);
			holder = new DeserveViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (DeserveViewHolder) convertView.getTag();
		}
		DeserveDataBean item = getItem(position);
		if (item != null) {
			PicassoImageUtil.loadImage(mContext, FileHttpUtil.getImgUrl(item.getCover()), holder.image, DisplayUtil.dp2px(150), DisplayUtil.dp2px(100));
			// This label is kept for item state codes outside 1 to 5 and for any curState other
			// than 1 to 3.
			String name = "草稿";
			boolean isShowSellOut = false;
			switch (curState) {
			case 1:
				switch (item.getState()) {
				case 1:
					name = "草稿";
					break;
				case 2:
					name = "审核中";
					break;
				case 3:
					name = "待上架";
					break;
				case 4:
					name = "未通过";
					break;
				case 5:
					name = "已删除";
					break;
				}
				break;
			case 2:
				name = "已发布";
				isShowSellOut = true;
				break;
			case 3: // 已下架
				name = "已下架";
				break;
			}
			holder.state.setText(name);
			// Example: curState 2 with sales_state 2 hides the label and shows the sell-out badge;
			// with any other sales_state, neither is shown.
			holder.state.setVisibility(!isShowSellOut ? View.VISIBLE : View.GONE);
			holder.sellOut.setVisibility((isShowSellOut && item.getSales_state() == 2) ? View.VISIBLE : View.GONE);
			holder.title.setText(item.getTitle());
			// Visibility is set in both branches because recycled rows may carry the previous
			// item's settings.
			if (item.getCurr_price() >= 0) {
				holder.price.setVisibility(View.VISIBLE);
				holder.tagLayout.setVisibility(View.VISIBLE);
				// sales_type 1 gets a green tag, 2 and 3 share an orange tag, and any other value
				// hides the tag area.
				switch (item.getSales_type()) {
				case 1:
					holder.tag.setText("好货");
					holder.tag.setBackgroundResource(R.drawable.bg_green_circle);
					break;
				case 2:
				case 3:
					holder.tag.setText("好价");
					holder.tag.setBackgroundResource(R.drawable.bg_orange_circle);
					break;
				default:
					holder.tagLayout.setVisibility(View.GONE);
					break;
				}
				// A price of 0 shows the free label, and INVISIBLE keeps the unit's space in the
				// layout so the row does not shift.
				if (item.getCurr_price() == 0) {
					holder.price.setText("免费");
					holder.unit.setVisibility(View.INVISIBLE);
				} else {
					holder.price.setText(StringUtil.getDecimalString(item.getCurr_price()));
					holder.unit.setText(item.getUnit());
					holder.unit.setVisibility(View.VISIBLE);
				}
			} else {
				holder.price.setVisibility(View.GONE);
				holder.unit.setVisibility(View.GONE);
				holder.tagLayout.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	class DeserveViewHolder {
		@BindView(R.id.deserveItem_image)
		ImageView image;
		@BindView(R.id.deserveItem_state)
		TextView state;
		@BindView(R.id.deserveItem_sellout)
		ImageView sellOut;

		@BindView(R.id.deserveItem_title)
		TextView title;

		@BindView(R.id.deserveItem_tagLayout)
		View tagLayout;
		@BindView(R.id.deserveItem_tag)
		TextView tag;
		@BindView(R.id.deserveItem_price)
		TextView price;
		@BindView(R.id.deserveItem_unit)
		TextView unit;

		@BindView(R.id.deserveItem_bottom_line)
		View bottomLine;

		public DeserveViewHolder(View rootView) {
			ButterKnife.bind(this, rootView);
			// The bottom line is made visible once, when the holder is created; getView never
			// changes it.
			bottomLine.setVisibility(View.VISIBLE);
		}
	}
}
