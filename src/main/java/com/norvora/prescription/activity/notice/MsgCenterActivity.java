/*
 * Shows the message center list. On create it fills the list from a cached JSON copy. Each resume,
 * pull-to-refresh or incoming MsgEvent then asks the server for a page, and load-more asks for the
 * page after the stored base id. Server replies come back through successResult or errorResult and
 * are routed to parseData, which counts loads and either replaces or extends informMsgs;
 * refreshPage then saves the last and first message ids in shared preferences. Tapping an item
 * marks it read locally and on the server, then opens a page chosen from its target.
 */
package com.norvora.prescription.activity.notice;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.welletix.jkysbase.FileUtil;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysbase.MD5;
import com.welletix.jkysbase.SpUtil;
import com.welletix.jkyscommon.AppMsgCountUtil;
import com.welletix.jkyslog.LogController;
import com.welletix.jkyswidgetactivity.activity.BaseActivity;
import com.zenmetix.prescription.App;
import com.norvora.prescription.R;
import com.norvora.prescription.activity.TaskActivity;
import com.norvora.prescription.adapter.MsgCenterListAdapter;
import com.norvora.prescription.event.MsgEvent;
import com.norvora.prescription.model.InforMsgData;
import com.norvora.prescription.model.InformMsg;
import com.norvora.prescription.model.MsgListPOJO;
import com.norvora.prescription.network.PTApiManager;
import com.norvora.prescription.tools.IntentUtil;
import com.ixrelor.widget.xlistview.XListView;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *
 * 消息中心
 * 
 */
public class MsgCenterActivity extends TaskActivity implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private XListView mNoticeList;
	private MsgCenterListAdapter msgCenterListAdapter;

	private MsgListPOJO msgListPOJO;
	private List<InformMsg> informMsgs;
	private String baseId;
	/**
	 * Counts successful list loads since the last refresh. At 0 the next request is for the first
	 * page, and replies that bring it to 1 replace the list while later ones append.
	 */
	private int loadTimes = 0;
	/**
	 * True between onPause and onResume; it decides whether the unread badge is cleared or
	 * flagged.
	 */
	private boolean ishide = false;
	/**
	 * Shared-preferences key holding the id of the last listed message, which serves as the paging
	 * cursor.
	 */
	public static String MSG_LIST_BASEID = "msg_list_baseId";

	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat DB_TIMESTAMP_Format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("消息中心");
		setMainContentView(R.layout.activity_msg_center);
		mNoticeList = (XListView) findViewById(R.id.notice_list);
		mNoticeList.setOnItemClickListener(this);
		mNoticeList.setXListViewListener(this);
		mNoticeList.setFooterGone();
		mNoticeList.setHeaderGone();
		mNoticeList.setEmptyView(findViewById(R.id.empty_view));
		loadTimes = 0;
		informMsgs = new ArrayList<InformMsg>();
		msgCenterListAdapter = new MsgCenterListAdapter(context, informMsgs);
		mNoticeList.setAdapter(msgCenterListAdapter);
		readCashe();

		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 收到消息事件后刷新列表
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(MsgEvent unreadEvent) {
		// Reloads the first page for a new message; while the screen is hidden the badge count is
		// set to 1 so the message stays flagged.
		onRefresh();
		if (ishide) {
			AppMsgCountUtil.getInstance().setOtherMessageCount(1);
		}
	}

	private void gotoActivity(final InformMsg informMsg, final int position) {
		if (informMsg == null) {
			return;
		}
		JkysLog.i("---------------", "" + informMsg.toString());
		// Defaults to unread when the status is null or unreadable, so the server read call is
		// still made.
		String status = "0";
		try {
			status = informMsg.getStatus().toString();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if ("0".equals(status)) {
			setMsgStatus2Read(position);
		}
		informMsg.setStatus(new Byte("1"));
		// List positions are offset by one from informMsgs; for example, tapping position 3
		// updates informMsgs[2]. refreshPage then redraws the list so the item shows as read.
		informMsgs.set(position - 1, informMsg);
		msgListPOJO.setInformMsgList(informMsgs);
		refreshPage(msgListPOJO);
		String target = informMsg.getTarget();
		String informArg = informMsg.getInformArg();
		// Target type 2 is a web link. Monthly or weekly report URLs open their own pages and any
		// other URL opens the generic web page. If no component resolves, handling falls through
		// to the name-based routes below.
		if (informMsg.getTargetType() == 2) {
			Intent intent;
			if (!TextUtils.isEmpty(target) && target.contains("/events/medical/month.html")) {

				intent = IntentUtil.setIntent("page-medical-monthly-report", this);
			} else if (!TextUtils.isEmpty(target) && target.contains("/week.html")) {
				intent = IntentUtil.setIntent("page-medical-weekly-report", this);
			} else {
				intent = IntentUtil.setIntent("page-public-web", this, target);
			}
			if (intent != null && intent.getClass() != null && intent.getComponent() != null) {
				this.startActivity(intent);
				return;
			}
		}
		if (target == null) {
			return;
		}
		// page-im-report targets carry JSON arguments that are parsed into InforMsgData.Info for
		// the intent; a parse or launch failure is swallowed and nothing opens.
		if (target.equals("page-im-report")) {
			try {
				Type type = new TypeToken<InforMsgData.Info>() {
				}.getType();
				InforMsgData.Info info = BaseActivity.GSON.fromJson(informArg, type);
				Intent intent = IntentUtil.setIntent(target, context, info);
				if (intent != null && intent.getClass() != null && intent.getComponent() != null) {
					this.startActivity(intent);
				}
			} catch (Exception ex) {
			}
			return;
		}
		// Any other target name is launched by IntentUtil with no extra argument.
		IntentUtil.startIntent(target, this, null);
	}

	/**
	 * 缓存
	 */
	private void readCashe() {// 取列表缓存
		// The cache file name is the MD5 of "msg-list". When no cached JSON is returned, the list
		// stays empty until the network reply arrives.
		String jsonStr = FileUtil.getJsonString(context, MD5.getMD5Str("msg-list"));
		if (jsonStr != null) {
			Object o = BaseActivity.GSON.fromJson(jsonStr, MsgListPOJO.class);
			if (o != null && o instanceof MsgListPOJO) {
				msgListPOJO = (MsgListPOJO) o;
				if (msgListPOJO != null) {
					// An empty cached list leaves the initial empty informMsgs in place.
					if (msgListPOJO.getInformMsgList() != null && msgListPOJO.getInformMsgList().size() > 0) {
						informMsgs = msgListPOJO.getInformMsgList();
						msgCenterListAdapter.setData(informMsgs);
					}
				}
			}
		}
	}

	private void getDataFromNet() {
		// The first page is requested with an empty base id and shows the loading dialog; later
		// pages pass the id of the last message saved by refreshPage.
		if (loadTimes == 0) {
			showLoadDialog();
			PTApiManager.msgList(this, "");
		} else {
			baseId = SpUtil.getSP(context, MSG_LIST_BASEID, "");
			PTApiManager.msgList(this, baseId);
		}
	}


	private void refresh(MsgListPOJO msgListPOJO) {
		if (msgListPOJO != null) {
			if (msgListPOJO.getInformMsgList() != null && msgListPOJO.getInformMsgList().size() > 0) {
				// Example: the first reply after a refresh makes loadTimes 1 and replaces the
				// list; the next load-more reply makes it 2 and appends to the end.
				if (loadTimes < 2) {
					informMsgs = msgListPOJO.getInformMsgList();
				} else {
					informMsgs.addAll(msgListPOJO.getInformMsgList());
				}
				// Puts the merged list back into the response so refreshPage and uiAdjustment work
				// with the full list size.
				msgListPOJO.setInformMsgList(informMsgs);
				refreshPage(msgListPOJO);
			} else {
				uiAdjustment(msgListPOJO);
			}
		} else {
			uiAdjustment(msgListPOJO);
		}
	}

	private void refreshPage(MsgListPOJO msgListPOJO) {
		// Needs a non-empty list. The last item's id becomes the paging base id, and the first
		// item's id is saved under "notice_pressed".
		baseId = msgListPOJO.getInformMsgList().get(msgListPOJO.getInformMsgList().size() - 1).getInformId() + "";
		SpUtil.inputSP(App.INSTANCE, MSG_LIST_BASEID, baseId);
		SpUtil.inputSP(App.INSTANCE, "notice_pressed", msgListPOJO.getInformMsgList().get(0).getInformId() + "");
		msgCenterListAdapter.setData(informMsgs);
		uiAdjustment(msgListPOJO);
	}

	public void uiAdjustment(MsgListPOJO msgListPOJO) {
		if (msgListPOJO != null) {
			// A list of 20 or more items is treated as having more pages, so the load-more footer
			// is enabled; for example, 19 items hide it.
			if (msgListPOJO.getInformMsgList() != null && msgListPOJO.getInformMsgList().size() >= 20) {
				mNoticeList.setFooterVisable();
				mNoticeList.setPullLoadEnable(true);
				mNoticeList.setFooterDividersEnabled(true);
			} else {
				mNoticeList.setFooterGone();
				mNoticeList.setPullLoadEnable(false);
				mNoticeList.setFooterDividersEnabled(false);
			}
		} else {
			mNoticeList.setFooterGone();
			mNoticeList.setPullLoadEnable(false);
			mNoticeList.setFooterDividersEnabled(false);
		}
		// Ends both refresh and load-more spinners and stamps the refresh time, whatever the data
		// outcome.
		mNoticeList.stopRefresh();
		mNoticeList.stopLoadMore();
		mNoticeList.setVisibility(View.VISIBLE);
		mNoticeList.setRefreshTime(DB_TIMESTAMP_Format.format(new Date()));
	}

	/**
	 * 设置消息已读
	 */
	private void setMsgStatus2Read(int position) {
		Map<String, Object> map = new HashMap<String, Object>();
		List<Long> idList = new ArrayList<Long>();
		// Sends only the tapped message's id to the read endpoint.
		idList.add(informMsgs.get(position - 1).getInformId());
		map.put("informIdList", idList);
		PTApiManager.msgRead(this, idList);
	}

	@Override
	public void errorResult(Serializable request, String endpoint, int requestCode, int errorType) {
		super.errorResult(request, endpoint, requestCode, errorType);
		// A list failure goes through parseData with null, so uiAdjustment(null) stops the
		// spinners and hides the footer.
		if (endpoint.equals("api/message/1.0/msg_list")) {
			parseData("msg-list", null);
		} else if (endpoint.equals("api/message/1.0/msg_read")) {
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		InformMsg informMsg = null;
		try {
			// An exception, such as an out-of-range position, leaves informMsg null, and
			// gotoActivity then returns at once.
			informMsg = informMsgs.get(position - 1);
			LogController.insertLog("event-click-message-center-" + informMsg.getInformId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		gotoActivity(informMsg, position);
	}

	@Override
	public void onLoadMore() {
		getDataFromNet();
	}

	@Override
	protected void onPause() {
		super.onPause();
		ishide = true;
	}

	@Override
	public void onRefresh() {
		loadTimes = 0;
		getDataFromNet();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ishide = false;
		LogController.insertLog("page-message-center");
		// Fetches on every resume. loadTimes is not reset here, so after an earlier load this asks
		// for the page after the stored base id.
		getDataFromNet();
	}

	@Override
	public void parseData(String endpoint, Object o) {
		hideLoadDialog();
		if ("msg-list".equals(endpoint)) {
			if (o != null) {
				loadTimes++;
				msgListPOJO = (MsgListPOJO) o;
				refresh(msgListPOJO);
				// Clears the other-message badge count only while the screen is visible.
				if (!ishide) {
					AppMsgCountUtil.getInstance().setOtherMessageCount(0);
				}
			} else {
				uiAdjustment(null);
			}
		} else if ("msg-read".equals(endpoint)) {
			if (o != null) {
				if (!ishide) {
					AppMsgCountUtil.getInstance().setOtherMessageCount(0);
				}
			}
		}
	}

	@Override
	public void successResult(Serializable request, String endpoint, int requestCode, int resultCode) {
		super.successResult(request, endpoint, requestCode, resultCode);
		if (endpoint.equals("api/message/1.0/msg_list")) {
			// The reply object arrives in the request parameter and is cast to MsgListPOJO;
			// msg_read replies are not forwarded to parseData here.
			parseData("msg-list", (MsgListPOJO) request);
		} else if (endpoint.equals("api/message/1.0/msg_read")) {
		}
	}
}
