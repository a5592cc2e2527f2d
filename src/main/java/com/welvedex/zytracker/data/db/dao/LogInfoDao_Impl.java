/*
 * Stores LogInfo rows in the tab_Log_info table of a Room database, with writes returned as
 * deferred RxJava Completables and reads returned either as blocking calls or as Flowables that
 * query again when the table changes. The constructor builds one insert adapter, one update
 * adapter, one delete adapter and two shared statements, all on the same database. Each write runs
 * inside a begin, mark-successful, end transaction, so if it throws, the transaction ends without
 * being committed. Reads acquire a RoomSQLiteQuery, find the column indexes by name, and map each
 * cursor row to a LogInfo or a TrackerInfo. The TrackerInfo delete targets tab_tracker_info, which
 * is the only statement here that touches a table other than tab_Log_info.
 */
package com.welvedex.zytracker.data.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.welvedex.zytracker.data.bean.LogInfo;
import com.welvedex.zytracker.data.bean.TrackerInfo;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * No method that returns Completable touches the database when it is called; the Callable inside
 * runs once for each subscription, on whatever thread that subscription executes on.
 */
public final class LogInfoDao_Impl implements LogInfoDao {
    /**
     * This is the single database that every adapter, shared statement and transaction below works
     * against.
     */
    private final RoomDatabase __db;
    /**
     * Matches rows by the _id of the TrackerInfo alone, so no other field of the object affects
     * which row is deleted.
     */
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfTrackerInfo;
    /**
     * Writes use INSERT OR REPLACE, so inserting a row that conflicts with an existing row
     * replaces that row instead of failing.
     */
    private final EntityInsertionAdapter __insertionAdapterOfLogInfo;
    /**
     * A single compiled range-delete statement, reused across calls through acquire and release.
     */
    private final SharedSQLiteStatement __preparedStmtOfDelete;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;
    /**
     * Used for both single and list updates; it matches rows by their current _id.
     */
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfLogInfo;

    class LogInfoInsertionAdapter extends EntityInsertionAdapter<LogInfo> {
        LogInfoInsertionAdapter(RoomDatabase database) {
            super(database);
        }

        public String createQuery() {
            // The placeholders follow the column list in order, 1 through 17. nullif(?, 0) turns a
            // bound _id of 0 into NULL, so an object whose _id is still 0 does not write 0 as its
            // key. For example, _id 0 stores NULL, while _id 7 stores 7.
            return "INSERT OR REPLACE INTO `tab_Log_info`(`id`,`trackId`,`uid`,`isLogin`,`actionType`,`eventName`,`startTime`,`durationTime`,`pageId`,`referrerId`,`netType`,`custom`,`sessionId`,`sourceEventId`,`masterId`,`trackTime`,`_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
        }

        /**
         * Each String field is checked for null first, because a null string cannot be passed to
         * bindString; a null field becomes SQL NULL instead.
         */
        public void bind(SupportSQLiteStatement stmt, LogInfo value) {
            String str = value.id;
            if (str == null) {
                stmt.bindNull(1);
            } else {
                stmt.bindString(1, str);
            }
            str = value.trackId;
            if (str == null) {
                stmt.bindNull(2);
            } else {
                stmt.bindString(2, str);
            }
            str = value.uid;
            if (str == null) {
                stmt.bindNull(3);
            } else {
                stmt.bindString(3, str);
            }
            // The boolean is stored as 1 or 0, and every read below turns it back into a boolean
            // with getInt(...) != 0.
            stmt.bindLong(4, value.isLogin ? 1 : 0);
            str = value.actionType;
            if (str == null) {
                stmt.bindNull(5);
            } else {
                stmt.bindString(5, str);
            }
            str = value.eventName;
            if (str == null) {
                stmt.bindNull(6);
            } else {
                stmt.bindString(6, str);
            }
            stmt.bindLong(7, value.startTime);
            stmt.bindLong(8, value.durationTime);
            str = value.pageId;
            if (str == null) {
                stmt.bindNull(9);
            } else {
                stmt.bindString(9, str);
            }
            str = value.referrerId;
            if (str == null) {
                stmt.bindNull(10);
            } else {
                stmt.bindString(10, str);
            }
            str = value.netType;
            if (str == null) {
                stmt.bindNull(11);
            } else {
                stmt.bindString(11, str);
            }
            str = value.custom;
            if (str == null) {
                stmt.bindNull(12);
            } else {
                stmt.bindString(12, str);
            }
            str = value.sessionId;
            if (str == null) {
                stmt.bindNull(13);
            } else {
                stmt.bindString(13, str);
            }
            str = value.sourceEventId;
            if (str == null) {
                stmt.bindNull(14);
            } else {
                stmt.bindString(14, str);
            }
            str = value.masterId;
            if (str == null) {
                stmt.bindNull(15);
            } else {
                stmt.bindString(15, str);
            }
            // The long fields have no null case and bind directly as integers.
            stmt.bindLong(16, value.trackTime);
            // This value goes through the nullif in the query, so a 0 here is stored as NULL.
            stmt.bindLong(17, value.get_id());
        }
    }

    /**
     * Deletes one tab_tracker_info row for each TrackerInfo passed to handle.
     */
    class TrackerInfoDeletionAdapter extends EntityDeletionOrUpdateAdapter<TrackerInfo> {
        TrackerInfoDeletionAdapter(RoomDatabase database) {
            super(database);
        }

        public String createQuery() {
            return "DELETE FROM `tab_tracker_info` WHERE `_id` = ?";
        }

        public void bind(SupportSQLiteStatement stmt, TrackerInfo value) {
            // The single placeholder is the WHERE _id, so two objects with the same _id delete the
            // same row.
            stmt.bindLong(1, value.get_id());
        }
    }

    class LogInfoUpdateAdapter extends EntityDeletionOrUpdateAdapter<LogInfo> {
        LogInfoUpdateAdapter(RoomDatabase database) {
            super(database);
        }

        public String createQuery() {
            // With OR ABORT, a constraint conflict makes the statement throw, and the enclosing
            // transaction then ends without success. If no row has the given _id, nothing is
            // updated and no error is raised.
            return "UPDATE OR ABORT `tab_Log_info` SET `id` = ?,`trackId` = ?,`uid` = ?,`isLogin` = ?,`actionType` = ?,`eventName` = ?,`startTime` = ?,`durationTime` = ?,`pageId` = ?,`referrerId` = ?,`netType` = ?,`custom` = ?,`sessionId` = ?,`sourceEventId` = ?,`masterId` = ?,`trackTime` = ?,`_id` = ? WHERE `_id` = ?";
        }

        /**
         * Placeholders 1 to 17 bind the new column values in the same order and with the same null
         * handling as the insert adapter.
         */
        public void bind(SupportSQLiteStatement stmt, LogInfo value) {
            String str = value.id;
            if (str == null) {
                stmt.bindNull(1);
            } else {
                stmt.bindString(1, str);
            }
            str = value.trackId;
            if (str == null) {
                stmt.bindNull(2);
            } else {
                stmt.bindString(2, str);
            }
            str = value.uid;
            if (str == null) {
                stmt.bindNull(3);
            } else {
                stmt.bindString(3, str);
            }
            stmt.bindLong(4, value.isLogin ? 1 : 0);
            str = value.actionType;
            if (str == null) {
                stmt.bindNull(5);
            } else {
                stmt.bindString(5, str);
            }
            str = value.eventName;
            if (str == null) {
                stmt.bindNull(6);
            } else {
                stmt.bindString(6, str);
            }
            stmt.bindLong(7, value.startTime);
            stmt.bindLong(8, value.durationTime);
            str = value.pageId;
            if (str == null) {
                stmt.bindNull(9);
            } else {
                stmt.bindString(9, str);
            }
            str = value.referrerId;
            if (str == null) {
                stmt.bindNull(10);
            } else {
                stmt.bindString(10, str);
            }
            str = value.netType;
            if (str == null) {
                stmt.bindNull(11);
            } else {
                stmt.bindString(11, str);
            }
            str = value.custom;
            if (str == null) {
                stmt.bindNull(12);
            } else {
                stmt.bindString(12, str);
            }
            str = value.sessionId;
            if (str == null) {
                stmt.bindNull(13);
            } else {
                stmt.bindString(13, str);
            }
            str = value.sourceEventId;
            if (str == null) {
                stmt.bindNull(14);
            } else {
                stmt.bindString(14, str);
            }
            str = value.masterId;
            if (str == null) {
                stmt.bindNull(15);
            } else {
                stmt.bindString(15, str);
            }
            stmt.bindLong(16, value.trackTime);
            stmt.bindLong(17, value.get_id());
            // Placeholder 18 is the WHERE key. It is bound from the same get_id() as placeholder
            // 17, so the row's _id never changes. For example, _id 42 produces SET _id = 42 WHERE
            // _id = 42.
            stmt.bindLong(18, value.get_id());
        }
    }

    /**
     * The two placeholders are the lower and upper _id bounds, bound on each use after the
     * statement is acquired.
     */
    class DeleteRangeStatement extends SharedSQLiteStatement {
        DeleteRangeStatement(RoomDatabase database) {
            super(database);
        }

        public String createQuery() {
            // Both bounds are inclusive. With start 5 and end 8, rows 5, 6, 7 and 8 are removed.
            // When start is greater than end, no row matches.
            return "delete from tab_Log_info where _id >= ? and _id<= ?";
        }
    }

    class DeleteAllStatement extends SharedSQLiteStatement {
        DeleteAllStatement(RoomDatabase database) {
            super(database);
        }

        public String createQuery() {
            // There is no WHERE clause, so every row of tab_Log_info is removed, but the table
            // itself stays.
            return "delete from tab_Log_info";
        }
    }

    /**
     * Runs the shared delete-all statement inside a transaction. The release happens in finally,
     * so the statement is returned for reuse even when the delete throws.
     */
    class DeleteAllCallable implements Callable<Void> {
        DeleteAllCallable() {
        }

        public Void call() throws Exception {
            SupportSQLiteStatement _stmt = LogInfoDao_Impl.this.__preparedStmtOfDeleteAll.acquire();
            LogInfoDao_Impl.this.__db.beginTransaction();
            try {
                // The count of affected rows returned here is discarded; callers learn only
                // whether the Completable completes or fails.
                _stmt.executeUpdateDelete();
                LogInfoDao_Impl.this.__db.setTransactionSuccessful();
                return null;
            } finally {
                LogInfoDao_Impl.this.__db.endTransaction();
                LogInfoDao_Impl.this.__preparedStmtOfDeleteAll.release(_stmt);
            }
        }
    }

    /**
     * Each of the five write helpers is bound to the same database passed in here. None of them
     * runs SQL until a write method's Completable is subscribed.
     */
    public LogInfoDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfLogInfo = new LogInfoInsertionAdapter(__db);
        this.__deletionAdapterOfTrackerInfo = new TrackerInfoDeletionAdapter(__db);
        this.__updateAdapterOfLogInfo = new LogInfoUpdateAdapter(__db);
        this.__preparedStmtOfDelete = new DeleteRangeStatement(__db);
        this.__preparedStmtOfDeleteAll = new DeleteAllStatement(__db);
    }

    /**
     * Inserts or replaces one row when subscribed. Because of the nullif on _id, an object with
     * _id 0 does not write 0 as its key.
     */
    public Completable insert(final LogInfo trackerInfo) {
        return Completable.fromCallable(new Callable<Void>() {
            public Void call() throws Exception {
                LogInfoDao_Impl.this.__db.beginTransaction();
                try {
                    // If this throws, setTransactionSuccessful is skipped, and the endTransaction
                    // in finally closes the transaction without committing.
                    LogInfoDao_Impl.this.__insertionAdapterOfLogInfo.insert(trackerInfo);
                    LogInfoDao_Impl.this.__db.setTransactionSuccessful();
                    return null;
                } finally {
                    LogInfoDao_Impl.this.__db.endTransaction();
                }
            }
        });
    }

    /**
     * The whole list is inserted in one transaction, so a failure on any element leaves none of
     * them committed. An empty list commits an empty transaction.
     */
    public Completable insertList(final List<? extends LogInfo> list) {
        return Completable.fromCallable(new Callable<Void>() {
            public Void call() throws Exception {
                LogInfoDao_Impl.this.__db.beginTransaction();
                try {
                    LogInfoDao_Impl.this.__insertionAdapterOfLogInfo.insert(list);
                    LogInfoDao_Impl.this.__db.setTransactionSuccessful();
                    return null;
                } finally {
                    LogInfoDao_Impl.this.__db.endTransaction();
                }
            }
        });
    }

    /**
     * Removes the row in tab_tracker_info whose _id matches the given object.
     */
    public Completable delete(final TrackerInfo trackerInfo) {
        return Completable.fromCallable(new Callable<Void>() {
            public Void call() throws Exception {
                LogInfoDao_Impl.this.__db.beginTransaction();
                try {
                    LogInfoDao_Impl.this.__deletionAdapterOfTrackerInfo.handle(trackerInfo);
                    LogInfoDao_Impl.this.__db.setTransactionSuccessful();
                    return null;
                } finally {
                    LogInfoDao_Impl.this.__db.endTransaction();
                }
            }
        });
    }

    /**
     * Deferred like the other writes; the delete runs only when the returned Completable is
     * subscribed.
     */
    public Completable deleteAll() {
        return Completable.fromCallable(new DeleteAllCallable());
    }

    /**
     * Removes every tab_Log_info row whose _id lies between start and end inclusive, once the
     * Completable is subscribed.
     */
    public Completable delete(final long start, final long end) {
        return Completable.fromCallable(new Callable<Void>() {
            public Void call() throws Exception {
                SupportSQLiteStatement _stmt = LogInfoDao_Impl.this.__preparedStmtOfDelete.acquire();
                // The bounds are bound before the transaction begins. Because the statement is
                // shared, the release in finally is required so that later calls can acquire it
                // again.
                _stmt.bindLong(1, start);
                _stmt.bindLong(2, end);
                LogInfoDao_Impl.this.__db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    LogInfoDao_Impl.this.__db.setTransactionSuccessful();
                    return null;
                } finally {
                    LogInfoDao_Impl.this.__db.endTransaction();
                    LogInfoDao_Impl.this.__preparedStmtOfDelete.release(_stmt);
                }
            }
        });
    }

    /**
     * Updates one row matched by the object's _id. A missing row is not an error.
     */
    public Completable update(final LogInfo logInfo) {
        return Completable.fromCallable(new Callable<Void>() {
            public Void call() throws Exception {
                LogInfoDao_Impl.this.__db.beginTransaction();
                try {
                    LogInfoDao_Impl.this.__updateAdapterOfLogInfo.handle(logInfo);
                    LogInfoDao_Impl.this.__db.setTransactionSuccessful();
                    return null;
                } finally {
                    LogInfoDao_Impl.this.__db.endTransaction();
                }
            }
        });
    }

    /**
     * handleMultiple runs the update once per element inside one transaction, so a conflict on any
     * element leaves none of the list's updates committed. Elements with no matching _id change
     * nothing.
     */
    public Completable update(final List<? extends LogInfo> list) {
        return Completable.fromCallable(new Callable<Void>() {
            public Void call() throws Exception {
                LogInfoDao_Impl.this.__db.beginTransaction();
                try {
                    LogInfoDao_Impl.this.__updateAdapterOfLogInfo.handleMultiple(list);
                    LogInfoDao_Impl.this.__db.setTransactionSuccessful();
                    return null;
                } finally {
                    LogInfoDao_Impl.this.__db.endTransaction();
                }
            }
        });
    }

    /**
     * Runs synchronously on the caller's thread and returns the number of rows in tab_Log_info.
     */
    public int getCount() {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM tab_Log_info", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false);
        try {
            // Defaults to 0, so a cursor with no first row yields 0 rather than an error.
            int i = 0;
            if (_cursor.moveToFirst()) {
                i = _cursor.getInt(0);
            }
            return i;
        } finally {
            // The cursor is closed and the query released in finally, so they are freed even if
            // reading the count throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns at most fromId rows, newest _id first, as a one-time snapshot that does not observe
     * later changes.
     */
    public List<LogInfo> getEventList(int fromId) {
        // The bound int is the LIMIT. With _id values 1 to 10 and a value of 3, the rows returned
        // are 10, 9 and 8. A value of 0 returns an empty list.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from tab_Log_info order by _id desc limit ? ", 1);
        _statement.bindLong(1, (long) fromId);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false);
        try {
            // Column indexes are looked up by name once, before the loop. getColumnIndexOrThrow
            // throws if the table has no such column, so a renamed column fails here instead of
            // reading the wrong field.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "trackId");
            int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            int _cursorIndexOfIsLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "isLogin");
            int _cursorIndexOfActionType = CursorUtil.getColumnIndexOrThrow(_cursor, "actionType");
            int _cursorIndexOfEventName = CursorUtil.getColumnIndexOrThrow(_cursor, "eventName");
            int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
            int _cursorIndexOfDurationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "durationTime");
            int _cursorIndexOfPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "pageId");
            int _cursorIndexOfReferrerId = CursorUtil.getColumnIndexOrThrow(_cursor, "referrerId");
            int _cursorIndexOfNetType = CursorUtil.getColumnIndexOrThrow(_cursor, "netType");
            int _cursorIndexOfCustom = CursorUtil.getColumnIndexOrThrow(_cursor, "custom");
            int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionId");
            int _cursorIndexOfSourceEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceEventId");
            int _cursorIndexOfMasterId = CursorUtil.getColumnIndexOrThrow(_cursor, "masterId");
            int _cursorIndexOfTrackTime = CursorUtil.getColumnIndexOrThrow(_cursor, "trackTime");
            int _cursorIndexOf_id = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            // The list is sized to the cursor's row count, which is never more than the limit.
            List<LogInfo> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                String _tmpTrackId = _cursor.getString(_cursorIndexOfTrackId);
                String _tmpUid = _cursor.getString(_cursorIndexOfUid);
                boolean _tmpIsLogin = _cursor.getInt(_cursorIndexOfIsLogin) != 0;
                String _tmpActionType = _cursor.getString(_cursorIndexOfActionType);
                String _tmpEventName = _cursor.getString(_cursorIndexOfEventName);
                long _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
                long _tmpDurationTime = _cursor.getLong(_cursorIndexOfDurationTime);
                String _tmpPageId = _cursor.getString(_cursorIndexOfPageId);
                String _tmpReferrerId = _cursor.getString(_cursorIndexOfReferrerId);
                String _tmpNetType = _cursor.getString(_cursorIndexOfNetType);
                String _tmpCustom = _cursor.getString(_cursorIndexOfCustom);
                // The LogInfo constructor takes neither id nor _id, so both are set on the object
                // after it is built.
                LogInfo _item = new LogInfo(_tmpTrackId, _tmpUid, _tmpIsLogin, _tmpActionType, _tmpEventName, _tmpStartTime, _tmpDurationTime, _tmpPageId, _tmpReferrerId, _tmpNetType, _tmpCustom, _cursor.getString(_cursorIndexOfSessionId), _cursor.getString(_cursorIndexOfSourceEventId), _cursor.getString(_cursorIndexOfMasterId), _cursor.getLong(_cursorIndexOfTrackTime));
                _item.id = _cursor.getString(_cursorIndexOfId);
                _item.set_id(_cursor.getLong(_cursorIndexOf_id));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Emits the TrackerInfo built from the tab_Log_info row whose _id equals fromId, and reads
     * again each time that table changes.
     */
    public Flowable<TrackerInfo> getEvent(int fromId) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from tab_Log_info where _id=?", 1);
        // The int is widened to long when bound. The statement is bound once here and reused on
        // every re-query, so every emission looks up the same _id.
        _statement.bindLong(1, (long) fromId);
        // RxRoom.createFlowable watches the listed table and runs call again whenever the table is
        // invalidated by a write.
        return RxRoom.createFlowable(this.__db, false, new String[]{"tab_Log_info"}, new Callable<TrackerInfo>() {
            // The query is shared by every run of call, so it is released only when this Callable
            // is finalized, not after each query.
            protected void finalize() {
                _statement.release();
            }

            public TrackerInfo call() throws Exception {
                Cursor _cursor = DBUtil.query(LogInfoDao_Impl.this.__db, _statement, false);
                try {
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "trackId");
                    int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
                    int _cursorIndexOfIsLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "isLogin");
                    int _cursorIndexOfActionType = CursorUtil.getColumnIndexOrThrow(_cursor, "actionType");
                    int _cursorIndexOfEventName = CursorUtil.getColumnIndexOrThrow(_cursor, "eventName");
                    int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
                    int _cursorIndexOfDurationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "durationTime");
                    int _cursorIndexOfPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "pageId");
                    int _cursorIndexOfReferrerId = CursorUtil.getColumnIndexOrThrow(_cursor, "referrerId");
                    int _cursorIndexOfNetType = CursorUtil.getColumnIndexOrThrow(_cursor, "netType");
                    int _cursorIndexOfCustom = CursorUtil.getColumnIndexOrThrow(_cursor, "custom");
                    int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionId");
                    int _cursorIndexOfSourceEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceEventId");
                    int _cursorIndexOfMasterId = CursorUtil.getColumnIndexOrThrow(_cursor, "masterId");
                    int _cursorIndexOfTrackTime = CursorUtil.getColumnIndexOrThrow(_cursor, "trackTime");
                    int _cursorIndexOf_id = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                    // Stays null when no row has the requested _id; only the first row is read
                    // otherwise.
                    TrackerInfo _result = null;
                    if (_cursor.moveToFirst()) {
                        // TrackerInfo is built from the same columns as LogInfo, with one extra
                        // constructor argument that is always passed as null; id and _id are set
                        // afterwards.
                        TrackerInfo _item = new TrackerInfo(_cursor.getString(_cursorIndexOfTrackId), _cursor.getString(_cursorIndexOfUid), _cursor.getInt(_cursorIndexOfIsLogin) != 0, _cursor.getString(_cursorIndexOfActionType), _cursor.getString(_cursorIndexOfEventName), _cursor.getLong(_cursorIndexOfStartTime), _cursor.getLong(_cursorIndexOfDurationTime), _cursor.getString(_cursorIndexOfPageId), _cursor.getString(_cursorIndexOfReferrerId), _cursor.getString(_cursorIndexOfNetType), _cursor.getString(_cursorIndexOfCustom), _cursor.getString(_cursorIndexOfSessionId), _cursor.getString(_cursorIndexOfSourceEventId), _cursor.getString(_cursorIndexOfMasterId), _cursor.getLong(_cursorIndexOfTrackTime), null);
                        _item.id = _cursor.getString(_cursorIndexOfId);
                        _item.set_id(_cursor.getLong(_cursorIndexOf_id));
                        _result = _item;
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed here, because the statement must survive for the
                    // next invalidation.
                    _cursor.close();
                }
            }
        });
    }

    /**
     * Emits every tab_Log_info row as a TrackerInfo list, and emits a fresh list after each change
     * to the table.
     */
    public Flowable<List<TrackerInfo>> getAllEvent() {
        // Without ORDER BY, the SQL leaves the row order unspecified. Unlike getEventList, this
        // list has no limit.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from tab_Log_info", 0);
        return RxRoom.createFlowable(this.__db, false, new String[]{"tab_Log_info"}, new Callable<List<TrackerInfo>>() {
            protected void finalize() {
                _statement.release();
            }

            public List<TrackerInfo> call() throws Exception {
                Cursor _cursor = DBUtil.query(LogInfoDao_Impl.this.__db, _statement, false);
                try {
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "trackId");
                    int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
                    int _cursorIndexOfIsLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "isLogin");
                    int _cursorIndexOfActionType = CursorUtil.getColumnIndexOrThrow(_cursor, "actionType");
                    int _cursorIndexOfEventName = CursorUtil.getColumnIndexOrThrow(_cursor, "eventName");
                    int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
                    int _cursorIndexOfDurationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "durationTime");
                    int _cursorIndexOfPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "pageId");
                    int _cursorIndexOfReferrerId = CursorUtil.getColumnIndexOrThrow(_cursor, "referrerId");
                    int _cursorIndexOfNetType = CursorUtil.getColumnIndexOrThrow(_cursor, "netType");
                    int _cursorIndexOfCustom = CursorUtil.getColumnIndexOrThrow(_cursor, "custom");
                    int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionId");
                    int _cursorIndexOfSourceEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceEventId");
                    int _cursorIndexOfMasterId = CursorUtil.getColumnIndexOrThrow(_cursor, "masterId");
                    int _cursorIndexOfTrackTime = CursorUtil.getColumnIndexOrThrow(_cursor, "trackTime");
                    int _cursorIndexOf_id = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                    // Each run builds a new list, so a list already emitted is not modified by
                    // later re-queries.
                    List<TrackerInfo> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        // Rows are mapped the same way as in getEvent, with the extra constructor
                        // argument passed as null and id and _id set after construction.
                        TrackerInfo _item = new TrackerInfo(_cursor.getString(_cursorIndexOfTrackId), _cursor.getString(_cursorIndexOfUid), _cursor.getInt(_cursorIndexOfIsLogin) != 0, _cursor.getString(_cursorIndexOfActionType), _cursor.getString(_cursorIndexOfEventName), _cursor.getLong(_cursorIndexOfStartTime), _cursor.getLong(_cursorIndexOfDurationTime), _cursor.getString(_cursorIndexOfPageId), _cursor.getString(_cursorIndexOfReferrerId), _cursor.getString(_cursorIndexOfNetType), _cursor.getString(_cursorIndexOfCustom), _cursor.getString(_cursorIndexOfSessionId), _cursor.getString(_cursorIndexOfSourceEventId), _cursor.getString(_cursorIndexOfMasterId), _cursor.getLong(_cursorIndexOfTrackTime), null);
                        _item.id = _cursor.getString(_cursorIndexOfId);
                        _item.set_id(_cursor.getLong(_cursorIndexOf_id));
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        });
    }
}
