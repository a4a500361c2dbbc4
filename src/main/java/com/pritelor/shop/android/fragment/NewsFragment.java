package com.pritelor.shop.android.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pritelor.common.interfaces.EventObjectListener;
import com.pritelor.common.util.DisplayUtil;
import com.pritelor.common.util.LogUtil;
import com.pritelor.common.util.ThreadPoolAsyncTask;
import com.pritelor.dialoguelibrary.bean.ActivityMessageBody;
import com.pritelor.dialoguelibrary.bean.ContactType;
import com.pritelor.dialoguelibrary.bean.DialogueBean;
import com.pritelor.dialoguelibrary.bean.DialogueBean_Table;
import com.pritelor.dialoguelibrary.bean.DialogueContact;
import com.pritelor.dialoguelibrary.bean.DialogueContact_Table;
import com.pritelor.dialoguelibrary.bean.MessageDirect;
import com.pritelor.dialoguelibrary.bean.MessageStatus;
import com.pritelor.dialoguelibrary.bean.NewsDataBean;
import com.pritelor.dialoguelibrary.bean.NewsDataBean_Table;
import com.pritelor.dialoguelibrary.bean.TextMessageBody;
import com.pritelor.dialoguelibrary.connect.interfaces.ConnectionLoginListener;
import com.pritelor.dialoguelibrary.connect.interfaces.MessageSendErrorListener;
import com.pritelor.dialoguelibrary.util.DialogueMsgUtil;
import com.pritelor.dialoguelibrary.util.EncryptUtils;
import com.pritelor.dialoguelibrary.util.FileHttpUtil;
import com.pritelor.dialoguelibrary.util.MessageParseUtil;
import com.pritelor.dialoguelibrary.util.PhoneInfoUtil;
import com.pritelor.dialoguelibrary.util.PicassoImageUtil;
import com.pritelor.shop.android.AppPageDispatch;
import com.pritelor.shop.android.R;
import com.pritelor.shop.android.activity.DialogueActivity;
import com.pritelor.shop.android.adapter.NewsDataAdapter;
import com.pritelor.shop.android.base.fragment.PriteLorBaseFragment;
import com.pritelor.shop.android.http.ResponseBean;
import com.pritelor.shop.android.http.UrlHelper;
import com.pritelor.shop.android.http.interfaces.HttpResponse;
import com.pritelor.shop.android.model.ClientDataBean;
import com.pritelor.shop.android.model.UserBean;
import com.pritelor.shop.android.model.UserNickHeadBean;
import com.pritelor.shop.android.util.DateFormatUtil;
import com.pritelor.shop.android.util.UserInfoUtil;
import com.pritelor.shop.android.widget.SideSlipListView;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.openmob.mobileimsdk.android.event.ChatTransDataEvent;
import net.openmob.mobileimsdk.android.event.MessageQoSEvent;
import net.openmob.mobileimsdk.server.protocal.Protocal;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class NewsFragment extends PriteLorBaseFragment {
	@BindView(R.id.actionbar_title)
	TextView actionbarTitle;
	@BindView(R.id.news_listview)
	SideSlipListView mListView;
	@BindView(R.id.news_un_auth_layout)
	LinearLayout unAuthLayout;
	@BindView(R.id.news_go_auth_layout)
	LinearLayout goAuthLayout;
	@BindView(R.id.news_empty_layout)
	LinearLayout newsEmptyLayout;

	private ImageView userAvatar;
	private TextView userName;

	private NewsDataAdapter mAdapter;
	private DialogueContact loginUser;

	private long currentTime = 0;
	private boolean canNotify = true;
	private boolean shouldNotify = false;

	private Handler postHandler;
	private Runnable setError = new Runnable() {
		@Override
		public void run() {
			setSendMsgError();
		}
	};

	@Override
	protected int getLayoutResId() {
		return R.layout.fragment_news;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		actionbarTitle.setText("商家版");

		View headView = LayoutInflater.from(getActivity()).inflate(R.layout.list_news_header, mListView, false);
		userAvatar = (ImageView) headView.findViewById(R.id.news_useravatar);
		userName = (TextView) headView.findViewById(R.id.news_username);
		mListView.addHeaderView(headView, null, false);
		mAdapter = new NewsDataAdapter(getActivity(), new ArrayList<NewsDataBean>(), mListView);
		mAdapter.setDeleteListener(new NewsDelete());
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(new NewsListScroll());
		mListView.setOnItemClickListener(new NewsItemClickListener());

		loginUser = getLoginUserContact();
		UserBean userBean = getUserInfo();
		updateUserLayout(userBean);
		connectServer(userBean);
		if (postHandler == null) {
			postHandler = new Handler();
		}
		postHandler.post(setError);
		postHandler.post(getDatabase);
	}

	@Override
	protected void onCommonHandleMsg(Message msg) {
		switch (msg.what) {
			case 10:
				onGetDatabaseData((List<NewsDataBean>) msg.obj);
				break;
			default:
				break;
		}
	}

	@OnClick(R.id.actionbar_right)
	public void OnClick(View view) {
		switch (view.getId()) {
			case R.id.actionbar_right:
				AppPageDispatch.startScanCode(getActivity());
				break;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (currentTime == 0 || SystemClock.elapsedRealtime() - currentTime > 300000/*五分钟*/) {
			if (isLoggedIn()) {
				getUserInfo(true);
			}
		}
	}

	private void getUserInfo(boolean isRequest) {
		if (isRequest) {
			Map<String, Object> params = new WeakHashMap<>();
			params.put("userId", getUserInfoId());
			params.put("token", PhoneInfoUtil.getUuid(getActivity()));
			Post(UrlHelper.UserInfoSearch, params, new HttpResponse.Listener() {
				@Override
				public void onResponse(ResponseBean response) {
					currentTime = SystemClock.elapsedRealtime();
					if (response.isSuccess()) {
						EventBus.getDefault().post(response.parseInfoToObject(UserBean.class), "Event_Update_UserInfo");
					}
				}
			}, new HttpResponse.ErrorListener() {
				@Override
				public void onErrorResponse(Exception error) {
				}
			});
		} else {
			updateUserLayout(UserInfoUtil.Instance.getUserInfo(getActivity(), true));
		}
	}

	private void updateUserLayout(UserBean userBean) {
		PicassoImageUtil.loadImage(getActivity(), FileHttpUtil.getImgUrl(userBean.getHeadImg()),
				R.drawable.ic_default_avatar, DisplayUtil.dp2px(90), DisplayUtil.dp2px(90), userAvatar);
		userName.setText(TextUtils.isEmpty(userBean.getNickName()) ? userBean.getUserName() : userBean.getNickName());

		if (TextUtils.isEmpty(userBean.getShopName())) {
			actionbarTitle.setText("商家版");
		} else {
			actionbarTitle.setText(userBean.getShopName());
			actionbarTitle.append("-商家版");
		}
	}

	private void updateState(final UserBean userBean) {
		userAvatar.post(new Runnable() {
			@Override
			public void run() {
				if (userBean.getWorkStatus() != null && userBean.getWorkStatus() == 3) {
					unAuthLayout.setVisibility(View.GONE);
					newsEmptyLayout.setVisibility(View.VISIBLE);
				} else {
					switch (userBean.getCheckState()) {
						case 0:
						case 1:
						case 2:
						case 4:
						case 5:
						case 6:
							unAuthLayout.setVisibility(View.VISIBLE);
							goAuthLayout.setOnClickListener(new NewsClick());
							newsEmptyLayout.setVisibility(View.GONE);
							break;
						case 3:
						case 7:
							unAuthLayout.setVisibility(View.GONE);
							newsEmptyLayout.setVisibility(View.VISIBLE);
							break;
					}
				}
			}
		});
	}

	@Subscriber(tag = "Event_Update_News_UserInfo")
	private void onUpdateUserInfo(UserBean userBean) {
		if (userBean != null) {
			if (UserInfoUtil.Instance.saveUserInfo(getActivity(), userBean)) {
				updateUserLayout(userBean);
				if (mAdapter.getCount() <= 0) {
					updateState(userBean);
				}
				updateUserContactInfo(userBean);
			}
		}
	}

	@Override
	protected void onModifyPhone(String newPhone) {
		getUserInfo(true);
	}

	@Subscriber(tag = "Event_Modify_Password")
	protected void onModifyPassword(boolean isSuccess) {
		if (isSuccess) {
			getUserInfo(true);
		}
	}

	@Subscriber(tag = "Event_Upload_ShopInfo")
	private void UploadShopInfo(boolean isSuccess) {
		if (isSuccess) {
			getUserInfo(true);
		}
	}

	@Subscriber(tag = "Event_Upload_ShopLicense")
	private void UploadShopLicense(boolean isSuccess) {
		if (isSuccess) {
			getUserInfo(true);
		}
	}

	@Subscriber(tag = "Event_DialogueList_UnreadReset")
	private void updateUnRead(DialogueContact contact) {
		NewsDataBean bean = mAdapter.setBeanNoUnRead(contact);
		if (bean != null) {
			bean.setUnread(0);
			bean.update();
			refreshAdapter(null);
			updateUnRead();
		}
	}

	private void connectServer(UserBean userBean) {
		appUtil.connectionManager.setLoginListener(loginListener);
		appUtil.connectionManager.setSendErrorListener(errorListener);
		appUtil.connectionManager.setChatTransDataEvent(chatTransDateListener);
		appUtil.connectionManager.setMessageQosEvent(messageQosListener);
		appUtil.connectionManager.login(userBean.getUserName(),
				EncryptUtils.Base64EncodeToString(
						EncryptUtils.MD5(userBean.getUserName() + PhoneInfoUtil.getUuid(getActivity()))), 2);
		appUtil.netWorkChanged(getActivity());
		if (!appUtil.getNetWorkIsConnect()) {
			snackShow("网络未连接");
		}
	}

	private MessageSendErrorListener errorListener = new MessageSendErrorListener() {
		@Override
		public void onMessageSendError(Protocal protocal, Integer errorCode) {
			ArrayList<Protocal> list = new ArrayList<>();
			list.add(protocal);
			sendMsgError(list);
		}
	};

	private MessageQoSEvent messageQosListener = new MessageQoSEvent() {
		@Override
		public void messagesBeReceived(String theFingerPrint) {
			saveSendMsg(theFingerPrint);
		}

		@Override
		public void messagesLost(ArrayList<Protocal> lostMessages) {
			sendMsgError(lostMessages);
		}
	};

	private ChatTransDataEvent chatTransDateListener = new ChatTransDataEvent() {
		@Override
		public void onTransBuffer(String fingerPrintOfProtocal, String fromUserId, String dataContent) {
			saveReceiveMsg(fingerPrintOfProtocal, fromUserId, dataContent);
		}

		@Override
		public void onErrorResponse(int errorCode, String errorMessage) {
			LogUtil.d("ChatTransDataEvent, errorCode:" + errorCode + ",errorMessage:" + errorMessage);
			if (errorCode == 301) {
				onServerClose();
			}
		}
	};

	private ConnectionLoginListener loginListener = new ConnectionLoginListener() {
		@Override
		public void onLoginMessage(String userId, int code) {
			LogUtil.d("onLoginMessage userId:" + userId + ",code:" + code);
		}

		@Override
		public void onLinkCloseMessage(int errorCode) {
			onServerClose();
		}
	};

	private void setSendMsgError() {
		List<DialogueBean> list = SQLite.select().from(DialogueBean.class)
				.where(DialogueBean_Table.status.in(MessageStatus.INPROGRESS, MessageStatus.CREATE))
				.and(DialogueBean_Table.direct.eq(MessageDirect.SEND)).queryList();
		if (list.size() > 0) {
			for (DialogueBean msg : list) {
				msg.setStatus(MessageStatus.FAIL);
				msg.update();
			}
		}
	}

	private Runnable getDatabase = new Runnable() {
		@Override
		public void run() {
			List<NewsDataBean> list = SQLite.select().from(NewsDataBean.class)
					.where(NewsDataBean_Table.userId.eq(getUserInfoId()))
					.and(NewsDataBean_Table.userType.eq(2))
					.orderBy(NewsDataBean_Table.timestamp, false)
					.queryList();
			if (commonHandler == null) {
				commonHandler = new CommonHandler(NewsFragment.this);
			}
			Message msg = new Message();
			msg.what = 10;
			msg.obj = list;
			commonHandler.sendMessage(msg);
		}
	};

	private void onGetDatabaseData(List<NewsDataBean> list) {
		if (list.size() > 0) {
			mAdapter.setDatas(list);
			for (int i = 0; i < list.size(); i++) {
				DialogueContact contact = list.get(i).getContact();
				if (contact != null && !TextUtils.isEmpty(contact.getUserId())) {
					if (contact.getContactType() != ContactType.OfficialType) {
						if (TextUtils.isEmpty(contact.getNickName()) || TextUtils.isEmpty(contact.getPicId())) {
							checkContactExist(contact.getUserId());
						}
					} else {
						int resId = -1;
						if (TextUtils.equals(contact.getUserId(), "52961484-afb9-11e6-a1ad-507b9dc7ff6c")) {
							resId = R.drawable.ic_client_official1;
						} else if (TextUtils.equals(contact.getUserId(), "52961601-afb9-11e6-a1ad-507b9dc7ff6c")) {
							resId = R.drawable.ic_client_official2;
						}
						if (resId != -1 && contact.getOfficialResId() != resId) {
							contact.setOfficialResId(resId);
							contact.update();
						}
					}
				}
			}
			updateUnRead();
		} else {
			UserBean userBean = getUserInfo();
			updateState(userBean);
		}
	}

	@Subscriber(tag = "Event_News_TimeOut")
	private void updateAdapterTimeOut(List<ClientDataBean> list) {
		if (list != null && mAdapter.getCount() > 0) {
			List<String> userIds = new ArrayList<>();
			for (ClientDataBean dataBean : list) {
				userIds.add(dataBean.getIm_id());
			}
			mAdapter.setTimeOutUser(userIds);
			refreshAdapter(null);
		}
	}

	private void saveSendMsg(String fp) {
		DialogueBean dialogueBean = SQLite.select().from(DialogueBean.class)
				.where(DialogueBean_Table.msgServerId.eq(fp))
				.and(DialogueBean_Table.direct.eq(MessageDirect.SEND)).querySingle();
		if (dialogueBean != null) {
			dialogueBean.setStatus(MessageStatus.SUCCESS);
			dialogueBean.update();
			EventBus.getDefault().post(fp, "Event_Send_Message_Success");
		} else {
			dialogueBean = DialogueMsgUtil.Instance.getSendingDialogueData(fp);
			if (dialogueBean != null) {
				dialogueBean.setStatus(MessageStatus.SUCCESS);
				dialogueBean.insert();
				EventBus.getDefault().post(fp, "Event_Send_Message_Success");
			}
		}
	}

	private void sendMsgError(ArrayList<Protocal> list) {
		if (list != null && list.size() > 0) {
			List<String> fps = new ArrayList<>();
			for (int i = 0; i < list.size(); i++) {
				fps.add(list.get(i).getFp());
			}
			List<DialogueBean> searchList = SQLite.select().from(DialogueBean.class)
					.where(DialogueBean_Table.msgServerId.in(fps))
					.and(DialogueBean_Table.direct.eq(MessageDirect.SEND)).queryList();
			if (searchList.size() == fps.size()) {
				SQLite.update(DialogueBean.class).set(DialogueBean_Table.status.is(MessageStatus.FAIL))
						.where(DialogueBean_Table.msgServerId.in(fps))
						.async().execute();
				EventBus.getDefault().post(fps, "Event_Send_Message_Fail");
			} else {
				for (String fp : fps) {
					if (!TextUtils.isEmpty(fp)) {
						boolean isExist = false;
						for (DialogueBean bean : searchList) {
							if (TextUtils.equals(bean.getMsgServerId(), fp)) {
								isExist = true;
								break;
							}
						}
						if (!isExist) {
							DialogueBean insertBean = DialogueMsgUtil.Instance.getSendingDialogueData(fp);
							if (insertBean != null) {
								insertBean.insert();
							}
						}
					}
				}
				SQLite.update(DialogueBean.class).set(DialogueBean_Table.status.is(MessageStatus.FAIL))
						.where(DialogueBean_Table.msgServerId.in(fps))
						.async().execute();
				EventBus.getDefault().post(fps, "Event_Send_Message_Fail");
			}
		}
	}

	private String getNewsContent(DialogueBean msg) {
		String content = "";
		switch (msg.getType()) {
			case TEXT:
				content = ((TextMessageBody) msg.getBody()).getMessage();
				break;
			case IMAGE:
				content = "[图片]";
				break;
			case VOICE:
				content = "[语音消息]";
				break;
			case ACTIVITY:
				content = ((ActivityMessageBody) msg.getBody()).getMessage();
				break;
		}
		return content;
	}

	@Subscriber(tag = "Event_AutoSend_Activity_Multiple_Message")
	private void OnAutoSendActivityMsg(DialogueBean bean) {
		bean.setFrom(loginUser);
		EventBus.getDefault().post(bean, "Event_Send_Dialogue_Message");
		bean.insert();
		appUtil.connectionManager.sendData(bean.getBodyStr(), bean.getTo().getUserId(), bean.getMsgServerId());
	}

	@Subscriber(tag = "Event_Send_Dialogue_Message")
	private void OnSendMessage(DialogueBean msg) {
		if (msg != null) {
			updateLocalMsg(msg, msg.getTo());
		}
	}

	@Subscriber(tag = "Event_Receive_Welcome_Message")
	private void OnReceiveWelcome(DialogueBean msg) {
		updateLocalMsg(msg, msg.getFrom());
	}

	private void updateLocalMsg(DialogueBean msg, DialogueContact current) {
		DialogueContact contact = checkContactExist(current.getUserId());
		NewsDataBean dataBean = SQLite.select().from(NewsDataBean.class)
				.where(NewsDataBean_Table.userId.eq(getUserInfoId()))
				.and(NewsDataBean_Table.userType.eq(2))
				.and(NewsDataBean_Table.contact_userId.eq(current.getUserId()))
				.querySingle();
		if (dataBean == null) {
			dataBean = new NewsDataBean();
			dataBean.setContact(contact);
			dataBean.setUserId(getUserInfoId());
			dataBean.setUserType(2);
			dataBean.insert();
		}
		dataBean.setContent(getNewsContent(msg));
		dataBean.setTimestamp(msg.getMsgTime());
		dataBean.setUnread(0);
		dataBean.update();
		if (mAdapter.addData(dataBean)) {
			if (contact.getContactType() != ContactType.OfficialType) {
				EventBus.getDefault().post(true, "Event_DialogueList_Changed");
			}
		}
		updateUnRead();
		refreshAdapter(contact);
	}

	private void saveReceiveMsg(String fp, String fromUserImId, String dataContent) {
		if (TextUtils.isEmpty(fp) || TextUtils.isEmpty(fromUserImId) || TextUtils.isEmpty(dataContent)) {
			return;
		}
		DialogueBean sqlBean = SQLite.select().from(DialogueBean.class)
				.where(DialogueBean_Table.msgServerId.eq(fp)).querySingle();
		if (sqlBean != null) {
			LogUtil.d("收到重复消息");
			return;
		}
		boolean isCurrentDialogue = false;
		if (DialogueActivity.getCurrentContact() != null
				&& TextUtils.equals(fromUserImId, DialogueActivity.getCurrentContact().getUserId())) {
			isCurrentDialogue = true;
		}
		DialogueBean msgBean = MessageParseUtil.parseMessageByBody(dataContent,
				DateFormatUtil.Instance.currentTimeMillis());
		if (msgBean != null && !TextUtils.isEmpty(fp)) {
			DialogueContact fromUser = checkContactExist(fromUserImId);
			if (fromUser == null) {
				return;
			}
			NewsDataBean dataBean = SQLite.select().from(NewsDataBean.class)
					.where(NewsDataBean_Table.userId.eq(getUserInfoId()))
					.and(NewsDataBean_Table.userType.eq(2))
					.and(NewsDataBean_Table.contact_userId.eq(fromUserImId))
					.querySingle();
			if (dataBean != null) {
				dataBean.setContent(getNewsContent(msgBean));
				dataBean.setTimestamp(msgBean.getMsgTime());
				if (isCurrentDialogue) {
					dataBean.setUnread(0);
				} else {
					dataBean.setUnread(dataBean.getUnread() + 1);
				}
				if (mAdapter.addData(dataBean)) {
					EventBus.getDefault().post(true, "Event_DialogueList_Changed");
				}
				refreshAdapter(null);
				dataBean.update();
				updateUnRead();
			} else {
				NewsDataBean receiveData = new NewsDataBean();
				receiveData.setUserId(getUserInfoId());
				receiveData.setUserType(2);
				receiveData.setContact(fromUser);
				receiveData.setTimestamp(msgBean.getMsgTime());
				receiveData.setContent(getNewsContent(msgBean));
				if (isCurrentDialogue) {
					receiveData.setUnread(0);
				} else {
					receiveData.setUnread(1);
				}
				if (mAdapter.addData(receiveData)) {
					EventBus.getDefault().post(true, "Event_DialogueList_Changed");
				}
				refreshAdapter(null);
				receiveData.insert();
				updateUnRead();
			}
			msgBean.setFrom(fromUser);
			msgBean.setTo(loginUser);
			msgBean.setMsgServerId(fp);
			msgBean.setDirect(MessageDirect.RECEIVE);
			if (isCurrentDialogue) {
				EventBus.getDefault().post(msgBean, "Event_Receive_Dialogue_Message");
			}
			msgBean.insert();
		}
	}

	private class NewsItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (position >= mListView.getHeaderViewsCount()) {
				int realPosition = position - mListView.getHeaderViewsCount();
				NewsDataBean bean = (NewsDataBean) mAdapter.getItem(realPosition);
				if (bean != null) {
					AppPageDispatch.startDialogue(getActivity(), bean.getContact());
				}
			}
		}
	}

	private DialogueContact checkContactExist(String userImId) {
		DialogueContact contact = SQLite.select().from(DialogueContact.class)
				.where(DialogueContact_Table.userId.eq(userImId)).querySingle();
		if (contact == null) {
			contact = new DialogueContact();
			contact.setUserId(userImId);
			boolean isOfficial = false;
			if (TextUtils.equals(userImId, "52961484-afb9-11e6-a1ad-507b9dc7ff6c")) {
				contact.setOfficialResId(R.drawable.ic_client_official1);
				contact.setNickName("值得约爆料号");
				isOfficial = true;
			} else if (TextUtils.equals(userImId, "52961601-afb9-11e6-a1ad-507b9dc7ff6c")) {
				contact.setOfficialResId(R.drawable.ic_client_official2);
				contact.setNickName("本地约服务号");
				isOfficial = true;
			}
			if (isOfficial) {
				contact.setContactType(ContactType.OfficialType);//官方类型
				contact.insert();
			} else {
				contact.insert();
				getContactInfo(contact);
			}
		} else {
			if (contact.getContactType() == ContactType.OfficialType) {
				boolean needUpdate = false;
				if (TextUtils.equals(userImId, "52961484-afb9-11e6-a1ad-507b9dc7ff6c")) {
					if (contact.getOfficialResId() != R.drawable.ic_client_official1) {
						contact.setOfficialResId(R.drawable.ic_client_official1);
						needUpdate = true;
					}
					if (!TextUtils.equals("值得约爆料号", contact.getNickName())) {
						contact.setNickName("值得约爆料号");
						needUpdate = true;
					}
				} else if (TextUtils.equals(userImId, "52961601-afb9-11e6-a1ad-507b9dc7ff6c")) {
					if (contact.getOfficialResId() != R.drawable.ic_client_official2) {
						contact.setOfficialResId(R.drawable.ic_client_official2);
						needUpdate = true;
					}
					if (!TextUtils.equals("本地约服务号", contact.getNickName())) {
						contact.setNickName("本地约服务号");
						needUpdate = true;
					}
				}
				if (needUpdate) {
					SQLite.update(DialogueContact.class)
							.set(DialogueContact_Table.officialResId.is(contact.getOfficialResId()),
									DialogueContact_Table.nickName.is(contact.getNickName()))
							.where(DialogueContact_Table.userId.eq(contact.getUserId()))
							.async().execute();
					EventBus.getDefault().post(contact, "Event_Get_Dialogue_ContactInfo");
				}
			} else {
				if (TextUtils.isEmpty(contact.getNickName())) {
					getContactInfo(contact);
				}
			}
		}
		return contact;
	}

	private void getContactInfo(final DialogueContact contact) {
		Map<String, Object> params = new WeakHashMap<>();
		params.put("imId", contact.getUserId());
		Post(UrlHelper.GetNickAndHeadByImId, params, new HttpResponse.Listener() {
			@Override
			public void onResponse(ResponseBean response) {
				if (response.isSuccess()) {
					UserNickHeadBean userBean = response.parseInfoToObject(UserNickHeadBean.class);
					int userType;
					switch (userBean.getUserType()) {
						case 2:
							userType = 2;
							break;
						case 3:
							userType = 1;
							break;
						default:
							return;
					}
					SQLite.update(DialogueContact.class)
							.set(DialogueContact_Table.picId.is(userBean.getHeadImg()),
									DialogueContact_Table.nickName.is(userBean.getNickName()),
									DialogueContact_Table.id.is(userBean.getUserId()),
									DialogueContact_Table.contactType.is(userType))
							.where(DialogueContact_Table.userId.eq(contact.getUserId()))
							.async().execute();
					contact.setPicId(userBean.getHeadImg());
					contact.setNickName(userBean.getNickName());
					contact.setContactType(userType);
					contact.setId(userBean.getUserId());
					EventBus.getDefault().post(contact, "Event_Get_Dialogue_ContactInfo");
				}
			}
		});
	}

	@Subscriber(tag = "Event_Get_Dialogue_ContactInfo")
	private void onGetDialogueContactInfo(DialogueContact contact) {
		if (contact != null) {
			refreshAdapter(contact);
		}
	}

	private class NewsDelete implements EventObjectListener {
		@Override
		public <T> void onFinish(T object) {
			if (object != null) {
				mListView.changeToNormal();
				new DeleteAsync((NewsDataBean) object).executeThreadPool();
			}
		}
	}

	private class DeleteAsync extends ThreadPoolAsyncTask<Object, String, Boolean> {
		private NewsDataBean dataBean;

		public DeleteAsync(NewsDataBean bean) {
			this.dataBean = bean;
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			boolean b;
			try {
				dataBean.delete();
				b = true;
			} catch (Exception e) {
				b = false;
			}
			return b;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (isAlive()) {
				hideProgressDialog();
				if (result) {
					mAdapter.deleteContact(dataBean.getContact());
					refreshAdapter(null);
					updateUnRead();
				} else {
					snackShow("删除失败，请稍后重试");
				}
			}
		}
	}

	private void refreshAdapter(DialogueContact contact) {
		mListView.changeToNormal();
		if (contact != null) {
			mAdapter.refreshContact(contact);
		}
		if (mAdapter.getCount() == 0) {
			newsEmptyLayout.setVisibility(View.VISIBLE);
		} else {
			unAuthLayout.setVisibility(View.GONE);
			newsEmptyLayout.setVisibility(View.GONE);
		}
		if (canNotify) {
			mAdapter.notifyDataSetChanged();
			shouldNotify = false;
		} else {
			shouldNotify = true;
		}
	}

	private class NewsListScroll implements AbsListView.OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == SCROLL_STATE_IDLE) {
				canNotify = true;
				if (shouldNotify) {
					shouldNotify = false;
					mAdapter.notifyDataSetChanged();
				}
			} else {
				canNotify = false;
			}
		}
	}

	private void updateUnRead() {
		NewsDataBean result = (NewsDataBean) SQLite.select(Method.sum(NewsDataBean_Table.unread)
				.as(NewsDataBean_Table.unread.toString()))
				.from(NewsDataBean.class)
				.where(NewsDataBean_Table.userId.eq(getUserInfoId()))
				.and(NewsDataBean_Table.userType.eq(2))
				.querySingle();
		if (result != null) {
			EventBus.getDefault().post(result.getUnread(), "Event_Update_UnreadCount");
		}
	}

	private void onServerClose() {
		if (isAlive()) {
			if (isLoggedIn()) {
				if (appUtil.getNetWorkIsConnect()) {
					getUserInfo(true);
				} else {
					snackShow("网络连接不可用");
				}
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (appUtil != null && appUtil.connectionManager != null) {
			appUtil.connectionManager.logOut();
		}
	}

	private class NewsClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.news_go_auth_layout:
					EventBus.getDefault().post(2, "Event_Select_MainTabIndex");
					UserBean userBean = getUserInfo();
					switch (userBean.getCheckState()) {
						case 0:
						case 2:
						case 5:
						case 6:
							AppPageDispatch.startServiceProtocol(getActivity());
							break;
						case 1:
						case 4:
							AppPageDispatch.startEditShopLicense(getActivity());
							break;
					}
					break;
			}
		}
	}
}
