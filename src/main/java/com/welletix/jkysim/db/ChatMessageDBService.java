/*
 * Stores and reads instant-messaging records in a local LitePal database across three tables:
 * ordinary chat messages, assistant messages and temporary chat messages. Callers share one
 * instance from getInstance, and its synchronized methods serialize every read and write made
 * through it. Before a save or update, a message's body object is serialized to JSON in bodyJson;
 * after a read, bodyJson is parsed back into body. Duplicates are detected by serverMsgId or
 * clientMsgId, scoped to the current uid or to rows with a null loginUid. insertOrUpdate decides
 * which table a message goes to, and transferFromTempToChatMessage later moves temporary rows into
 * the chat table.
 */
package com.welletix.jkysim.db;

import android.content.ContentValues;
import android.text.TextUtils;

import com.welletix.im.aidl.AssistantMessage;
import com.welletix.im.aidl.ChatMessage;
import com.welletix.im.aidl.TempChatMessage;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.GsonUtil;
import com.welletix.jkysim.IMGlobal;
import com.welletix.jkysim.util.ChatMessageUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.litepal.crud.DataSupport;

public class ChatMessageDBService {

    /**
     * Created lazily by getInstance. Its monitor is the lock that every synchronized instance
     * method below shares.
     */
    private static ChatMessageDBService sInstance;

    /**
     * 获取助手消息数据
     */
    public synchronized List<AssistantMessage> getAssistantMessageList(int from, int to) {
        // Sorting newest-first makes limit/offset take the latest page. For example, from=0, to=20
        // gives the 20 newest rows and from=20, to=40 gives the next 20 older ones. The reverse
        // call below then puts the page in oldest-first order for display.
        List<AssistantMessage> list = DataSupport.where("loginUid = ? or loginUid is null", String.valueOf(BaseCommonUtil.getUid())).order("createDate desc").limit(to - from).offset(from).find(AssistantMessage.class);

        if (list != null && list.size() > 0) {
            for (ChatMessage message : list) {
                bodyJsonToBody(message);
            }
        }
        Collections.reverse(list);
        return list;
    }

    /**
     * 获取发送失败的消息列表
     */
    public synchronized List<ChatMessage> getFailChatMessageList() {
        // 6 * 3600 * 1000 = 21,600,000 ms, so only messages created in the last six hours are
        // returned. The product fits in an int before it is subtracted from the long clock.
        long timeLimit = System.currentTimeMillis() - 6 * 3600 * 1000;
        // Selects the current owner's messages whose sent flag is not 1 and whose resend flag is
        // 0. They are returned oldest-first after the reverse call below.
        List<ChatMessage> list = DataSupport.where("ownerId = ? and createDate > ? and sent <> 1 and resend = 0", String.valueOf(BaseCommonUtil.getUid()), String.valueOf(timeLimit)).order("createDate desc").find(ChatMessage.class);

        if (list != null && list.size() > 0) {
            for (ChatMessage message : list) {
                bodyJsonToBody(message);
            }
        }
        Collections.reverse(list);
        return list;
    }

    /**
     * 获取指定id的chatmessage
     */
    public synchronized ChatMessage getChatMessage(long clientMsgId) {
        // limit(1) keeps at most the newest row with this clientMsgId, so the loop below converts
        // at most one message. The method returns null when no row matches.
        List<ChatMessage> listTmp = DataSupport.where("clientMsgId = ?", String.valueOf(clientMsgId)).order("createDate desc").limit(1).find(ChatMessage.class);

        if (listTmp != null && listTmp.size() > 0) {
            for (ChatMessage message : listTmp) {
                bodyJsonToBody(message);
            }
        }
        if (listTmp == null || listTmp.size() == 0) {
            return null;
        }
        return listTmp.get(0);
    }

    /**
     * 获取群消息列表.按照时间顺序排序
     */
    public synchronized List<ChatMessage> getChatMessageList(long groupId, int from, int to) {
        // Same paging scheme as getAssistantMessageList, restricted to one group. Rows belong to
        // the current uid or have a null loginUid.
        List<ChatMessage> list = DataSupport.where("groupId = ? and (loginUid = ? or loginUid is null)", String.valueOf(groupId), String.valueOf(BaseCommonUtil.getUid())).order("createDate desc").limit(to - from).offset(from).find(ChatMessage.class);
        if (list != null && list.size() > 0) {
            for (ChatMessage message : list) {
                bodyJsonToBody(message);
            }
        }
        Collections.reverse(list);
        return list;
    }

    /**
     * 获取指定群的全部消息.按照时间顺序排序
     */
    public synchronized List<ChatMessage> getChatMessageList(long groupId) {
        // Unlike the paged overload, this query has no loginUid filter, so it returns the group's
        // rows for every user, oldest-first.
        List<ChatMessage> list = DataSupport.where("groupId = ?", String.valueOf(groupId)).order("createDate desc").find(ChatMessage.class);
        if (list != null && list.size() > 0) {
            for (ChatMessage message : list) {
                bodyJsonToBody(message);
            }
        }
        Collections.reverse(list);
        return list;
    }

    /**
     * 获取指定群的最新一条记录
     */
    public synchronized ChatMessage getNewestMessage(long groupId) {
        // Only the single newest row is fetched. Its body is decoded only when a row exists, and
        // null is returned otherwise.
        List<ChatMessage> listTmp = DataSupport.where("groupId = ?", String.valueOf(groupId)).order("createDate desc").limit(1).find(ChatMessage.class);

        if (listTmp == null || listTmp.size() == 0) {
            return null;
        }

        ChatMessage chatMessage = listTmp.get(0);
        bodyJsonToBody(chatMessage);
        return chatMessage;
    }

    /**
     * 获取临时消息 包含当前登录用户以及无loginUid的数据
     */
    public synchronized List<TempChatMessage> getTempChatMessageList(long groupId) {
        // Uses the same uid-or-null scope that deleteTempChatMessage later deletes with. That is
        // why transferFromTempToChatMessage removes exactly the rows it has just read.
        List<TempChatMessage> list = DataSupport.where("groupId = ? and (loginUid = ? or loginUid is null)", String.valueOf(groupId), String.valueOf(BaseCommonUtil.getUid())).order("createDate desc").find(TempChatMessage.class);
        if (list != null && list.size() > 0) {
            for (ChatMessage message : list) {
                bodyJsonToBody(message);
            }
        }
        Collections.reverse(list);
        return list;
    }

    /**
     * 检测某组中是否含有聊天消息
     */
    public synchronized boolean hasChatMsg(long groupId) {
        return DataSupport.isExist(ChatMessage.class, "groupId = ?", String.valueOf(groupId));
    }

    /**
     * 检测助手消息是否不为空
     */
    public synchronized boolean isHasData() {
        return DataSupport.isExist(AssistantMessage.class, "loginUid = ? or loginUid is null", String.valueOf(BaseCommonUtil.getUid()));
    }

    public synchronized boolean hasAssistantErrOwnerId() {
        // ownerId is compared with the string "0". Rows written through insertAssistant or
        // updateAssistant get the current uid as ownerId, so such rows come from other write
        // paths.
        return DataSupport.isExist(AssistantMessage.class, "ownerId = ?", "0");
    }

    /**
     * 验证loginUid为NULL值的数据
     */
    public synchronized boolean isHasLoginUidNull(long groupId) {
        return DataSupport.isExist(ChatMessage.class, "loginUid is null and groupId = ?", String.valueOf(groupId));
    }

    /**
     * 清理掉一个群聊中的所有消息
     */
    public synchronized void clean(long groupId) {
        DataSupport.deleteAll(ChatMessage.class, "groupId = ?", String.valueOf(groupId));
    }

    /**
     * 清理掉所有的助手消息
     */
    public synchronized void deleteAssistantAll() {
        DataSupport.deleteAll(AssistantMessage.class);
    }

    public synchronized void deleteAssistantErrOwnerId() {
        DataSupport.deleteAll(AssistantMessage.class, "ownerId = ?", "0");
    }

    public synchronized void deleteTempChatMessage(long groupId) {
        // Deletes only the current user's rows and the null-loginUid rows of the group, which is
        // the scope getTempChatMessageList reads.
        DataSupport.deleteAll(TempChatMessage.class, "groupId = ? and (loginUid = ? or loginUid is null)", String.valueOf(groupId), String.valueOf(BaseCommonUtil.getUid()));
    }

    /**
     * 判断对象是否存在
     */
    public synchronized boolean existTempChatMessage(TempChatMessage message) {
        // The temporary table uses the same id-matching rule as exist and existAssistant.
        String[] conditions = existJudgeConditions(message);
        return DataSupport.isExist(TempChatMessage.class, conditions);
    }

    /**
     * Being static synchronized, the check-then-create runs under the class lock, so concurrent
     * first calls cannot build two instances.
     */
    public static synchronized ChatMessageDBService getInstance() {
        if (sInstance == null) {
            sInstance = new ChatMessageDBService();
        }

        return sInstance;
    }

    /**
     * 将对象插入数据库
     */
    public synchronized boolean insert(ChatMessage message) {
        // body is serialized first because the database stores bodyJson; a null body leaves any
        // existing bodyJson unchanged.
        bodyToBodyJson(message);
        message.setLoginUid(BaseCommonUtil.getUid());
        // Resets LitePal's stored id so that save() writes a new row instead of updating the row
        // the object may have been loaded from.
        message.assignBaseObjId(0);
        return message.save();
    }

    /**
     * 插入对象到临时表
     */
    public synchronized boolean insertTempMessage(TempChatMessage message) {
        bodyToBodyJson(message);
        message.setLoginUid(BaseCommonUtil.getUid());
        message.assignBaseObjId(0);
        return message.save();
    }

    /**
     * 将对象插入数据库
     */
    public synchronized boolean insertAssistant(AssistantMessage assistantMessage) {
        // Assistant rows are stamped with the current uid as ownerId as well as loginUid, unlike
        // the other two inserts.
        assistantMessage.setOwnerId(BaseCommonUtil.getUid());
        bodyToBodyJson(assistantMessage);
        assistantMessage.setLoginUid(BaseCommonUtil.getUid());
        assistantMessage.assignBaseObjId(0);
        return assistantMessage.save();
    }

    /**
     * 只插入数据库中不存在的对象
     */
    public synchronized List<AssistantMessage> insertAssistantIfNotExisted(List<AssistantMessage> assistantMessageList) {
        // Only the messages actually queued for saving are returned, so callers can tell new
        // records from ones already stored.
        List<AssistantMessage> listForInsert = new ArrayList<>();
        // Maps clientMsgId to serverMsgId for messages accepted so far in this batch. isMapExisted
        // uses it to catch duplicates inside the batch, which the database check cannot see before
        // saveAll runs.
        HashMap<Long, Long> tmpMap = new HashMap<>();
        for (int i = 0; i < assistantMessageList.size(); ++i) {
            AssistantMessage assistantMessage = assistantMessageList.get(i);
            // Set before the check so that every item, including skipped ones, carries the current
            // uid.
            assistantMessage.setLoginUid(BaseCommonUtil.getUid());
            if (!existAssistant(assistantMessage) && !isMapExisted(tmpMap, assistantMessage)) {
                bodyToBodyJson(assistantMessage);
                assistantMessage.assignBaseObjId(0);
                listForInsert.add(assistantMessage);
                tmpMap.put(assistantMessage.getClientMsgId(), assistantMessage.getServerMsgId());
            }
        }
        if (listForInsert.size() > 0) {
            // A single saveAll for the accepted rows; it is skipped when the list is empty.
            DataSupport.saveAll(listForInsert);
        }
        return listForInsert;
    }

    /**
     * 只插入数据库中不存在的对象
     */
    public synchronized List<ChatMessage> insertIfNotExisted(List<ChatMessage> healthAssistantMessageList) {
        // Same batch scheme as insertAssistantIfNotExisted, applied to the ChatMessage table.
        List<ChatMessage> listForInsert = new ArrayList<>();
        HashMap<Long, Long> tmpMap = new HashMap<>();
        for (int i = 0; i < healthAssistantMessageList.size(); ++i) {
            ChatMessage healthAssistantMessage = healthAssistantMessageList.get(i);
            healthAssistantMessage.setLoginUid(BaseCommonUtil.getUid());
            if (!exist(healthAssistantMessage) && !isMapExisted(tmpMap, healthAssistantMessage)) {
                bodyToBodyJson(healthAssistantMessage);
                healthAssistantMessage.assignBaseObjId(0);
                listForInsert.add(healthAssistantMessage);
                tmpMap.put(healthAssistantMessage.getClientMsgId(), healthAssistantMessage.getServerMsgId());
            }
        }
        if (listForInsert.size() > 0) {
            DataSupport.saveAll(listForInsert);
        }
        return listForInsert;
    }

    /**
     * 判断本批次中是否已有相同clientMsgId或serverMsgId的消息
     */
    private boolean isMapExisted(HashMap<Long, Long> tmpMap, ChatMessage healthAssistantMessage) {
        // Mirrors existJudgeConditions: it matches on either id when both are positive, otherwise
        // on clientMsgId, otherwise on serverMsgId. For example, after a message with clientMsgId
        // 5 and serverMsgId 9, any later item with clientMsgId 5 or serverMsgId 9 is treated as a
        // duplicate. containsValue scans the whole map, so each check costs linear time in the
        // batch size.
        try {
            if (healthAssistantMessage.getServerMsgId() > 0 && healthAssistantMessage.getClientMsgId() > 0) {
                if (tmpMap.containsKey(healthAssistantMessage.getClientMsgId()))
                    return true;
                if (tmpMap.containsValue(healthAssistantMessage.getServerMsgId()))
                    return true;
            } else if (healthAssistantMessage.getClientMsgId() > 0) {
                if (tmpMap.containsKey(healthAssistantMessage.getClientMsgId()))
                    return true;
            } else {
                if (tmpMap.containsValue(healthAssistantMessage.getServerMsgId()))
                    return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断该对象是否存在
     */
    public synchronized boolean exist(ChatMessage message) {
        String[] conditions = existJudgeConditions(message);
        return DataSupport.isExist(ChatMessage.class, conditions);
    }

    /**
     * 判断该对象是否存在
     */
    public synchronized boolean existAssistant(AssistantMessage assistantMessage) {
        String[] conditions = existJudgeConditions(assistantMessage);
        return DataSupport.isExist(AssistantMessage.class, conditions);
    }

    /**
     * 更新数据库中的对象
     */
    public synchronized int update(ChatMessage message) {
        return update(message, false);
    }


    /**
     * whereSentTime chooses between the date-limited and the plain conditions of
     * updateJudgeConditions. The value returned is LitePal's count of rows changed, and 0 means
     * nothing matched.
     */
    public synchronized int update(ChatMessage message, boolean whereSentTime) {
        message.setLoginUid(BaseCommonUtil.getUid());
        this.bodyToBodyJson(message);
        return message.updateAll(updateJudgeConditions(message, whereSentTime));
    }

    public synchronized int updateTempMessage(TempChatMessage message, boolean whereSentTime) {
        int result = 0;
        message.setLoginUid(BaseCommonUtil.getUid());
        this.bodyToBodyJson(message);
        try {
            // An exception here is printed and reported as 0 rows updated, which insertOrUpdate
            // maps to result 2.
            result = message.updateAll(updateJudgeConditions(message, whereSentTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public synchronized int updateAssistant(AssistantMessage assistantMessage, boolean whereSentTime) {
        assistantMessage.setOwnerId(BaseCommonUtil.getUid());
        assistantMessage.setLoginUid(BaseCommonUtil.getUid());
        this.bodyToBodyJson(assistantMessage);
        return assistantMessage.updateAll(updateJudgeConditions(assistantMessage, whereSentTime));
    }

    /**
     * 插入或更新对象
     *
     * @param whereSentTime 为true时只更新createDate更早的记录，防止较老的消息覆盖最新的消息
     * @return 0插入成功，-1插入失败，1更新成功，2未更新
     */
    public synchronized int insertOrUpdate(ChatMessage message, boolean whereSentTime) {
        int result = 0;
        // Group messages are converted to assistant records with their chat group's type set to 4
        // first. Messages with messageFormat 1 go to the temporary table only when IMGlobal.TYPE
        // is DOCTOR. Everything else goes to the ChatMessage table.
        if (message.getGroupMessage() == 1) {
            message.getChatGroup().setType(4);
            AssistantMessage assistantMessage = ChatMessageUtil.createAssistantChatMessage(message);
            if (!existAssistant(assistantMessage)) {
                if (insertAssistant(assistantMessage)) {
                    result = 0;
                } else {
                    result = -1;
                }
            } else {
                int tmpResult = updateAssistant(assistantMessage, whereSentTime);
                // With whereSentTime true, a stored row whose createDate is not earlier than the
                // incoming one is left alone. For example, stored 1000 and incoming 900 updates 0
                // rows, so the result is 2.
                result = tmpResult != 0 ? 1 : 2;
            }
        } else if (message.getMessageFormat() == 1 && IMGlobal.TYPE == IMGlobal.DOCTOR) {
            TempChatMessage tempMessage = ChatMessageUtil.createTempChatMessage(message);
            if (!existTempChatMessage(tempMessage)) {
                if (insertTempMessage(tempMessage)) {
                    result = 0;
                } else {
                    result = -1;
                }
            } else {
                int tmpResult = updateTempMessage(tempMessage, whereSentTime);
                result = tmpResult != 0 ? 1 : 2;
            }
        } else {
            result = insertOrUpdateOnlyChatMessage(message, whereSentTime);
        }
        return result;
    }

    /**
     * 插入或更新ChatMessage表中的对象
     *
     * @param whereSentTime 为true时只更新createDate更早的记录，防止较老的消息覆盖最新的消息
     * @return 0插入成功，-1插入失败，1更新成功，2未更新
     */
    public synchronized int insertOrUpdateOnlyChatMessage(ChatMessage message, boolean whereSentTime) {
        int result = 0;
        // Existence is checked first because updateAll never inserts. Without the check a new
        // message would only report 0 rows updated.
        if (exist(message)) {
            int tmpResult = update(message, whereSentTime);
            result = tmpResult != 0 ? 1 : 2;
        } else {
            result = insert(message) ? 0 : -1;
        }
        return result;
    }

    /**
     * 删除消息
     */
    public synchronized void remove(ChatMessage item) {
        item.delete();
    }

    /**
     * 与数据库中ChatMessage的对象转换 bodyJson转成body
     */
    public synchronized void bodyJsonToBody(ChatMessage message) {
        if (!TextUtils.isEmpty(message.getBodyJson())) {
            // The target class depends on both type and groupMessage, so the same JSON decodes
            // differently for group and non-group messages. An empty bodyJson leaves body as it
            // is.
            Class clazz = ChatMessageUtil.getBodyClass(message.getType(), message.getGroupMessage());
            message.setBody(GsonUtil.getGson().fromJson(message.getBodyJson(), clazz));
        }
    }

    /**
     * body转成bodyJson
     */
    public synchronized void bodyToBodyJson(ChatMessage message) {
        if (message.getBody() != null) {
            message.setBodyJson(GsonUtil.getGson().toJson(message.getBody()));
        }
    }

    /**
     * 将临时表中的消息转存到ChatMessage表，并清理临时表
     */
    public synchronized boolean transferFromTempToChatMessage(long groupId) {
        // The list already has decoded bodies and is oldest-first, so rows are copied in time
        // order.
        List<TempChatMessage> list = this.getTempChatMessageList(groupId);
        if (list != null && list.size() > 0) {
            for (TempChatMessage tempChatMessage : list) {
                ChatMessage message = ChatMessageUtil.createChatMessage(tempChatMessage);
                // false disables the createDate limit, so a temporary copy always overwrites a
                // matching chat row. A failed insert does not stop the loop.
                this.insertOrUpdateOnlyChatMessage(message, false);
            }
            // Runs only after every row has been copied, and only when there was something to
            // copy. An empty temporary table returns false and deletes nothing.
            this.deleteTempChatMessage(groupId);
            return true;
        }
        return false;
    }

    /**
     * 根据已有对象的serverMsgId及clientMsgId构造查询条件
     */
    private String[] existJudgeConditions(ChatMessage chatMessage) {
        String[] conditions;
        // LitePal reads element 0 as the where clause and binds the following elements to its ?
        // marks in order. When both ids are positive, a row matching either one counts as the same
        // message. The final branch is taken whenever clientMsgId is not positive, even if
        // serverMsgId is not positive either.
        if (chatMessage.getServerMsgId() > 0 && chatMessage.getClientMsgId() > 0) {
            conditions = new String[4];
            conditions[0] = "(serverMsgId = ? or clientMsgId = ?) and (loginUid = ? or loginUid is null)";
            conditions[1] = String.valueOf(chatMessage.getServerMsgId());
            conditions[2] = String.valueOf(chatMessage.getClientMsgId());
            conditions[3] = String.valueOf(BaseCommonUtil.getUid());
        } else if (chatMessage.getClientMsgId() > 0) {
            conditions = new String[3];
            conditions[0] = "clientMsgId = ? and (loginUid = ? or loginUid is null)";
            conditions[1] = String.valueOf(chatMessage.getClientMsgId());
            conditions[2] = String.valueOf(BaseCommonUtil.getUid());
        } else {
            conditions = new String[3];
            conditions[0] = "serverMsgId = ? and (loginUid = ? or loginUid is null)";
            conditions[1] = String.valueOf(chatMessage.getServerMsgId());
            conditions[2] = String.valueOf(BaseCommonUtil.getUid());
        }
        return conditions;
    }

    /**
     * 构造带createDate限制的更新条件
     */
    private String[] updateJudgeConditions(ChatMessage message) {
        // Delegates with whereSentTime set to true, so the date-limited form is the default.
        return updateJudgeConditions(message, true);
    }

    /**
     * 根据已有对象的serverMsgId及clientMsgId构造更新条件，whereSentTime为true时附加createDate限制
     */
    private String[] updateJudgeConditions(ChatMessage message, boolean whereSentTime) {
        String[] conditions;
        if (whereSentTime) {
            if (message.getServerMsgId() > 0 && message.getClientMsgId() > 0) {
                conditions = new String[5];
                // createDate < ? keeps an older incoming copy from overwriting a newer stored row.
                // The stored row must be strictly earlier, so an equal timestamp is not updated.
                conditions[0] = "(serverMsgId = ? or clientMsgId = ?) and (createDate < ?) and (loginUid = ? or loginUid is null)";
                conditions[1] = String.valueOf(message.getServerMsgId());
                conditions[2] = String.valueOf(message.getClientMsgId());
                conditions[3] = String.valueOf(message.getCreateDate());
                conditions[4] = String.valueOf(BaseCommonUtil.getUid());
            } else if (message.getClientMsgId() > 0) {
                conditions = new String[4];
                conditions[0] = "clientMsgId = ? and createDate < ? and (loginUid = ? or loginUid is null)";
                conditions[1] = String.valueOf(message.getClientMsgId());
                conditions[2] = String.valueOf(message.getCreateDate());
                conditions[3] = String.valueOf(BaseCommonUtil.getUid());
            } else {
                conditions = new String[4];
                conditions[0] = "serverMsgId = ? and createDate < ? and (loginUid = ? or loginUid is null)";
                conditions[1] = String.valueOf(message.getServerMsgId());
                conditions[2] = String.valueOf(message.getCreateDate());
                conditions[3] = String.valueOf(BaseCommonUtil.getUid());
            }
        } else {
            if (message.getServerMsgId() > 0 && message.getClientMsgId() > 0) {
                conditions = new String[4];
                conditions[0] = "(serverMsgId = ? or clientMsgId = ?) and (loginUid = ? or loginUid is null)";
                conditions[1] = String.valueOf(message.getServerMsgId());
                conditions[2] = String.valueOf(message.getClientMsgId());
                conditions[3] = String.valueOf(BaseCommonUtil.getUid());
            } else if (message.getClientMsgId() > 0) {
                conditions = new String[3];
                conditions[0] = "clientMsgId = ? and (loginUid = ? or loginUid is null)";
                conditions[1] = String.valueOf(message.getClientMsgId());
                conditions[2] = String.valueOf(BaseCommonUtil.getUid());
            } else {
                conditions = new String[3];
                conditions[0] = "serverMsgId = ? and (loginUid = ? or loginUid is null)";
                conditions[1] = String.valueOf(message.getServerMsgId());
                conditions[2] = String.valueOf(BaseCommonUtil.getUid());
            }
        }
        return conditions;
    }

    /**
     * 将数据库中的消息置状态成失败流程
     */
    public synchronized void updateSendingToFail() {
        // Moves the current owner's rows from sent state 2 to 3. The next update moves state 4 to
        // 5.
        String[] conditions1 = new String[]{"ownerId = ? and sent = 2", String.valueOf(BaseCommonUtil.getUid())};
        ContentValues values1 = new ContentValues();
        values1.put("sent", 3);
        DataSupport.updateAll(ChatMessage.class, values1, conditions1);

        // Neither target state is a source state of the other update, so the two updates give the
        // same result in either order.
        String[] conditions2 = new String[]{"ownerId = ? and sent = 4", String.valueOf(BaseCommonUtil.getUid())};
        ContentValues values2 = new ContentValues();
        values2.put("sent", 5);
        DataSupport.updateAll(ChatMessage.class, values2, conditions2);
    }
}
