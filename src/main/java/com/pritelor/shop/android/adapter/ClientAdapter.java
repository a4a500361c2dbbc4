/*
 * Backs an expandable list of up to three client groups: official accounts, clients being served,
 * and clients already served. Only non-empty lists appear as groups, so the group-lookup methods
 * first count the visible groups and then map each visible position back to its list. The refresh
 * and clear methods change the lists in place and notify the view. Child rows use one of two
 * layouts: official rows show content text and a local image, while service rows load a remote
 * avatar, dimmed when the row is in the last group.
 */
package com.pritelor.shop.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritelor.common.util.DisplayUtil;
import com.pritelor.dialoguelibrary.util.FileHttpUtil;
import com.pritelor.dialoguelibrary.util.PicassoImageUtil;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.model.ClientDataBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 客户列表适配器
 */

public class ClientAdapter extends BaseExpandableListAdapter {

	/**
	 * Child view type values; they must stay within 0..getChildTypeCount()-1 so the list view
	 * recycles each layout only into rows of the same type.
	 */
	private static final int childOfficial = 0;
	private static final int childService = 1;

	/**
	 * Order matches the sparseArray keys 0, 1 and 2, and getChildView compares against the last
	 * entry to detect the served group.
	 */
	public static final List<String> groupNames = Arrays.asList("本地约的官方号", "正在服务的客户", "已服务的客户");

	private Context mContext;

	/** 官方列表 */
	private List<ClientDataBean> officialList;
	/** 正在服务列表 */
	private List<ClientDataBean> servicingList;
	/** 已服务列表 */
	private List<ClientDataBean> servicedList;
	/** 列表数据储存容器 */
	private SparseArray<List<ClientDataBean>> sparseArray;

	public ClientAdapter(Context context) {
		mContext = context;
		officialList = ClientDataBean.getOfficialList();
		servicingList = new ArrayList<>();
		servicedList = new ArrayList<>();

		// The keys hold the same list objects as the three fields, so the lists must only be
		// changed in place (clear/addAll) and never reassigned, or lookups through sparseArray
		// would read stale lists.
		sparseArray = new SparseArray<>();
		sparseArray.put(0, officialList);
		sparseArray.put(1, servicingList);
		sparseArray.put(2, servicedList);
	}

	/***
	 * 刷新官方号数据
	 *
	 * @param list
	 */
	public void refreshOfficialData(List<ClientDataBean> list) {
		// A null list simply leaves the group empty, which removes it from getGroupCount until
		// data arrives.
		officialList.clear();
		if (list != null) {
			officialList.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void clearOfficialData() {
		officialList.clear();
		notifyDataSetChanged();
	}

	/***
	 * 刷新服务中的客户数据
	 *
	 * @param list
	 */
	public void refreshServicingData(List<ClientDataBean> list) {
		servicingList.clear();
		if (list != null) {
			servicingList.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void clearServicinglData() {
		servicingList.clear();
		notifyDataSetChanged();
	}

	/***
	 * 刷新已服务客户的数据
	 *
	 * @param list
	 */
	public void refreshServicedData(List<ClientDataBean> list) {
		servicedList.clear();
		if (list != null) {
			servicedList.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void clearServicedData() {
		servicedList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		int count = 0;
		// Each non-empty list adds one visible group, giving 0 to 3; with all lists empty, the
		// other lookup methods fall through their switches and return 0 or null.
		count = officialList != null && officialList.size() > 0 ? count + 1 : count;
		count = servicingList != null && servicingList.size() > 0 ? count + 1 : count;
		count = servicedList != null && servicedList.size() > 0 ? count + 1 : count;
		return count;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int childrenCount = 0;
		// Example: official empty, servicing holding 4 and serviced holding 2 gives two groups;
		// official is empty, so group 0 reads key 0+1 (servicing, 4 children) and group 1 reads
		// key 2 (serviced, 2 children).
		switch (getGroupCount()) {
		case 1:
			childrenCount = officialList != null && officialList.size() > 0 ? officialList.size()
					: servicingList != null && servicingList.size() > 0 ? servicingList.size() : servicedList.size();
			break;
		case 2:
			if (officialList != null && officialList.size() > 0) {
				// With the official list present and two groups, position 1 is whichever of the
				// other two lists is non-empty.
				switch (groupPosition) {
				case 0:
					childrenCount = officialList.size();
					break;
				case 1:
					childrenCount = servicingList != null && servicingList.size() > 0 ? servicingList.size()
							: servicedList.size();
					break;
				default:
					childrenCount = sparseArray.get(groupPosition).size();
					break;
				}
			} else {
				// Official is empty here, so both other lists are non-empty and shifting the
				// position by one skips key 0.
				childrenCount = sparseArray.get(groupPosition + 1).size();
			}
			break;
		case 3:
			childrenCount = sparseArray.get(groupPosition).size();
			break;
		}
		return childrenCount;
	}

	@Override
	public String getGroup(int groupPosition) {
		String groupName = null;
		// Uses the same position-to-list mapping as getChildrenCount and getChild; the three
		// methods must be changed together.
		switch (getGroupCount()) {
		case 1:
			groupName = officialList != null && officialList.size() > 0 ? groupNames.get(0)
					: servicingList != null && servicingList.size() > 0 ? groupNames.get(1) : groupNames.get(2);
			break;
		case 2:
			if (officialList != null && officialList.size() > 0) {
				switch (groupPosition) {
				case 0:
					groupName = groupNames.get(0);
					break;
				case 1:
					groupName = servicingList != null && servicingList.size() > 0 ? groupNames.get(1) : groupNames.get(2);
					break;
				default:
					groupName = groupNames.get(groupPosition);
					break;
				}
			} else {
				groupName = groupNames.get(groupPosition + 1);
			}
			break;
		case 3:
			groupName = groupNames.get(groupPosition);
			break;
		}
		return groupName;
	}

	@Override
	public ClientDataBean getChild(int groupPosition, int childPosition) {
		ClientDataBean dataBean = null;
		// childPosition is used directly on the mapped list, so it must be below that group's
		// getChildrenCount.
		switch (getGroupCount()) {
		case 1:
			dataBean = officialList != null && officialList.size() > 0 ? officialList.get(childPosition)
					: servicingList != null && servicingList.size() > 0 ? servicingList.get(childPosition)
							: servicedList.get(childPosition);
			break;
		case 2:
			if (officialList != null && officialList.size() > 0) {
				switch (groupPosition) {
				case 0:
					dataBean = officialList.get(childPosition);
					break;
				case 1:
					dataBean = servicingList != null && servicingList.size() > 0 ? servicingList.get(childPosition)
							: servicedList.get(childPosition);
					break;
				default:
					dataBean = sparseArray.get(groupPosition).get(childPosition);
					break;
				}
			} else {
				dataBean = sparseArray.get(groupPosition + 1).get(childPosition);
			}
			break;
		case 3:
			dataBean = sparseArray.get(groupPosition).get(childPosition);
			break;
		}
		return dataBean;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public int getChildTypeCount() {
		// Two layouts exist, official and service, matching childOfficial and childService.
		return 2;
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		int childType = 0;
		// A row is official only when its visible group maps to the official list, which is always
		// position 0 whenever that list is non-empty.
		switch (getGroupCount()) {
		case 1:
			childType = officialList != null && officialList.size() > 0 ? childOfficial : childService;
			break;
		case 2:
			if (officialList != null && officialList.size() > 0) {
				switch (groupPosition) {
				case 0:
					childType = childOfficial;
					break;
				default:
					childType = childService;
					break;
				}
			} else {
				childType = childService;
			}
			break;
		case 3:
			switch (groupPosition) {
			case 0:
				childType = childOfficial;
				break;
			default:
				childType = childService;
				break;
			}
			break;
		}
		return childType;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_client_group, parent, false);
			holder = new GroupViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		String name = getGroup(groupPosition);
		if (!TextUtils.isEmpty(name)) {
			holder.titleText.setText(name);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) { // create/find child item view here
		ChildViewHolder holder;
		if (convertView == null) {
			// The layout is chosen only on first inflation; a recycled view already has the right
			// layout because the child type decides which views are handed back.
			if (getChildType(groupPosition, childPosition) == childOfficial) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_client_official, parent, false);
			} else {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_client_service, parent, false);
			}
			holder = new ChildViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		ClientDataBean dataBean = getChild(groupPosition, childPosition);
		if (dataBean != null) {
			holder.clientName.setText(dataBean.getNick_name());
			if (getChildType(groupPosition, childPosition) == childOfficial) {
				holder.clientContent.setText(dataBean.getContent());
				PicassoImageUtil.loadImage(mContext, dataBean.getOfficialResId(), holder.clientImage);
			} else {
				PicassoImageUtil.loadImage(mContext, FileHttpUtil.getImgUrl(dataBean.getHead_img()), R.drawable.ic_default_avatar,
						DisplayUtil.dp2px(50), DisplayUtil.dp2px(50), holder.clientImage);
				// Matching the name of the last group identifies served clients, whose avatar and
				// name are drawn at 30% opacity.
				if (TextUtils.equals(getGroup(groupPosition), groupNames.get(groupNames.size() - 1))) {
					holder.clientImage.setAlpha(0.3f);
					holder.clientName.setAlpha(0.3f);
				} else {
					// Opacity is reset because a recycled row may have been dimmed earlier.
					holder.clientImage.setAlpha(1f);
					holder.clientName.setAlpha(1f);
				}
			}
			// The divider is hidden under the last child of each group and shown again on recycled
			// rows.
			if (isLastChild) {
				holder.childLine.setVisibility(View.GONE);
			} else {
				holder.childLine.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class GroupViewHolder {
		TextView titleText;

		public GroupViewHolder(View rootView) {
			titleText = (TextView) rootView.findViewById(R.id.item_client_group_title);
		}
	}

	class ChildViewHolder {
		View rootView;
		ImageView clientImage;
		TextView clientName;
		TextView clientContent;
		ImageView childShield;
		View childLine;

		public ChildViewHolder(View rootView) {
			this.rootView = rootView;
			clientImage = (ImageView) rootView.findViewById(R.id.item_client_child_image);
			clientName = (TextView) rootView.findViewById(R.id.item_client_child_name);
			clientContent = (TextView) rootView.findViewById(R.id.item_client_child_content);
			childShield = (ImageView) rootView.findViewById(R.id.item_client_child_shield);
			childLine = rootView.findViewById(R.id.item_client_child_line);
		}
	}
}
