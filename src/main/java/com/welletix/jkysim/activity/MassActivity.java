package com.welletix.jkysim.activity;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.Toast;

import com.welletix.im.aidl.AssistantMessage;
import com.welletix.im.aidl.ChatGroup;
import com.welletix.im.aidl.ChatMessage;
import com.welletix.im.aidl.body.AssistantBody;
import com.welletix.im.model.event.MassRefreshEvent;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysbase.SpUtil;
import com.welletix.jkysbase.ThreadPoolTools;
import com.welletix.jkysbase.ZernToast;
import com.welletix.jkysim.IMController;
import com.welletix.jkysim.IMManager;
import com.welletix.jkysim.R;
import com.welletix.jkysim.adapter.MassListAdapter;
import com.welletix.jkysim.db.ChatMessageDBService;
import com.welletix.jkysim.listener.OnIMMessageListener;
import com.welletix.jkysim.network.IMApiManager;
import com.welletix.jkysim.service.PushService;
import com.welletix.jkysim.util.ChatMessageUtil;
import com.welletix.jkyswidget.CustomToolbar;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 群发消息列表页
 **/

public class MassActivity extends com.welletix.jkyswidgetactivity.activity.BaseActivity implements OnIMMessageListener {

    private MassListAdapter mAdapter;
    private ListView mListView;
    private SwipeRefreshLayout xRefreshView;
    private ChatMessageDBService massMessageDBService;
    private ChatGroup chatGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mass);
        // chatGroup is null if the intent carries no "chatGroup" extra. updateUnread and onResume
        // check for that.
        chatGroup = (ChatGroup) getIntent().getSerializableExtra("chatGroup");
        mListView = (ListView) findViewById(R.id.mass_list);
        mAdapter = new MassListAdapter(this);
        mListView.setAdapter(mAdapter);

        xRefreshView = (SwipeRefreshLayout) findViewById(R.id.mass_refresh_view);
        xRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onRefreshProcess();
            }
        });
        massMessageDBService = ChatMessageDBService.getInstance();
        CustomToolbar titleToolbar = (CustomToolbar) findViewById(R.id.toolbar);
        titleToolbar.setBackVisble(true, this);
        initListData();
        EventBus.getDefault().register(this);
        IMController.getInstance().setOnIMMessageListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Removing this listener stops later messages from reaching this destroyed activity.
        IMController.getInstance().removeOnIMMessageListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MassRefreshEvent massRefreshEvent) {
        AssistantMessage assistantMessage = massRefreshEvent.getMassMessage();
        if(assistantMessage != null){
            mAdapter.add(assistantMessage);
            mAdapter.notifyDataSetChanged();
            // The selection is posted as a separate main-thread task so it runs after the current
            // work that follows notifyDataSetChanged. The newest message is last after sorting.
            ThreadPoolTools.getInstance().postMainTask(new Runnable() {
                @Override
                public void run() {
                    if (mAdapter.getCount() > 0) {
                        mListView.setSelection(mAdapter.getCount() - 1);
                    }
                }
            });
        }
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onSession(List<ChatGroup> sessions) throws RemoteException {
    }

    @Override
    public void onStatusChanged(int connectionState, String extra) throws RemoteException {

    }

    private void initListData() {
        showLoadDialog();
        final Observer<List<AssistantMessage>> observer = new InitObserverImpl(this);
        Observable.create(new ObservableOnSubscribe<List<AssistantMessage>>() {

                @Override
                public void subscribe(ObservableEmitter<List<AssistantMessage>> emitter) throws Exception {
                    //判断userId是否变化
                    boolean isHasErrorUserId = massMessageDBService.hasAssistantErrOwnerId();
                    if (isHasErrorUserId) {
                        // Cached assistant messages are wiped before isHasData is read below, so a
                        // changed owner always falls through to a network fetch from offset 0.
                        massMessageDBService.deleteAssistantAll();
                    }
                    // An unset key reads as -100. Only -1 forces a fresh request here. Refresh
                    // also treats values above 0 as an offset and -2 as the end.
                    int massStart = SpUtil.getSP(getApplicationContext(), "mass_start", -100);
                    boolean isHasData = massMessageDBService.isHasData();
                    //表示-1开始请求数据,不用缓存,或是换了id
                    if (massStart == -1 || isHasErrorUserId || !isHasData) {
                        // On this path the emitter is left unused. The same observer is handed to
                        // the network call and receives its results.
                        groupSendMessageDetail(observer, 0);
                    } else {
                        //启动的时候从数据库中一次取20条;
                        List<AssistantMessage> assistantMessageList = massMessageDBService.getAssistantMessageList(0, 20);
                        assistantMessageList = assistantMessageList != null ? assistantMessageList : new ArrayList<AssistantMessage>();
                        emitter.onNext(assistantMessageList);
                        emitter.onComplete();

                    }

                }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(observer);
    }

    private void onRefreshProcess() {
        final Observer<List<AssistantMessage>> observer = new RefreshObserverImpl(this);
        Observable.create(new ObservableOnSubscribe<List<AssistantMessage>>() {

            @Override
            public void subscribe(ObservableEmitter<List<AssistantMessage>> emitter) throws Exception {
                //1.获取群发数据,从数据库
                int cacheMessageCount = mAdapter.getList().size();
                List<AssistantMessage> assistantMessageList = massMessageDBService.getAssistantMessageList(cacheMessageCount, cacheMessageCount + 20);
                if (assistantMessageList != null && assistantMessageList.size() > 0) {
                    emitter.onNext(assistantMessageList);
                    emitter.onComplete();
                } else {
                    int massStart = SpUtil.getSP(getApplicationContext(), "mass_start", -100);
                    boolean isHasData = massMessageDBService.isHasData();
                    // An empty table means nothing was cached, so the fetch starts from offset 0.
                    if (!isHasData) {
                        groupSendMessageDetail(observer, 0);
                    } else {
                        if (massStart > 0) {
                            groupSendMessageDetail(observer, massStart);
                        } else if (massStart == -1) {
                            groupSendMessageDetail(observer, 0);
                        } else if (massStart == -2) {
                            // The end marker travels as the exception message "-2".
                            // RefreshObserverImpl.onError parses it back, so both sides must keep
                            // the same text.
                            emitter.onError(new Exception("-2"));
                        } else {
                            // The list here is null or empty. Emitting an empty list makes
                            // RefreshObserverImpl only stop the spinner.
                            assistantMessageList = assistantMessageList == null ? new ArrayList<AssistantMessage>() : assistantMessageList;
                            if (assistantMessageList != null)
                                emitter.onNext(assistantMessageList);
                            emitter.onComplete();
                        }
                    }


                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }


    private void groupSendMessageDetail(Observer<? super List<AssistantMessage>> observer, int massStart) {
        // Network pages are requested 100 at a time from the given offset.
        IMApiManager.groupSendMessageDetail(massStart, 100, observer);
    }

    @Override
    public void onMessage(List<ChatMessage> data, int type) {
        if (data == null) return;
        boolean hasShop = false;
        // Walking backwards keeps indices valid while data.remove(i) deletes entries from the
        // caller's list. Messages without a chat group are kept. Matches are added last-to-first
        // and are not sorted here.
        for (int i = data.size() - 1; i >= 0; i--) {
            ChatMessage chatMessage = data.get(i);
            if (chatMessage.getChatGroup() != null && chatMessage.getChatGroup().getGroupId() != chatGroup.getGroupId()) //此消息不是这个群发消息
                data.remove(i);
            else if (chatMessage != null && chatMessage.getBody() instanceof AssistantBody) {
                AssistantMessage assistantMessage = ChatMessageUtil.createAssistantChatMessage(chatMessage);
                if (assistantMessage != null) {
                    mAdapter.add(assistantMessage);
                    hasShop = true;
                }
            }
        }
        // Only refresh and scroll when at least one assistant message was added.
        if (hasShop) {
            mAdapter.notifyDataSetChanged();
            ThreadPoolTools.getInstance().postMainTask(new Runnable() {
                @Override
                public void run() {
                    if (mAdapter.getCount() > 0) {
                        mListView.setSelection(mAdapter.getCount() - 1);
                    }
                }
            });
        }
    }

    private void addAndSort(List<AssistantMessage> assistantMessageList) {
        mAdapter.addList(assistantMessageList);
        // The adapter's own list is sorted in place by createDate, oldest first. Pages loaded by
        // refresh therefore merge into time order. Explicit comparisons avoid overflow that
        // subtracting large dates could cause. Collections.sort is stable, so equal dates keep
        // their insertion order.
        Collections.sort(mAdapter.getList(), new Comparator<AssistantMessage>() {
            @Override
            public int compare(AssistantMessage lhs, AssistantMessage rhs) {
                if (lhs.getCreateDate() > rhs.getCreateDate()) {
                    return 1;
                } else if (lhs.getCreateDate() < rhs.getCreateDate()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
        mAdapter.notifyDataSetChanged();
    }

    private static class InitObserverImpl implements Observer<List<AssistantMessage>> {

        /**
         * A weak reference keeps a pending stream from holding a finished activity. Every callback
         * returns early once the activity is gone.
         */
        WeakReference<MassActivity> activityWR;

        public InitObserverImpl(MassActivity activity) {
            this.activityWR = new WeakReference<MassActivity>(activity);
        }

        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(final List<AssistantMessage> assistantMessageList) {
            final MassActivity activity = activityWR.get();
            if (activity == null) return;
            // An empty first batch adds nothing, but the load dialog is still hidden below.
            if (assistantMessageList != null && assistantMessageList.size() > 0) {
                activity.addAndSort(assistantMessageList);
                ThreadPoolTools.getInstance().postMainTask(new Runnable() {
                    @Override
                    public void run() {
                        if (activity.mAdapter.getCount() > 0) {
                            activity.mListView.setSelection(activity.mAdapter.getCount() - 1);
                        }
                    }
                });
            }

            activity.hideLoadDialog();
        }

        @Override
        public void onError(Throwable e) {
            MassActivity activity = activityWR.get();
            if (activity == null) return;
            if (e != null) {
                String msg = e.getMessage();
                if (!TextUtils.isEmpty(msg)) {
                    ZernToast.showToast(activity, msg);
                }
            }
            activity.hideLoadDialog();
        }

        @Override
        public void onComplete() {
            MassActivity activity = activityWR.get();
            if (activity == null) return;
        }
    }

    private static class RefreshObserverImpl implements Observer<List<AssistantMessage>> {

        WeakReference<MassActivity> activityWR;

        public RefreshObserverImpl(MassActivity activity) {
            this.activityWR = new WeakReference<MassActivity>(activity);
        }

        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(final List<AssistantMessage> list) {
            final MassActivity activity = activityWR.get();
            if (activity == null) return;
            if (list == null || list.size() == 0) {
                activity.xRefreshView.setRefreshing(false);
                return;
            }
            if (list != null && list.size() > 0) {
                activity.addAndSort(list);

            }
            activity.xRefreshView.setRefreshing(false);
        }

        @Override
        public void onError(Throwable e) {
            MassActivity activity = activityWR.get();
            if (activity == null) return;
            activity.xRefreshView.setRefreshing(false);
            try {
                // A null or non-numeric message makes parseInt throw NumberFormatException, which
                // is caught. Only "-2" produces the toast. The spinner has already stopped either
                // way.
                int code = Integer.parseInt(e.getMessage());
                if (code == -2) {
                    Toast.makeText(activity, "所有聊天记录加载完毕", Toast.LENGTH_SHORT).show();
                }
            } catch (NumberFormatException e1) {
                e1.printStackTrace();
            }
        }

        @Override
        public void onComplete() {
            MassActivity activity = activityWR.get();
            if (activity == null) return;
        }
    }

    /**
     * This runs on the io thread. When the group has unread messages, it reports the count to the
     * app counter, marks the group read, zeroes the group's unread field and pushes the session
     * update. The emitted boolean is not consumed.
     */
    private void updateUnread(final ChatGroup chatGroup) {
        if (chatGroup == null) return;
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                JkysLog.e("IMTAG_crash", "ChatActivity 更新未读消息数");
                boolean isUpdate = false;
                IMManager instance = IMManager.getInstance();
                int updateUnread = instance.getUnreadCount(chatGroup.getGroupId());
                if (updateUnread > 0) {
                    IMController.getInstance().getUpdateUnreadListener().updateAppMsgCountByReadGroup(getApplicationContext(), updateUnread);
                    //更新未读消息数
                    instance.readMessage(chatGroup.getGroupId());
                    //更新群组消息
                    chatGroup.setUnread(0);
                    instance.sessionUpdate(chatGroup, true);
                    isUpdate = true;
                }
                emitter.onNext(isUpdate);
                emitter.onComplete();
                JkysLog.e("IMTAG_crash", "ChatActivity 更新未读消息数 0");
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // PushService.curGroupId holds this group's id only while the page is resumed. It is reset
        // to -1 on pause.
        PushService.curGroupId = -1L;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unread counts are cleared on every resume, not only on first open.
        updateUnread(chatGroup);
        if(chatGroup != null) {
            PushService.curGroupId = chatGroup.getGroupId();
        }
    }
}
