/*
 * Shows the user's chat conversations in a list with two modes: a normal mode where tapping opens
 * a conversation, and an editing mode where conversations are ticked and marked read. The current
 * mode is a UIState object kept in mstate. The title button swaps it through nextState() and
 * execute(), and adapter callbacks reach whichever state is current through StateListenerImpl.
 * List data comes from the adapter's own loading, onSession pushes, EventBus events and the chat
 * screen's result; each edits the adapter's list in place and then calls notifyDataSetChanged.
 * selectedGroupIds is shared by the editing state, the select-all button and the adapter's
 * isSelected query.
 */
package com.welletix.jkysim.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.welletix.event.RedUpdateEvent;
import com.welletix.im.aidl.AssistantMessage;
import com.welletix.im.aidl.ChatGroup;
import com.welletix.im.aidl.ChatMessage;
import com.welletix.im.model.UserInfo;
import com.welletix.im.model.event.ChatGroupRefreshEvent;
import com.welletix.im.model.event.MassRefreshEvent;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysim.IMController;
import com.welletix.jkysim.IMGlobal;
import com.welletix.jkysim.IMManager;
import com.welletix.jkysim.R;
import com.welletix.jkysim.adapter.GroupListAdapter;
import com.welletix.jkysim.listener.OnIMMessageListener;
import com.welletix.jkysim.util.GroupUtil;
import com.welletix.jkyslog.LogController;
import com.welletix.jkyswidget.MyRecycleView.YRecycleView;
import com.welletix.jkyswidget.listener.ListUIListener;
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity registers itself with IMController as the message listener so onSession receives
 * conversation lists. It also listens for refresh and load-more on the recycler view, although
 * onCreate disables refresh and hides the load-more footer.
 */
public class GroupListActivity extends BaseSetMainContentViewActivity implements OnIMMessageListener, YRecycleView.OnRefreshAndLoadMoreListener {
    private YRecycleView recyclerView;
    private View noMessageView;
    private GroupListAdapter mSectionAdapter;
    private LinearLayoutManager linearLayoutManager;
    private IMManager mImManager;
    private TextView tvrightedit;
    private View rl_bottom;
    private TextView tvReadCount;
    private View allCheckedSelect;
    /**
     * This flag is static, so every instance shares it. It is set to true in afterCreateUI once
     * the adapter's first load reports back.
     */
    public static boolean isNeedLoadMore = false;
    /**
     * When this is true, the next create or refresh callback unfreezes the recycler view's layout
     * and resets the flag to false.
     */
    private boolean isLayoutFrozen = false;

    /**
     * Holds the group ids of the conversations ticked in editing mode; because it is a set, a
     * repeated tick adds nothing. It is cleared by NormalState.execute, by readGroups and by the
     * select-all button.
     */
    HashSet<Long> selectedGroupIds = new HashSet<>();

    /**
     * Each mode supplies execute() to set up the views, nextState() to toggle, and its own
     * item-click handling. readSelecteds and adapterNotifyed do nothing by default, so in normal
     * mode the read button and the adapter refresh callback have no extra effect.
     */
    private abstract class UIState {
        abstract void execute();

        abstract UIState nextState();

        public abstract void onItemClick(View v, int position, long id);

        public void readSelecteds() {
        }

        public void stateNotifydatasetChanged() {
            // This null check is needed because iniView runs normalState.execute() before
            // initDatas has created the adapter.
            if (mSectionAdapter != null) {
                mSectionAdapter.notifyDataSetChanged();
            }
        }

        protected void adapterNotifyed() {

        }
    }

    private class NormalState extends UIState {

        /**
         * Sets the title button text to "编辑" and hides the bottom bar. Clearing the selection here
         * means that leaving edit mode, whether by cancelling or after reading, drops every tick.
         */
        @Override
        void execute() {
            getRightView("编辑");
            rl_bottom.setVisibility(View.GONE);
            selectedGroupIds.clear();
            stateNotifydatasetChanged();
        }

        /**
         * Returns null after showing the login toast when the uid is negative, so callers must
         * check the result for null before starting the activity.
         */
        private Intent intentClass(Class<?> cl) {
            Context context = GroupListActivity.this;
            if (BaseCommonUtil.getUid() < 0) {
                Toast("请先登录");
                return null;
            }
            Intent intent = new Intent(context, cl);
            return intent;
        }

        @Override
        UIState nextState() {
            return editingState;
        }

        /**
         * The position indexes the adapter's list directly. A type of -1 opens the system message
         * centre, a type of 4 opens the mass-send screen, and any other type opens the chat
         * screen.
         */
        @Override
        public void onItemClick(View v, int position, long id) {
            ChatGroup chatGroup = mSectionAdapter.getList().get(position);
            if (chatGroup.getType() == -1) {
                try {
                    // This value is read before readSystemMsg, so the red-dot event below is
                    // posted only when something was unread at the moment of the tap.
                    boolean hasUnreadSystemMsg=GroupUtil.isHasUnreadSystemMsg();
                    //系统消息提醒
                    GroupUtil.readSystemMsg();
                    Intent intent = null;
                    // The target activity is resolved by class name at run time and depends on the
                    // user's role. If the class cannot be found, the exception is only printed, so
                    // the tap opens nothing.
                    if (IMGlobal.patientRole == IMGlobal.SHOP_ASSISTANT) {
                        intent = intentClass(Class.forName("com.norvora.prescription.activity.notice.MsgCenterActivity"));
                    } else {
                        intent = intentClass(Class.forName("com.welletix.activity.notice.MsgCenterActivity"));
                    }
                    if (intent != null) {
                        startActivity(intent);
                    }
                    //清除首页系统消息标示
                    if(hasUnreadSystemMsg){
                        EventBus.getDefault().post(new RedUpdateEvent());
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            } else if (chatGroup.getType() == 4) {// 群发助手
                Intent intent = new Intent(GroupListActivity.this, MassActivity.class);
                // The unread count is reset locally before the mass-send screen opens, so the list
                // shows no badge for that entry on return.
                if (chatGroup.getUnread() > 0) {
                    chatGroup.setUnread(0);
                    mSectionAdapter.notifyDataSetChanged();
                }
                intent.putExtra("chatGroup", chatGroup);
                GroupListActivity.this.startActivity(intent);
            } else {
                if (null == chatGroup) {
                    return;
                }
                LogController.insertLog("IMTAG-chatGroup:" + chatGroup.getGroupId());
                // The chat screen is started for a result so that onActivityResult can replace
                // this entry with the updated ChatGroup that the chat screen sends back.
                Intent intent = new Intent(GroupListActivity.this, NewChatActivity.class);
                intent.putExtra("chatGroup", chatGroup);
                GroupListActivity.this.startActivityForResult(intent, ENTER_CHAT_REQUEST_CODE);
                if (chatGroup.getUnread() > 0) {
                    chatGroup.setUnread(0);
                    mSectionAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    private class EditingState extends UIState {

        /**
         * Counts the selected groups that still have unread messages by searching the list
         * linearly for each selected id. For example, if ids {5, 9} are selected and group 5 has 2
         * unread and group 9 has 0, the result is 1. Selected ids that are not in the list add
         * nothing.
         */
        private int getUnreadGroupCount() {
            int result = 0;
            List<ChatGroup> chatGroups = mSectionAdapter.getList();
            for (Long groupId : selectedGroupIds) {
                for (int i = 0; i < chatGroups.size(); i++) {
                    ChatGroup chatGroup = chatGroups.get(i);
                    if (groupId == chatGroup.getGroupId()) {
                        if (chatGroup.getUnread() > 0) {
                            result++;
                        }
                        break;
                    }
                }
            }
            return result;
        }

        /**
         * Runs after each adapter notification through StateListenerImpl. It refreshes the read
         * button's label and colour and the select-all box: the button turns to the highlighted
         * colour only when the count is above zero.
         */
        @Override
        protected void adapterNotifyed() {
            int count = getUnreadGroupCount();
            if (count > 0) {
                tvReadCount.setTextColor(0xff4991fd);
            } else {
                tvReadCount.setTextColor(0xff999999);
            }
            tvReadCount.setText("已读（" + count + "）");
            // The box shows as checked when every item is selected; for example, 3 items with 3
            // selected gives checked. With an empty list and an empty selection, 0 equals 0 and
            // the box would be checked, so the block below resets it to unchecked and dims it to
            // half opacity.
            if (selectedGroupIds.size() == mSectionAdapter.getItemCount()) {
                allCheckedSelect.setSelected(true);
            } else {
                allCheckedSelect.setSelected(false);
            }
            if (mSectionAdapter.getItemCount() == 0) {
                allCheckedSelect.setSelected(false);
                allCheckedSelect.setAlpha(0.5f);
            } else {
                allCheckedSelect.setAlpha(1.0f);
            }
        }

        /**
         * Changes the title button to "取消" and shows the bottom bar with the read and select-all
         * controls. The selection starts empty because NormalState.execute cleared it.
         */
        @Override
        void execute() {
            getRightView("取消");
            rl_bottom.setVisibility(View.VISIBLE);
            stateNotifydatasetChanged();
        }

        @Override
        UIState nextState() {
            return normalState;
        }

        @Override
        public void onItemClick(View v, int position, long id) {
            ChatGroup chatGroup = mSectionAdapter.getList().get(position);
            // A tap toggles the group's membership in the selection, and the redraw then calls
            // adapterNotifyed to update the read count.
            if (!selectedGroupIds.contains(chatGroup.getGroupId())) {
                selectedGroupIds.add(chatGroup.getGroupId());
            } else {
                selectedGroupIds.remove(chatGroup.getGroupId());
            }
            stateNotifydatasetChanged();
        }

        /**
         * Collects the ids of the selected groups that have unread messages before clearing the
         * selection. readMessage then runs on an io thread, and the list is updated locally
         * without waiting for it.
         */
        private void readGroups() {
            final List<Long> unReadGroupIds = new ArrayList<>();
            for (Long groupId : selectedGroupIds) {
                if (mSectionAdapter.getChatGroupByGroupId(groupId).getUnread() > 0) {
                    unReadGroupIds.add(groupId);
                }
            }
            selectedGroupIds.clear();
            Observable.create(new ObservableOnSubscribe<Object>() {
                @Override
                public void subscribe(ObservableEmitter<Object> e) throws Exception {
                    mImManager.readMessage(unReadGroupIds);
                    e.onNext(0);
                    e.onComplete();
                }
            }).subscribeOn(Schedulers.io()).subscribe();
            // Adds up the unread counts of the groups being read and then sets each one to zero.
            // For example, groups with 2 and 3 unread give a count of 5, which is passed to
            // updateAppMsgCountByReadGroup. If the total is zero, that call is skipped.
            List<ChatGroup> chatGroups = mSectionAdapter.getList();
            int count = 0;
            for (Long groupId : unReadGroupIds) {
                for (int i = 0; i < chatGroups.size(); i++) {
                    ChatGroup chatGroup = chatGroups.get(i);
                    if (groupId == chatGroup.getGroupId()) {
                        count += chatGroup.getUnread();
                        chatGroup.setUnread(0);
                        break;
                    }
                }
            }
            mSectionAdapter.notifyDataSetChanged();
            if (count > 0) {
                IMController.getInstance().getUpdateUnreadListener().updateAppMsgCountByReadGroup(GroupListActivity.this.context, count);
            }
        }

        /**
         * Acts only when at least one selected group has unread messages. It reads those groups
         * and then switches back to normal mode, which hides the bottom bar. If nothing selected
         * is unread, the tap does nothing and the screen stays in edit mode.
         */
        @Override
        public void readSelecteds() {
            if (getUnreadGroupCount() > 0) {
                readGroups();
                mstate = nextState();
                mstate.execute();
            }
        }
    }

    /**
     * Each state exists as a single instance, so StateListenerImpl can tell the current mode by
     * comparing mstate against these fields. UIState does not override equals, so that comparison
     * is by identity.
     */
    private NormalState normalState = new NormalState();
    private EditingState editingState = new EditingState();
    private UIState mstate;

    /**
     * Registers this activity as the IM message listener, which onDestroy removes again. It builds
     * the adapter with a ListUIListenerImpl, and that listener's afterCreateUI hides the load
     * dialog shown here once create() reports back.
     */
    private void initDatas() {
        mImManager = IMManager.getInstance();
        IMController.getInstance().setOnIMMessageListener(this);
        mSectionAdapter = new GroupListAdapter(this, new ListUIListenerImpl(this));
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setRefreshAndLoadMoreListener(this);
        recyclerView.setAdapter(mSectionAdapter);
        showLoadDialog();
        mSectionAdapter.create();
    }

    private void setNoMessageViewVisibility(int visibility) {
        noMessageView.setVisibility(visibility);
    }

    /**
     * Holds the activity only weakly, so the adapter does not keep a destroyed activity alive.
     * Every method returns a neutral value, or does nothing, once the activity has been collected.
     */
    private static class StateListenerImpl implements GroupListAdapter.StateListener {

        WeakReference<GroupListActivity> activityWR;

        public StateListenerImpl(GroupListActivity activity) {
            activityWR = new WeakReference<GroupListActivity>(activity);
        }

        @Override
        public void adapterNotifyed() {
            GroupListActivity activity = activityWR.get();
            if (activity == null)
                return;
            // The current state updates its controls first; then the empty-list view is shown when
            // the list has no entries and hidden otherwise.
            activity.mstate.adapterNotifyed();
            if (activity.mSectionAdapter.getList().size() <= 0) {
                activity.setNoMessageViewVisibility(View.VISIBLE);
            } else {
                activity.setNoMessageViewVisibility(View.GONE);
            }
        }

        @Override
        public boolean isEditableState() {
            GroupListActivity activity = activityWR.get();
            if (activity == null)
                return false;
            // Any state other than normalState counts as editable, which today means only
            // editingState.
            return !activity.mstate.equals(activity.normalState);
        }

        @Override
        public boolean isSelected(long groupId) {
            GroupListActivity activity = activityWR.get();
            if (activity == null)
                return false;
            // A group reports as selected only in editing state, even if ids are still in the set.
            return activity.mstate.equals(activity.editingState) && activity.selectedGroupIds.contains(groupId);
        }

        @Override
        public void onItemClick(View v, int position) {
            GroupListActivity activity = activityWR.get();
            if (activity == null)
                return;
            // The adapter supplies only a position, so that position is passed as both the
            // position and the id.
            activity.mstate.onItemClick(v, position, position);
        }
    }

    /**
     * Receives status codes from the adapter's create, load-more and refresh operations and
     * updates the recycler view's spinners to match. The activity is held weakly.
     */
    static class ListUIListenerImpl implements ListUIListener {

        private WeakReference<GroupListActivity> activityWR;

        public ListUIListenerImpl(GroupListActivity activity) {
            activityWR = new WeakReference<GroupListActivity>(activity);
        }

        @Override
        public void afterCreateUI(int status) {
            if (activityWR == null || activityWR.get() == null)
                return;
            GroupListActivity activity = activityWR.get();
            if (activity == null)
                return;
            // Unfreezes the layout if it was frozen and ends the refresh spinner. A status of 1
            // also marks the list as having no more data. The load dialog is hidden whatever the
            // status.
            isNeedLoadMore = true;
            if (activity.isLayoutFrozen && activity.recyclerView != null) {
                activity.recyclerView.setLayoutFrozen(false);
                activity.isLayoutFrozen = false;
            }
            if (activity.recyclerView != null)
                activity.recyclerView.setReFreshComplete();
            if (status == 1 && activity.recyclerView != null) {
                activity.recyclerView.setNoMoreData(true);
            }
            activity.hideLoadDialog();
        }

        @Override
        public void afterLoadmoreUI(int status) {
            if (activityWR == null || activityWR.get() == null)
                return;
            GroupListActivity activity = activityWR.get();
            if (activity == null)
                return;
            // A status of 0 or -3 ends the load-more spinner, a status of 1 marks that there is no
            // more data, and any other status is ignored.
            if (status == 0) {
                if (activity.recyclerView != null)
                    activity.recyclerView.setloadMoreComplete();
            } else if (status == 1) {
                if (activity.recyclerView != null)
                    activity.recyclerView.setNoMoreData(true);
            } else if (status == -3) {
                if (activity.recyclerView != null)
                    activity.recyclerView.setloadMoreComplete();
            }
        }

        @Override
        public void afterRefreshUI(int status) {
            if (activityWR == null || activityWR.get() == null)
                return;
            GroupListActivity activity = activityWR.get();
            if (activity == null)
                return;
            // Mirrors afterCreateUI: unfreezes the layout if needed and ends the refresh spinner,
            // but leaves the no-more-data flag unchanged.
            if (activity.isLayoutFrozen && activity.recyclerView != null) {
                activity.recyclerView.setLayoutFrozen(false);
                activity.isLayoutFrozen = false;
            }
            if (activity != null && activity.recyclerView != null)
                activity.recyclerView.setReFreshComplete();
        }
    }

    /**
     * The order matters here. The views are looked up first, mstate is set and executed before the
     * adapter exists, and then initDatas creates the adapter. A tap on the title button swaps
     * mstate with its nextState and sets up the new mode.
     */
    public void iniView() {
        recyclerView = (YRecycleView) this.findViewById(R.id.im_recyclerview);
        tvrightedit = getRightView("编辑");
        rl_bottom = this.findViewById(R.id.rl_buttom);
        allCheckedSelect = this.findViewById(R.id.rl_select_all);
        allCheckedSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whether to select or clear is decided from the box's current selected flag,
                // which adapterNotifyed keeps in sync. Selecting adds the id of each item from
                // index 0 up to getItemCount.
                if (!allCheckedSelect.isSelected()) {
                    for (int i = 0; i < mSectionAdapter.getItemCount(); i++) {
                        selectedGroupIds.add(mSectionAdapter.getList().get(i).getGroupId());
                    }
                    mstate.stateNotifydatasetChanged();
                } else {
                    selectedGroupIds.clear();
                    mstate.stateNotifydatasetChanged();
                }
            }
        });
        tvReadCount = (TextView) this.findViewById(R.id.tv_readcount);
        tvReadCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to the current state, so in normal mode the tap does nothing.
                mstate.readSelecteds();
            }
        });
        tvrightedit.setVisibility(View.VISIBLE);
        mstate = normalState;
        mstate.execute();
        tvrightedit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mstate = mstate.nextState();
                mstate.execute();
            }
        });
        noMessageView = this.findViewById(R.id.rel_bg);
        initDatas();
    }

    /**
     * Marks results that come back from the chat screen started in NormalState.onItemClick.
     */
    private static final int ENTER_CHAT_REQUEST_CODE = 10;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the chat screen that carry a ChatGroup extra are handled; everything
        // else returns early.
        if (null == data || requestCode != ENTER_CHAT_REQUEST_CODE) {
            return;
        }
        Serializable cal = data.getSerializableExtra("chatGroup");
        if (null == cal) {
            return;
        }
        ChatGroup newChatGroup = (ChatGroup) cal;
        List<ChatGroup> chatGroups = mSectionAdapter.getList();
        HashMap<Long, UserInfo> toUserMap = mSectionAdapter.getToUserMapInMemory();
        long id = 0;
        // Finds the entry with the same group id and replaces it with the returned group. It then
        // refreshes the cached user info of the other party: in the patient app that is the proxy
        // doctor id if one is set, or otherwise the doctor id; in the doctor app it is the patient
        // id. A missing cache entry is created with that id, name and avatar.
        for (int i = 0; i < chatGroups.size(); i++) {
            ChatGroup chatGroup = chatGroups.get(i);
            if (newChatGroup.getGroupId() == chatGroup.getGroupId()) {
                chatGroups.set(i, newChatGroup);
                if (IMGlobal.TYPE == IMGlobal.PATIENT) {
                    if (newChatGroup.getProxyDoctorId() != null) {
                        id = newChatGroup.getProxyDoctorId();
                    } else {
                        id = newChatGroup.getDoctorId();
                    }
                    UserInfo userInfo = toUserMap.get(id);
                    if (userInfo != null) {
                        userInfo.setNickName(newChatGroup.getDoctorName());
                        userInfo.setAvatar(newChatGroup.getDoctorAvatar());
                    } else {
                        userInfo = new UserInfo();
                        userInfo.setUid(id);
                        userInfo.setNickName(newChatGroup.getDoctorName());
                        userInfo.setAvatar(newChatGroup.getDoctorAvatar());
                        toUserMap.put(id, userInfo);
                    }
                    // Copies the new name and avatar to every other conversation with the same
                    // doctor id, so all their rows show the same data.
                    updateUserByDoctorId(id, newChatGroup.getDoctorName(), newChatGroup.getDoctorAvatar());
                } else if (IMGlobal.TYPE == IMGlobal.DOCTOR) {
                    id = newChatGroup.getPatientId();
                    UserInfo userInfo = toUserMap.get(id);
                    if (userInfo != null) {
                        userInfo.setNickName(newChatGroup.getPatientName());
                        userInfo.setAvatar(newChatGroup.getPatientAvatar());
                    } else {
                        userInfo = new UserInfo();
                        userInfo.setUid(id);
                        userInfo.setNickName(newChatGroup.getPatientName());
                        userInfo.setAvatar(newChatGroup.getPatientAvatar());
                        toUserMap.put(id, userInfo);
                    }
                    updateUserByPatientId(id, newChatGroup.getPatientName(), newChatGroup.getPatientAvatar());
                }
                break;
            }
        }
        mSectionAdapter.notifyDataSetChanged();

    }

    /**
     * Walks the whole list and updates each group whose doctor id matches; if none match, nothing
     * changes.
     */
    private void updateUserByDoctorId(long doctorId, String name, String avatar) {
        List<ChatGroup> chatGroups = mSectionAdapter.getList();
        for (ChatGroup chatGroup : chatGroups) {
            if (chatGroup.getDoctorId() == doctorId) {
                chatGroup.setDoctorName(name);
                chatGroup.setDoctorAvatar(avatar);
            }
        }
    }

    /**
     * Walks the whole list and updates each group whose patient id matches, in the same way as the
     * doctor version above.
     */
    private void updateUserByPatientId(long patientId, String name, String avatar) {
        List<ChatGroup> chatGroups = mSectionAdapter.getList();
        for (ChatGroup chatGroup : chatGroups) {
            if (chatGroup.getPatientId() == patientId) {
                chatGroup.setPatientName(name);
                chatGroup.setPatientAvatar(avatar);
            }
        }
    }


    /**
     * The state listener is attached after iniView because the adapter is created inside it. The
     * EventBus registration here is matched by the unregister call in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.fragment_im_records);
        setTitle("我的咨询");
        iniView();
        mSectionAdapter.setStateListener(new StateListenerImpl(this));
        recyclerView.setLoadMoreGone();
        recyclerView.setReFreshEnabled(false);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        IMController.getInstance().removeOnIMMessageListener(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Required by the listener interface; this implementation returns no binder.
     */
    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onStatusChanged(int status, String text) {
    }

    /**
     * A null or empty list is ignored. Entries of type 3 are removed from the caller's list before
     * it reaches updateUI, and any exception is printed and swallowed.
     */
    @Override
    public void onSession(List<ChatGroup> chatGroups) throws RemoteException {
        try {
            if (chatGroups == null || chatGroups.size() == 0)
                return;
            // The loop walks backwards so that each removal shifts only indices that have already
            // been checked.
            for (int i = chatGroups.size() - 1; i >= 0; i--) {
                if (chatGroups.get(i).getType() == 3)
                    chatGroups.remove(i);
            }
            mSectionAdapter.updateUI(chatGroups, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessage(List<ChatMessage> messages, int unreadType) {

    }

    /**
     * Replaces the entry only when its group id, doctor id and patient id all match the event's
     * group. If none matches, the list is left as it is but is still re-sorted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChatGroupRefreshEvent chatGroupRefreshEvent) {
        ChatGroup chatGroup = chatGroupRefreshEvent.getChatGroup();
        if (null == chatGroup) {
            return;
        }
        List<ChatGroup> list = mSectionAdapter.getList();
        for (int i = 0; i < list.size(); i++) {
            ChatGroup chat = list.get(i);
            if (chat.getGroupId() != chatGroup.getGroupId()) {
                continue;
            }
            if (chat.getDoctorId() != chatGroup.getDoctorId()) {
                continue;
            }
            if (chat.getPatientId() != chatGroup.getPatientId()) {
                continue;
            }
            list.set(i, chatGroup);
            break;
        }
        // Sorts by time with the newest first: times 100 and 200 put 200 ahead. Collections.sort
        // is stable, so entries with equal times keep their current order.
        Collections.sort(list, new Comparator<ChatGroup>() {
            @Override
            public int compare(ChatGroup left, ChatGroup right) {
                if (left.getTime() > right.getTime())
                    return -1;
                else if (left.getTime() < right.getTime())
                    return 1;
                else
                    return 0;
            }
        });

        mSectionAdapter.notifyDataSetChanged();
    }

    /**
     * Updates the preview text and time of the first type-4 entry from the mass message and
     * re-sorts the list so that the entry moves to its new position. Nothing happens if the list
     * has no type-4 entry.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final MassRefreshEvent massRefreshEvent) {
        AssistantMessage assistantMessage = massRefreshEvent.getMassMessage();
        if (null == assistantMessage) {
            return;
        }
        List<ChatGroup> list = mSectionAdapter.getList();
        ChatGroup massGroup = null;
        for (ChatGroup chatGroup : list) {
            if (chatGroup.getType() == 4) {
                massGroup = chatGroup;
                break;
            }
        }
        if (massGroup == null) {
            return;
        }
        massGroup.setContent(assistantMessage.getBody().getText());
        massGroup.setTime(assistantMessage.getCreateDate());
        Collections.sort(list, new Comparator<ChatGroup>() {
            @Override
            public int compare(ChatGroup left, ChatGroup right) {
                if (left.getTime() > right.getTime())
                    return -1;
                else if (left.getTime() < right.getTime())
                    return 1;
                else
                    return 0;
            }
        });
        mSectionAdapter.notifyDataSetChanged();
    }

    /**
     * Only redraws the list; NormalState.onItemClick posts this event after an unread system
     * message has been opened.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final RedUpdateEvent redUpdateEvent) {
        mSectionAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogController.insertLog("page-my-advice");
    }

    /**
     * Both handlers pass the request on to the adapter, whose results come back through
     * ListUIListenerImpl.
     */
    @Override
    public void onRefresh() {
        mSectionAdapter.refresh();
    }

    @Override
    public void onLoadMore() {
        mSectionAdapter.loadmore();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
