/*
 * Renders message summaries, one row per contact, with avatar, nickname, emoticon-parsed last
 * message, date, unread badge and a delete button. The methods addData, refreshContact,
 * setBeanNoUnRead and deleteContact find a row by the contact's user id and change mList in place.
 * None of them calls notifyDataSetChanged, so callers must refresh afterwards. setTimeOutUser
 * stores the user ids whose rows getView dims. Taps on a row's content go to the ListView as item
 * clicks, offset by its header count, and taps on delete hand the bean to the listener set through
 * setDeleteListener.
 */
package com.pritelor.shop.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pritelor.common.adapter.BaseAdapter;
import com.pritelor.common.interfaces.EventObjectListener;
import com.pritelor.common.util.DisplayUtil;
import com.pritelor.dialoguelibrary.bean.ContactType;
import com.pritelor.dialoguelibrary.bean.DialogueContact;
import com.pritelor.dialoguelibrary.bean.NewsDataBean;
import com.pritelor.dialoguelibrary.util.DateUtil;
import com.pritelor.dialoguelibrary.util.ExpressionParser;
import com.pritelor.dialoguelibrary.util.FileHttpUtil;
import com.pritelor.dialoguelibrary.util.PicassoImageUtil;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.util.DateFormatUtil;
import com.pritelor.shop.android.util.NewsListComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NewsDataAdapter extends BaseAdapter<NewsDataBean> {

    /**
     * Line height of 13sp text, passed to the emoticon parser so smiley images in the preview
     * match the text size.
     */
    private float msgTextHeight = DisplayUtil.getFontHeight(DisplayUtil.sp2px(13));
    private NewsListComparator newsListComparator = new NewsListComparator();
    /**
     * When null, getView wires no content click, so rows give no item-click callback.
     */
    private ListView adapterView;
    private List<String> userIdList;
    private EventObjectListener deleteListener;

    public NewsDataAdapter(Context context, List<NewsDataBean> mList, ListView lv) {
        super(context, mList);
        this.adapterView = lv;
    }

    public void setDeleteListener(EventObjectListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * newData must have a contact, because its user id is read for each row that has a contact.
     * Only the first row with that user id is removed; then the new bean goes in and the list is
     * re-sorted by NewsListComparator. Returns true when there was no earlier row, or when the
     * earlier row's timestamp falls on the same day as the new one. For example, an earlier row
     * from yesterday and a new one from today gives false.
     */
    public boolean addData(NewsDataBean newData) {
        NewsDataBean delBean = null;
        if (mList.size() > 0) {
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).getContact() != null && TextUtils.equals(mList.get(i).getContact().getUserId(), newData.getContact().getUserId())) {
                    delBean = mList.get(i);
                    mList.remove(i);
                    break;
                }
            }
        }
        mList.add(0, newData);
        Collections.sort(mList, newsListComparator);
        return delBean == null || DateUtil.Instance.isSameDay(delBean.getTimestamp(), newData.getTimestamp());
    }

    /**
     * Copies the ids into a list the adapter owns, so later changes to the caller's list have no
     * effect; null clears the list. Rows are not redrawn here.
     */
    public void setTimeOutUser(List<String> userIdList) {
        if (this.userIdList == null) {
            this.userIdList = new ArrayList<>();
        }
        this.userIdList.clear();
        if (userIdList != null) {
            this.userIdList.addAll(userIdList);
        }
    }

    /**
     * Updates the first matching row's contact object in place. An official contact copies its
     * resource id and any other contact copies its picture id; both then copy nickname, id and
     * type.
     */
    public void refreshContact(DialogueContact contact) {
        if (contact != null && mList.size() > 0) {
            for (int i = 0; i < mList.size(); i++) {
                DialogueContact c = mList.get(i).getContact();
                if (c != null && TextUtils.equals(c.getUserId(), contact.getUserId())) {
                    if (contact.getContactType() == ContactType.OfficialType) {
                        c.setOfficialResId(contact.getOfficialResId());
                    } else {
                        c.setPicId(contact.getPicId());
                    }
                    c.setNickName(contact.getNickName());
                    c.setId(contact.getId());
                    c.setContactType(contact.getContactType());
                    break;
                }
            }
        }
    }

    /**
     * Zeroes the unread count of the first row whose contact has the item's user id and returns
     * that bean. Returns null for a null item, an empty list or no match.
     */
    public NewsDataBean setBeanNoUnRead(DialogueContact item) {
        if (item != null && mList.size() > 0) {
            for (int i = 0; i < mList.size(); i++) {
                DialogueContact c = mList.get(i).getContact();
                if (c != null && TextUtils.equals(c.getUserId(), item.getUserId())) {
                    mList.get(i).setUnread(0);
                    return mList.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Removes only the first row with the same user id.
     */
    public void deleteContact(DialogueContact c) {
        if (c != null && mList.size() > 0) {
            for (int i = 0; i < mList.size(); i++) {
                DialogueContact con = mList.get(i).getContact();
                if (con != null && TextUtils.equals(con.getUserId(), c.getUserId())) {
                    mList.remove(i);
                    break;
                }
            }
        }
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        NewsViewHolder holder;
        if (view == null) {
            view = inflate(R.layout.listitem_news, viewGroup);
            holder = new NewsViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (NewsViewHolder) view.getTag();
        }
        NewsDataBean bean = getItem(i);
        if (bean != null) {
            boolean timeOut = false;
            if (bean.getContact() != null) {
                DialogueContact contact = bean.getContact();
                if (contact.getContactType() == ContactType.OfficialType) {
                    PicassoImageUtil.loadImage(mContext, contact.getOfficialResId(), holder.image);
                } else {
                    PicassoImageUtil.loadImage(mContext, FileHttpUtil.getImgUrl(bean.getContact().getPicId()), R.drawable.ic_default_avatar
                            , DisplayUtil.dp2px(60), DisplayUtil.dp2px(60), holder.image);
                }
                holder.name.setText(contact.getNickName());

                if (userIdList != null && userIdList.contains(contact.getUserId())) {
                    timeOut = true;
                }
            } else {
                // A row without a contact gets a blank name and the default avatar, and is never
                // dimmed.
                holder.name.setText("");
                PicassoImageUtil.loadImage(mContext, R.drawable.ic_default_avatar, holder.image);
            }
            // Alpha is set on every bind, 0.3 for timed-out users and 1 otherwise, because a
            // recycled view would keep the previous row's dimming.
            holder.name.setAlpha(timeOut ? 0.3f : 1);
            holder.image.setAlpha(timeOut ? 0.3f : 1);
            holder.content.setAlpha(timeOut ? 0.3f : 1);
            holder.content.setText(ExpressionParser.Instance.addSmileySpansByHeight(mContext, msgTextHeight, bean.getContent()));
            // A zero or negative timestamp hides the date label.
            if (bean.getTimestamp() <= 0) {
                holder.date.setVisibility(View.GONE);
            } else {
                holder.date.setVisibility(View.VISIBLE);
                holder.date.setText(DateUtil.Instance.getNewsListTime(mContext,
                        DateFormatUtil.Instance.currentTimeMillis(), bean.getTimestamp()));
            }
            if (bean.getUnread() <= 0) {
                holder.unread.setVisibility(View.GONE);
            } else {
                String nums;
                // Counts above 99 are capped in the label: 150 shows 99+, and 7 shows 7.
                if (bean.getUnread() > 99) {
                    nums = String.valueOf("99+");
                } else {
                    nums = String.valueOf(bean.getUnread());
                }
                holder.unread.setVisibility(View.VISIBLE);
                holder.unread.setText(nums);
            }
            // A new listener is made on each bind, so a recycled row deletes the bean it currently
            // shows.
            holder.delete.setOnClickListener(new DeleteListener(bean));
            if (adapterView != null) {
                // ListView positions count header views, so with one header the item at adapter
                // index 0 is reported as position 1.
                holder.contentLayout.setOnClickListener(new ItemClick(holder.rootView, i + adapterView.getHeaderViewsCount(), getItemId(i)));
            }
        }
        return view;
    }

    class NewsViewHolder {
        /**
         * The row's root view, passed to performItemClick as the clicked view.
         */
        View rootView;
        @BindView(R.id.item_news_contentLayout)
        View contentLayout;
        @BindView(R.id.item_news_image)
        ImageView image;
        @BindView(R.id.item_news_name)
        TextView name;
        @BindView(R.id.item_news_content)
        TextView content;
        @BindView(R.id.item_news_date)
        TextView date;
        @BindView(R.id.item_news_unread)
        TextView unread;
        @BindView(R.id.item_news_delete)
        TextView delete;

        public NewsViewHolder(View view) {
            ButterKnife.bind(this, view);
            rootView = view;
        }
    }

    /**
     * ListView的item点击事件
     */
    private class ItemClick implements View.OnClickListener {

        private View currentView;
        private int currentPosition;
        private long currentId;

        public ItemClick(View view, int position, long id) {
            currentView = view;
            currentPosition = position;
            currentId = id;
        }

        @Override
        public void onClick(View v) {
            adapterView.performItemClick(currentView, currentPosition, currentId);
        }
    }

    /**
     * Only forwards the bean to deleteListener.onFinish; the list itself is left unchanged.
     */
    private class DeleteListener implements View.OnClickListener {
        private NewsDataBean dataBean;

        public DeleteListener(NewsDataBean dataBean) {
            this.dataBean = dataBean;
        }

        @Override
        public void onClick(View view) {
            if (dataBean != null && deleteListener != null) {
                deleteListener.onFinish(dataBean);
            }
        }
    }
}
