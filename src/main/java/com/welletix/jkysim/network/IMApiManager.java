/*
 * Builds gateway requests for chat history, mass-message history, user info, prescriptions and
 * quick answers. Each one goes through request(), which fills a GWRequestModel and passes it to
 * NetworkActionUtil. The two paging calls adapt the gateway listener to an Rx Observer through
 * ListListener, whose onList hook stores the page and records the next cursor before the observer
 * sees the page. queryUsersInfo caches the users and reports through a Handler, and the remaining
 * calls hand the caller's listener straight to the gateway.
 */
package com.welletix.jkysim.network;

import android.os.Handler;

import com.google.gson.internal.LinkedTreeMap;
import com.welletix.action.NetworkActionUtil;
import com.welletix.action.OpenActionUtil;
import com.welletix.im.aidl.AssistantMessage;
import com.welletix.im.aidl.ChatMessage;
import com.welletix.im.aidl.body.PrescriptionBody;
import com.welletix.im.model.UserInfo;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.SpUtil;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkysim.db.ChatMessageDBService;
import com.welletix.jkysim.db.UserDBService;
import com.welletix.jkysim.model.QuickAnswerResp;
import com.welletix.jkysnetwork.model.GWRequestModel;
import com.welletix.jkysnetwork.model.HttpMethodType;

import io.reactivex.Observer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat APIs of the gateway. History pages are stored locally, and the paging cursor of each
 * list is kept for the next page: the mass list's offset in SharedPreferences "mass_start", a
 * group's oldest loaded server id under the group id in the key-value store; -2 when the server
 * has no more.
 */
public class IMApiManager {
    public static final String MASS_DETAIL = "api/chat/1.0/group_send_message_detail";
    public static final String HISTORY_MESSAGE = "api/chat/1.0/history_message";
    public static final String QUERY_USERS_INFO = "api/chat/1.0/query_users_info";
    public static final String IM_PRESCRIPTION = "api/drugstore/1.0/im_prescription";
    public static final String HAS_ANSWER = "api/drugstore/1.0/has_answer";
    public static final String SUBMIT_ANSWER = "api/drugstore/1.0/submit_answer";

    /** A listener that hands a list reply, or the failure, to an Rx observer. */
    private abstract static class ListListener<T> implements GWResponseListener {
        private final Observer<? super List<T>> observer;

        ListListener(Observer<? super List<T>> observer) {
            this.observer = observer;
        }

        /**
         * Runs on the gateway result before it is emitted and may store or change the page; onNext
         * receives whatever this returns.
         */
        abstract List<T> onList(List<T> list);

        @Override
        public void successResult(Serializable data, String api, int code, int errorType) {
            // A null reply becomes an empty list, so neither onList nor the observer sees null;
            // the unchecked cast relies on request having asked for a list of T.
            List<T> list = data == null ? new ArrayList<T>() : (List<T>) data;
            observer.onNext(onList(list));
            // Emits one page and then completes, so each request yields a single result.
            observer.onComplete();
        }

        @Override
        public void errorResult(Serializable data, String api, int code, int errorType) {
            // The error message is the reply body when that is a String, otherwise the api path.
            observer.onError(new RuntimeException(data instanceof String ? (String) data : api));
        }
    }

    /**
     * list asks the gateway to parse the reply as a list of tClass rather than one object; query
     * or body is null when the call has none.
     */
    private static void request(HttpMethodType method, String path, Class<?> tClass, boolean list,
                                Map<String, String> query, Map<String, Object> body, GWResponseListener listener) {
        GWRequestModel model = new GWRequestModel();
        model.setResponseListener(listener);
        model.setMethodType(method);
        model.setApiPath(path);
        model.settClass(tClass);
        model.setList(list);
        model.setQueryMap(query);
        model.setBodyMap(body);
        NetworkActionUtil.gwRequest(BaseCommonUtil.context, model);
    }

    /**
     * Starts a query map with one pair whose value goes through String.valueOf; query("groupId",
     * 42L) gives {groupId=42}.
     */
    private static Map<String, String> query(String key, Object value) {
        Map<String, String> map = new HashMap<>();
        map.put(key, String.valueOf(value));
        return map;
    }

    public static void groupSendMessageDetail(final int start, final int count, Observer<? super List<AssistantMessage>> observer) {
        Map<String, String> query = query("start", start);
        query.put("count", String.valueOf(count));
        request(HttpMethodType.GET, MASS_DETAIL, AssistantMessage.class, true, query, null, new ListListener<AssistantMessage>(observer) {
            @Override
            List<AssistantMessage> onList(List<AssistantMessage> list) {
                // A short page ends paging: with start 20 and count 20, 12 items store -2 and 20
                // items store 40, the next start. The observer gets what
                // insertAssistantIfNotExisted returns, not the raw page.
                SpUtil.inputSP(BaseCommonUtil.context, "mass_start", list.size() < count ? -2 : start + list.size());
                return ChatMessageDBService.getInstance().insertAssistantIfNotExisted(list);
            }
        });
    }

    /**
     * Messages of the group older than lastId (0: the newest), at most count, oldest first. Each
     * body arrives as a plain map and is turned into the class of its message type.
     */
    public static void historymessage(final long groupId, int lastId, final int count, Observer<List<ChatMessage>> observer) {
        Map<String, String> query = query("groupId", groupId);
        query.put("lastId", String.valueOf(lastId));
        query.put("count", String.valueOf(count));
        request(HttpMethodType.GET, HISTORY_MESSAGE, ChatMessage.class, true, query, null, new ListListener<ChatMessage>(observer) {
            @Override
            List<ChatMessage> onList(List<ChatMessage> list) {
                // Starts at Long.MAX_VALUE so the loop's min is the smallest server id; with count
                // above zero an empty page is short and stores -2.
                long oldest = Long.MAX_VALUE;
                for (ChatMessage message : list) {
                    // Gson leaves an untyped body as a LinkedTreeMap; getBodyObj builds the typed
                    // body, and bodies that are already typed stay as they are.
                    if (message.getBody() instanceof LinkedTreeMap) {
                        message.setBody(message.getBodyObj((LinkedTreeMap) message.getBody()));
                    }
                    // Marks each message from history as sent (1) before it is stored.
                    message.setSent(1);
                    oldest = Math.min(oldest, message.getServerMsgId());
                }
                // With count 20 and 20 messages whose smallest id is 5031, this stores "5031", the
                // lastId of the next page; fewer than 20 stores "-2".
                OpenActionUtil.put(String.valueOf(groupId), list.size() < count ? "-2" : String.valueOf(oldest));
                // Stores the page before returning it, so it is already in the local store when
                // the observer receives it.
                ChatMessageDBService.getInstance().insertIfNotExisted(list);
                return list;
            }
        });
    }

    /** Looks the users up and caches them; the handler gets what 256 with the ArrayList. */
    public static void queryUsersInfo(List<Long> uids, final Handler handler) {
        Map<String, Object> body = new HashMap<>();
        body.put("uids", uids);
        request(HttpMethodType.POST, QUERY_USERS_INFO, UserInfo.class, true, null, body, new GWResponseListener() {
            @Override
            public void successResult(Serializable data, String api, int code, int errorType) {
                // Copies into a concrete ArrayList for the Message; a null reply gives an empty
                // list, and message 256 is still sent.
                ArrayList<UserInfo> users = data == null ? new ArrayList<UserInfo>() : new ArrayList<>((List<UserInfo>) data);
                for (UserInfo user : users) {
                    UserDBService.getInstance().insertOrUpdate(user);
                }
                // sendToTarget queues the message on the Handler's looper, so the handler reads
                // the users on its own thread, not the gateway's.
                handler.obtainMessage(256, users).sendToTarget();
            }

            @Override
            public void errorResult(Serializable data, String api, int code, int errorType) {
            }
        });
    }

    public static void getImPrescription(long groupId, GWResponseListener listener) {
        // Asks for a list of PrescriptionBody for the group, the items IMPrescriptionAdapter
        // shows.
        request(HttpMethodType.GET, IM_PRESCRIPTION, PrescriptionBody.class, true, query("groupId", groupId), null, listener);
    }

    public static void queryHasAnswer(long groupId, GWResponseListener listener) {
        // Asks for one QuickAnswerResp object, not a list.
        request(HttpMethodType.GET, HAS_ANSWER, QuickAnswerResp.class, false, query("groupId", groupId), null, listener);
    }

    public static void submitAnswer(long groupId, String answer, GWResponseListener listener) {
        Map<String, Object> body = new HashMap<>();
        body.put("groupId", groupId);
        body.put("answer", answer);
        // POSTs the group id and the chosen answer; the reply is parsed as a QuickAnswerResp, as
        // for has_answer.
        request(HttpMethodType.POST, SUBMIT_ANSWER, QuickAnswerResp.class, false, null, body, listener);
    }
}
