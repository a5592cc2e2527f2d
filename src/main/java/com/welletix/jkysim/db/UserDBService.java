/*
 * Keeps users in the UserInfo table keyed by uid through LitePal, inserting a new row or
 * overwriting the existing one. Access goes through a lazily created singleton whose synchronized
 * methods run one at a time on that instance.
 */
package com.welletix.jkysim.db;

import com.welletix.im.model.UserInfo;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Chat participants seen so far (UserInfo table), by uid.
 */
public class UserDBService {
    private static UserDBService sInstance;

    public static synchronized UserDBService getInstance() {
        if (sInstance == null) {
            sInstance = new UserDBService();
        }
        return sInstance;
    }

    public synchronized UserInfo findUserByUid(Long uid) {
        List<UserInfo> list = DataSupport.where("uid = ?", String.valueOf(uid)).limit(1).find(UserInfo.class);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /**
     * Rows whose uid already exists are overwritten with updateAll; otherwise assignBaseObjId(0)
     * makes save insert a new row, even for an object that was loaded from the table.
     */
    public synchronized void insertOrUpdate(UserInfo userInfo) {
        String uid = String.valueOf(userInfo.getUid());
        if (DataSupport.isExist(UserInfo.class, "uid = ?", uid)) {
            userInfo.updateAll("uid = ?", uid);
        } else {
            userInfo.assignBaseObjId(0);
            userInfo.save();
        }
    }
}
