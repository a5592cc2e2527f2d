/*
 * A RecyclerView adapter for the session list. create and refresh load the first PAGE sessions
 * from ChatGroupDBService on an io thread and replace the list. loadmore asks for the page
 * starting at the current list size and merges it. updateUI merges sessions by group id and
 * re-sorts them by time. Results arrive on the main thread and are reported to the ListUIListener,
 * and an optional StateListener supplies the editing and selection state, receives item clicks and
 * hears every full data change.
 */
package com.welletix.jkysim.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welletix.action.OpenActionUtil;
import com.welletix.im.aidl.ChatGroup;
import com.welletix.im.model.UserInfo;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysim.IMGlobal;
import com.welletix.jkysim.R;
import com.welletix.jkysim.db.ChatGroupDBService;
import com.welletix.jkysim.util.GroupUtil;
import com.welletix.jkyswidget.listener.ListUIListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * The session list, newest first, read from the local sessions a page at a time; sessions pushed
 * by the IM core are merged in by group id.
 */
public class GroupListAdapter extends RecyclerView.Adapter<GroupListAdapter.Holder> {
    /**
     * Page size; a page shorter than this means the store has no more sessions.
     */
    private static final int PAGE = 20;

    public interface StateListener {
        void adapterNotifyed();

        boolean isEditableState();

        boolean isSelected(long groupId);

        void onItemClick(View v, int position);
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }

    private final Context context;
    private final ListUIListener listUIListener;
    private final List<ChatGroup> list = new ArrayList<>();
    private final HashMap<Long, UserInfo> toUserMapInMemory = new HashMap<>();
    private StateListener stateListener;

    public GroupListAdapter(Context context, ListUIListener listUIListener) {
        this.context = context;
        this.listUIListener = listUIListener;
    }

    public List<ChatGroup> getList() {
        return list;
    }

    public HashMap<Long, UserInfo> getToUserMapInMemory() {
        return toUserMapInMemory;
    }

    public ChatGroup getChatGroupByGroupId(Long groupId) {
        for (ChatGroup chatGroup : list) {
            if (chatGroup.getGroupId() == groupId) {
                return chatGroup;
            }
        }
        return null;
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
        // The observer reads the field on each change, so adapterNotifyed goes to the listener set
        // last and fires after every notifyDataSetChanged.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                GroupListAdapter.this.stateListener.adapterNotifyed();
            }
        });
    }

    /** status 1: this was the last page. */
    private interface PageLoaded {
        void loaded(List<ChatGroup> page, int status);
    }

    /**
     * Runs the query on an io thread and delivers on the main thread, so done may change the list
     * and notify the adapter.
     */
    private void loadPage(final int from, final PageLoaded done) {
        Observable.create(new ObservableOnSubscribe<List<ChatGroup>>() {
            @Override
            public void subscribe(ObservableEmitter<List<ChatGroup>> emitter) {
                emitter.onNext(ChatGroupDBService.getInstance().getChatGroupList(from, PAGE));
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<ChatGroup>>() {
            @Override
            public void accept(List<ChatGroup> page) {
                // For example, with PAGE at 20, a full page of 20 gives status 0 because more may
                // follow, and a page of 7 gives status 1.
                done.loaded(page, page.size() < PAGE ? 1 : 0);
            }
        });
    }

    public void create() {
        loadPage(0, new PageLoaded() {
            @Override
            public void loaded(List<ChatGroup> page, int status) {
                // Discards everything shown, including sessions merged in from pushes, and starts
                // again from the first page.
                list.clear();
                list.addAll(page);
                notifyDataSetChanged();
                listUIListener.afterCreateUI(status);
            }
        });
    }

    public void refresh() {
        loadPage(0, new PageLoaded() {
            @Override
            public void loaded(List<ChatGroup> page, int status) {
                list.clear();
                list.addAll(page);
                notifyDataSetChanged();
                // Same as create, except that the result goes to afterRefreshUI.
                listUIListener.afterRefreshUI(status);
            }
        });
    }

    public void loadmore() {
        // The offset is the number of sessions shown; because the page goes through updateUI, a
        // session read a second time replaces its row by group id instead of being listed twice.
        loadPage(list.size(), new PageLoaded() {
            @Override
            public void loaded(List<ChatGroup> page, int status) {
                updateUI(page, true);
                listUIListener.afterLoadmoreUI(status);
            }
        });
    }

    /** Replaces the sessions with the same group id, adds the others, and sorts newest first. */
    public void updateUI(List<ChatGroup> chatGroups, boolean isLoadMore) {
        // Each incoming session scans the whole list. For example, if the list holds groups 5 and
        // 9 and the incoming sessions are 9 and 12, the result is 5, the new 9 and 12, which the
        // sort then orders by time.
        for (ChatGroup chatGroup : chatGroups) {
            boolean replaced = false;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getGroupId() == chatGroup.getGroupId()) {
                    list.set(i, chatGroup);
                    replaced = true;
                    break;
                }
            }
            if (!replaced) {
                list.add(chatGroup);
            }
        }
        // Newest first by getTime; Collections.sort is stable, so sessions with equal times keep
        // their current order.
        Collections.sort(list, new Comparator<ChatGroup>() {
            @Override
            public int compare(ChatGroup left, ChatGroup right) {
                return Long.compare(right.getTime(), left.getTime());
            }
        });
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_im_group, parent, false));
    }

    private String getName(ChatGroup chatGroup) {
        // Fixed names for type -1 and type 4 come first, then a non-empty group title, then the
        // group name when GroupUtil allows it. Otherwise the other side of the chat is named: the
        // doctor for the patient, and the patient for anyone else.
        if (chatGroup.getType() == -1) {
            return "系统消息";
        } else if (chatGroup.getType() == 4) {
            return "群发助手";
        } else if (!TextUtils.isEmpty(chatGroup.getGroupTitle())) {
            return chatGroup.getGroupTitle();
        } else if (GroupUtil.isShowGroupName(chatGroup)) {
            return chatGroup.getGroupName();
        }
        return BaseCommonUtil.getUid() == chatGroup.getPatientId() ? chatGroup.getDoctorName() : chatGroup.getPatientName();
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        ChatGroup chatGroup = list.get(position);
        View item = holder.itemView;
        ((TextView) item.findViewById(R.id.tv_chat_name)).setText(getName(chatGroup));
        ((TextView) item.findViewById(R.id.text)).setText(chatGroup.getContent());
        ((TextView) item.findViewById(R.id.time)).setText(chatGroup.getTime() > 0 ? BaseCommonUtil.formatTime(context, chatGroup.getTime()) : "");
        TextView unread = item.findViewById(R.id.tv_unread);
        unread.setVisibility(chatGroup.getUnread() > 0 ? View.VISIBLE : View.GONE);
        unread.setText(String.valueOf(chatGroup.getUnread()));
        ImageView avatarView = item.findViewById(R.id.iv_head_icon);
        // The avatar shown is the other party's, chosen the same way as the name.
        String avatar = BaseCommonUtil.getUid() == chatGroup.getPatientId() ? chatGroup.getDoctorAvatar() : chatGroup.getPatientAvatar();
        // The default is set before loading because rows are recycled, and without it a row with
        // no avatar would keep the previous row's picture.
        avatarView.setImageResource(R.drawable.im_avatar_default);
        if (!TextUtils.isEmpty(avatar)) {
            OpenActionUtil.loadImage(context, IMGlobal.fileServerPath + avatar, avatarView, R.drawable.im_avatar_default);
        }
        View select = item.findViewById(R.id.iv_select);
        boolean editing = stateListener != null && stateListener.isEditableState();
        select.setVisibility(editing ? View.VISIBLE : View.GONE);
        // Selection is drawn only in editing state; otherwise the mark is both hidden and cleared.
        select.setSelected(editing && stateListener.isSelected(chatGroup.getGroupId()));
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stateListener != null) {
                    // The position is read from the holder at click time, not captured at binding,
                    // so it follows later moves; it can be RecyclerView.NO_POSITION.
                    stateListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }
}
