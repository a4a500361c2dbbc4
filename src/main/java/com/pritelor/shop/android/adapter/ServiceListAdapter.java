/*
 * Shows customer-service staff as list rows with avatar, nickname and an on/off switch, and
 * forwards switch flips to one SwitchChangedListener set by the host. getView derives the switch
 * position from workStatus and isActive, then binds a StateChanged callback holding that row's
 * UserBean so the host learns which user changed. changeState lets the host flip a user's isActive
 * flag and redraw, which moves the switch on the next bind.
 */
package com.pritelor.shop.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pritelor.common.adapter.BaseAdapter;
import com.pritelor.common.util.DisplayUtil;
import com.pritelor.common.widget.SwitchView;
import com.pritelor.dialoguelibrary.util.FileHttpUtil;
import com.pritelor.dialoguelibrary.util.PicassoImageUtil;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.model.UserBean;

import java.util.List;

public class ServiceListAdapter extends BaseAdapter<UserBean> {
    /**
     * May stay null; toggles are then ignored.
     */
    private SwitchChangedListener switchListener;

    public ServiceListAdapter(Context context, List<UserBean> mList) {
        super(context, mList);
    }

    public void setSwitchListener(SwitchChangedListener switchListener) {
        this.switchListener = switchListener;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ServiceViewHolder serviceViewHolder;
        if (view == null) {
            view = inflate(R.layout.listitem_service, viewGroup);
            serviceViewHolder = new ServiceViewHolder(view);
            view.setTag(serviceViewHolder);
        } else {
            serviceViewHolder = (ServiceViewHolder) view.getTag();
        }

        UserBean userBean = getItem(position);
        if (userBean != null) {
            serviceViewHolder.name.setText(userBean.getNickName());

            // Loads the image URL built by FileHttpUtil from the head image into the avatar at
            // 90dp by 90dp, passing ic_default_avatar along.
            PicassoImageUtil.loadImage(mContext, FileHttpUtil.getImgUrl(userBean.getHeadImg()), R.drawable.ic_default_avatar, DisplayUtil.dp2px(90), DisplayUtil.dp2px(90), serviceViewHolder.image);

            // On when workStatus is 1, or when it is 3 and isActive equals "1"; a null workStatus
            // or any other value leaves it off. Example: workStatus 3 with isActive "0" shows the
            // switch off and "停用".
            boolean isChecked = false;
            if (userBean.getWorkStatus() != null) {
                switch (userBean.getWorkStatus()) {
                    case 1:
                        isChecked = true;
                        break;
                    case 3:
                        if (TextUtils.equals("1", userBean.getIsActive())) {
                            isChecked = true;
                        }
                        break;
                }
            }

            if (isChecked) {
                serviceViewHolder.switchView.setOpened(true);
                serviceViewHolder.info.setText("正常");
            } else {
                serviceViewHolder.switchView.setOpened(false);
                serviceViewHolder.info.setText("停用");
            }

            // A new callback per bind ties the switch to this row's user; reusing the old one on a
            // recycled view would report the previously shown user.
            serviceViewHolder.switchView.setOnStateChangedListener(new StateChanged(userBean));
        }

        return view;
    }


    class ServiceViewHolder {
        @BindView(R.id.item_service_image)
        ImageView image;
        @BindView(R.id.item_service_name)
        TextView name;
        @BindView(R.id.item_service_switchview)
        SwitchView switchView;
        @BindView(R.id.item_service_info)
        TextView info;

        public ServiceViewHolder(View rootView) {
            ButterKnife.bind(this, rootView);
        }
    }

    //切换状态监听回调
    private class StateChanged implements SwitchView.OnStateChangedListener {
        /**
         * User captured at bind time; both toggles pass it on with the new state, true for on and
         * false for off.
         */
        private UserBean userBean;

        public StateChanged(UserBean userBean) {
            this.userBean = userBean;
        }

        @Override
        public void toggleToOn(SwitchView view) {
            if (userBean != null && switchListener != null) {
                switchListener.onStateChanged(userBean, true);
            }
        }

        @Override
        public void toggleToOff(SwitchView view) {
            if (userBean != null && switchListener != null) {
                switchListener.onStateChanged(userBean, false);
            }
        }
    }

    //客服状态切换回调
    public interface SwitchChangedListener {
        void onStateChanged(UserBean userBean, boolean enable);
    }

    /**
     * Finds the user by equals through contains and indexOf, flips isActive to "0" when it is "1"
     * and to "1" for anything else including null, then redraws; a user not in the list is
     * ignored.
     */
    public void changeState(UserBean userBean) {
        if (mList.contains(userBean)) {
            int index = mList.indexOf(userBean);
            String state = mList.get(index).getIsActive();
            if ("1".equals(state)) {
                state = "0";
            } else {
                state = "1";
            }
            mList.get(index).setIsActive(state);

            notifyDataSetChanged();
        }
    }
}
