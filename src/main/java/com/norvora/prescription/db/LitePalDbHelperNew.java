/*
 * Points LitePal at a database named prescription_db, version 2, whose tables come from the
 * message, group, user, key-value, log and stored-data model classes registered below. dbSet must
 * run before LitePal reads or writes these models, because LitePal.use is what makes this database
 * current.
 */
package com.norvora.prescription.db;

import android.content.Context;

import com.welletix.im.aidl.AssistantMessage;
import com.welletix.im.aidl.ChatGroup;
import com.welletix.im.aidl.ChatMessage;
import com.welletix.im.aidl.TempChatMessage;
import com.welletix.im.model.UserInfo;
import com.welletix.jkyslog.model.LogInfo;
import com.welletix.open.model.KeyValue;
import com.welletix.sailerxwalkview.dbservice.SailerInternetDrugStoreSQLData;
import com.welletix.sailerxwalkview.dbservice.SailerSQLData;
import com.welletix.sailerxwalkview.dbservice.SailerSocialSQLData;

import org.litepal.LitePal;
import org.litepal.LitePalDB;

public class LitePalDbHelperNew {
    public static void dbSet(Context context) {
        // LitePal compares this version with the one stored on the device and upgrades the tables
        // when it is higher, so raise it after changing any registered class.
        LitePalDB litePalDB = new LitePalDB("prescription_db", 2);
        litePalDB.addClassName(ChatMessage.class.getName());
        litePalDB.addClassName(TempChatMessage.class.getName());
        litePalDB.addClassName(ChatGroup.class.getName());
        litePalDB.addClassName(UserInfo.class.getName());
        litePalDB.addClassName(KeyValue.class.getName());
        litePalDB.addClassName(LogInfo.class.getName());
        litePalDB.addClassName(AssistantMessage.class.getName());
        litePalDB.addClassName(SailerSQLData.class.getName());
        litePalDB.addClassName(SailerSocialSQLData.class.getName());
        litePalDB.addClassName(SailerInternetDrugStoreSQLData.class.getName());
        LitePal.use(litePalDB);

    }
}
