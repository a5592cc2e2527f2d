/*
 * Stores and reads tracking events in the SQLite table tab_tracker_info through Room. Each write
 * returns a lazy RxJava Completable that runs one database transaction when it is subscribed.
 * getAllEvent and getEvent return Flowables that query again whenever the table changes;
 * getEventList and getCount block the calling thread. Insert and update bind the same 18 columns
 * in the same order. The three reads that return rows rebuild each TrackerInfo with the
 * 16-argument constructor and then set id and _id. The adapters and shared statements are built
 * once in the constructor and reused by every call, so each acquire must be matched by a release.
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

import com.welvedex.zytracker.data.bean.TrackerInfo;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TrackerInfoDao_Impl implements TrackerInfoDao {
  // Database that every adapter, shared statement and query in this class runs against; it also
  // gives the transaction boundaries used by the write methods.
  private final RoomDatabase __db;

  // Built once and used by both insert and insertList, so the single-item path and the list path
  // bind columns in exactly the same way.
  private final EntityInsertionAdapter __insertionAdapterOfTrackerInfo;

  // Deletes by primary key only: of the entity passed to delete(TrackerInfo), only _id is read.
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfTrackerInfo;

  // Rewrites every column of the row whose _id matches the entity; it is shared by
  // update(TrackerInfo) and update(List).
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfTrackerInfo;

  // Reusable range delete; acquire and release happen in delete(long, long).
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  // Reusable statement that clears the whole table; used only by deleteAll.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Builds every adapter and shared statement up front against the given database, so later calls
  // only bind values and execute.
  public TrackerInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTrackerInfo = new EntityInsertionAdapter<TrackerInfo>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that a row clashing on a unique key, such as an existing _id, is
        // overwritten rather than causing a failure. The last placeholder is wrapped in nullif, so
        // an entity whose _id is 0 inserts NULL for _id, while an _id of 7 is stored as 7.
        return "INSERT OR REPLACE INTO `tab_tracker_info`(`id`,`trackId`,`uid`,`isLogin`,`actionType`,`eventName`,`startTime`,`durationTime`,`pageId`,`referrerId`,`netType`,`custom`,`sessionId`,`sourceEventId`,`masterId`,`trackTime`,`channel`,`_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrackerInfo value) {
        // Placeholders 1 to 18 follow the column order of the INSERT text; moving a column in the
        // SQL without moving its bind here would write values into the wrong columns. Nullable
        // strings bind SQL NULL instead of calling bindString with null.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        if (value.trackId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.trackId);
        }
        if (value.uid == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.uid);
        }
        // SQLite has no boolean type, so isLogin is stored as 1 or 0. The reads turn any non-zero
        // value back into true.
        final int _tmp;
        _tmp = value.isLogin ? 1 : 0;
        stmt.bindLong(4, _tmp);
        if (value.actionType == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.actionType);
        }
        if (value.eventName == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.eventName);
        }
        // Primitive long fields can't be null, so they are bound directly without a null check.
        stmt.bindLong(7, value.startTime);
        stmt.bindLong(8, value.durationTime);
        if (value.pageId == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.pageId);
        }
        if (value.referrerId == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.referrerId);
        }
        if (value.netType == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.netType);
        }
        if (value.custom == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.custom);
        }
        if (value.sessionId == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.sessionId);
        }
        if (value.sourceEventId == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.sourceEventId);
        }
        if (value.masterId == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.masterId);
        }
        stmt.bindLong(16, value.trackTime);
        if (value.channel == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.channel);
        }
        // Feeds nullif(?, 0) in the INSERT, so a zero here leaves the key to the database instead
        // of storing 0.
        stmt.bindLong(18, value.get_id());
      }
    };
    this.__deletionAdapterOfTrackerInfo = new EntityDeletionOrUpdateAdapter<TrackerInfo>(__db) {
      @Override
      public String createQuery() {
        // Matches on _id alone. An entity whose _id is not in the table deletes nothing and raises
        // no error.
        return "DELETE FROM `tab_tracker_info` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrackerInfo value) {
        // Only the key is bound; the other fields of the entity play no part in the delete.
        stmt.bindLong(1, value.get_id());
      }
    };
    this.__updateAdapterOfTrackerInfo = new EntityDeletionOrUpdateAdapter<TrackerInfo>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation fail the statement; the enclosing transaction is
        // then rolled back. _id appears both in SET and in WHERE, so the row keeps its own key. An
        // entity with no matching _id changes nothing.
        return "UPDATE OR ABORT `tab_tracker_info` SET `id` = ?,`trackId` = ?,`uid` = ?,`isLogin` = ?,`actionType` = ?,`eventName` = ?,`startTime` = ?,`durationTime` = ?,`pageId` = ?,`referrerId` = ?,`netType` = ?,`custom` = ?,`sessionId` = ?,`sourceEventId` = ?,`masterId` = ?,`trackTime` = ?,`channel` = ?,`_id` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrackerInfo value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        if (value.trackId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.trackId);
        }
        if (value.uid == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.uid);
        }
        final int _tmp;
        _tmp = value.isLogin ? 1 : 0;
        stmt.bindLong(4, _tmp);
        if (value.actionType == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.actionType);
        }
        if (value.eventName == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.eventName);
        }
        stmt.bindLong(7, value.startTime);
        stmt.bindLong(8, value.durationTime);
        if (value.pageId == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.pageId);
        }
        if (value.referrerId == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.referrerId);
        }
        if (value.netType == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.netType);
        }
        if (value.custom == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.custom);
        }
        if (value.sessionId == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.sessionId);
        }
        if (value.sourceEventId == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.sourceEventId);
        }
        if (value.masterId == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.masterId);
        }
        stmt.bindLong(16, value.trackTime);
        if (value.channel == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.channel);
        }
        // Position 18 fills SET `_id` = ? and position 19 fills WHERE `_id` = ?. Both take the
        // same value, so the update finds the row by its key and leaves that key unchanged.
        stmt.bindLong(18, value.get_id());
        stmt.bindLong(19, value.get_id());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Both bounds are inclusive: startID 5 and endID 8 remove rows with _id 5, 6, 7 and 8. If
        // startID is greater than endID, no row matches and nothing is deleted.
        final String _query = "delete from tab_tracker_info where _id >= ? and _id<= ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so it removes every row but leaves the table itself in place.
        final String _query = "delete from tab_tracker_info";
        return _query;
      }
    };
  }

  // Nothing touches the database until the Completable is subscribed, and each new subscription
  // runs the insert again.
  @Override
  public Completable insert(final TrackerInfo trackerInfo) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // If the insert throws, setTransactionSuccessful is never reached. endTransaction then
        // rolls back, and the exception reaches the subscriber as onError.
        __db.beginTransaction();
        try {
          __insertionAdapterOfTrackerInfo.insert(trackerInfo);
          // Marks the work to be committed; the commit itself happens in endTransaction inside
          // finally.
          __db.setTransactionSuccessful();
          return null;
        } finally {
          // Runs on both success and failure, so a transaction opened on the database is never
          // left open.
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable delete(final TrackerInfo trackerInfo) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // handle returns the number of deleted rows, but that count is discarded; the
          // Completable only signals completion or error.
          __deletionAdapterOfTrackerInfo.handle(trackerInfo);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable update(final TrackerInfo trackerInfo) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // The count of updated rows is discarded, so an update that matched no row still
          // completes normally.
          __updateAdapterOfTrackerInfo.handle(trackerInfo);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable insertList(final List<? extends TrackerInfo> trackerInfo) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // Every item of the list is inserted inside one transaction. A failure on any item rolls
          // back all of them. An empty list inserts nothing and commits an empty transaction.
          __insertionAdapterOfTrackerInfo.insert(trackerInfo);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable delete(final long startID, final long endID) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The shared statement is acquired and its two bounds are bound before the transaction
        // begins. Position 1 is the lower bound and position 2 the upper bound of the inclusive
        // range.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, startID);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, endID);
        // Only the execute step is inside the transaction; a failure during execution rolls back
        // and still reaches the finally block.
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          // Release comes after endTransaction, so the statement is handed back for reuse only
          // once the transaction is closed, on both the success and the failure path.
          __preparedStmtOfDelete.release(_stmt);
        }
      }
    });
  }

  @Override
  public Completable deleteAll() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // Same acquire, execute, end and release order as the range delete, but with no bound
        // arguments.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    });
  }

  @Override
  public Completable update(final List<? extends TrackerInfo> trackerInfo) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // All entities are updated in one transaction, so either every matching row changes or
          // none does. An empty list changes nothing.
          __updateAdapterOfTrackerInfo.handleMultiple(trackerInfo);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Flowable<List<TrackerInfo>> getAllEvent() {
    // Has no ORDER BY, so the order of the rows is whatever SQLite returns.
    final String _sql = "select * from tab_tracker_info";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // RxRoom watches the table named in this array and runs the callable again whenever the table
    // is invalidated. Because of that, the Flowable emits a fresh list after inserts, updates and
    // deletes done through Room. The false argument means the query is not wrapped in a
    // transaction.
    return RxRoom.createFlowable(__db, false, new String[] {"tab_tracker_info"}, new Callable<List<TrackerInfo>>() {
      @Override
      public void finalize() {
        _statement.release();
      }

      @Override
      public List<TrackerInfo> call() throws Exception {
        // Each run opens a new cursor on the same bound statement and closes it in finally, so no
        // cursor outlives a single emission.
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // Columns are looked up by name rather than by position, so a change in the order of the
          // `select *` columns does not break the mapping. A column that is missing throws instead
          // of reading the wrong data.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "trackId");
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfIsLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "isLogin");
          final int _cursorIndexOfActionType = CursorUtil.getColumnIndexOrThrow(_cursor, "actionType");
          final int _cursorIndexOfEventName = CursorUtil.getColumnIndexOrThrow(_cursor, "eventName");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
          final int _cursorIndexOfDurationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "durationTime");
          final int _cursorIndexOfPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "pageId");
          final int _cursorIndexOfReferrerId = CursorUtil.getColumnIndexOrThrow(_cursor, "referrerId");
          final int _cursorIndexOfNetType = CursorUtil.getColumnIndexOrThrow(_cursor, "netType");
          final int _cursorIndexOfCustom = CursorUtil.getColumnIndexOrThrow(_cursor, "custom");
          final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionId");
          final int _cursorIndexOfSourceEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceEventId");
          final int _cursorIndexOfMasterId = CursorUtil.getColumnIndexOrThrow(_cursor, "masterId");
          final int _cursorIndexOfTrackTime = CursorUtil.getColumnIndexOrThrow(_cursor, "trackTime");
          final int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "channel");
          final int _cursorIndexOf_id = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          // The list is sized to the row count in advance; an empty table gives an empty list, not
          // null.
          final List<TrackerInfo> _result = new ArrayList<TrackerInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TrackerInfo _item;
            final String _tmpTrackId;
            _tmpTrackId = _cursor.getString(_cursorIndexOfTrackId);
            final String _tmpUid;
            _tmpUid = _cursor.getString(_cursorIndexOfUid);
            final boolean _tmpIsLogin;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsLogin);
            // Any non-zero value counts as logged in, so a stored 1 or 2 both read back as true.
            _tmpIsLogin = _tmp != 0;
            final String _tmpActionType;
            _tmpActionType = _cursor.getString(_cursorIndexOfActionType);
            final String _tmpEventName;
            _tmpEventName = _cursor.getString(_cursorIndexOfEventName);
            final long _tmpStartTime;
            _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
            final long _tmpDurationTime;
            _tmpDurationTime = _cursor.getLong(_cursorIndexOfDurationTime);
            final String _tmpPageId;
            _tmpPageId = _cursor.getString(_cursorIndexOfPageId);
            final String _tmpReferrerId;
            _tmpReferrerId = _cursor.getString(_cursorIndexOfReferrerId);
            final String _tmpNetType;
            _tmpNetType = _cursor.getString(_cursorIndexOfNetType);
            final String _tmpCustom;
            _tmpCustom = _cursor.getString(_cursorIndexOfCustom);
            final String _tmpSessionId;
            _tmpSessionId = _cursor.getString(_cursorIndexOfSessionId);
            final String _tmpSourceEventId;
            _tmpSourceEventId = _cursor.getString(_cursorIndexOfSourceEventId);
            final String _tmpMasterId;
            _tmpMasterId = _cursor.getString(_cursorIndexOfMasterId);
            final long _tmpTrackTime;
            _tmpTrackTime = _cursor.getLong(_cursorIndexOfTrackTime);
            final String _tmpChannel;
            _tmpChannel = _cursor.getString(_cursorIndexOfChannel);
            // The constructor takes 16 values and leaves out id and _id, so those two are read
            // separately and set on the object after it is built.
            _item = new TrackerInfo(_tmpTrackId,_tmpUid,_tmpIsLogin,_tmpActionType,_tmpEventName,_tmpStartTime,_tmpDurationTime,_tmpPageId,_tmpReferrerId,_tmpNetType,_tmpCustom,_tmpSessionId,_tmpSourceEventId,_tmpMasterId,_tmpTrackTime,_tmpChannel);
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            // The id string column is assigned directly to the public field because the
            // constructor has no parameter for it.
            _item.id = _tmpId;
            final long __id;
            __id = _cursor.getLong(_cursorIndexOf_id);
            // Sets the row key through its setter, so a later update or delete of this object
            // targets the row it came from.
            _item.set_id(__id);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  public Flowable<TrackerInfo> getEvent(final int ID) {
    final String _sql = "select * from tab_tracker_info where _id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int argument is widened to long for binding. It is bound once here and stays fixed for
    // every query that this Flowable runs again later.
    _statement.bindLong(_argIndex, ID);
    return RxRoom.createFlowable(__db, false, new String[] {"tab_tracker_info"}, new Callable<TrackerInfo>() {
      @Override
      public void finalize() {
        _statement.release();
      }

      @Override
      public TrackerInfo call() throws Exception {
        // Uses the same cursor-per-run and release-on-finalize pattern as getAllEvent, but reads
        // at most one row.
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "trackId");
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfIsLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "isLogin");
          final int _cursorIndexOfActionType = CursorUtil.getColumnIndexOrThrow(_cursor, "actionType");
          final int _cursorIndexOfEventName = CursorUtil.getColumnIndexOrThrow(_cursor, "eventName");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
          final int _cursorIndexOfDurationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "durationTime");
          final int _cursorIndexOfPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "pageId");
          final int _cursorIndexOfReferrerId = CursorUtil.getColumnIndexOrThrow(_cursor, "referrerId");
          final int _cursorIndexOfNetType = CursorUtil.getColumnIndexOrThrow(_cursor, "netType");
          final int _cursorIndexOfCustom = CursorUtil.getColumnIndexOrThrow(_cursor, "custom");
          final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionId");
          final int _cursorIndexOfSourceEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceEventId");
          final int _cursorIndexOfMasterId = CursorUtil.getColumnIndexOrThrow(_cursor, "masterId");
          final int _cursorIndexOfTrackTime = CursorUtil.getColumnIndexOrThrow(_cursor, "trackTime");
          final int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "channel");
          final int _cursorIndexOf_id = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final TrackerInfo _result;
          // Only the first row is read. Since _id is compared for equality, this is the single row
          // with that key, if there is one.
          if(_cursor.moveToFirst()) {
            final String _tmpTrackId;
            _tmpTrackId = _cursor.getString(_cursorIndexOfTrackId);
            final String _tmpUid;
            _tmpUid = _cursor.getString(_cursorIndexOfUid);
            final boolean _tmpIsLogin;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsLogin);
            _tmpIsLogin = _tmp != 0;
            final String _tmpActionType;
            _tmpActionType = _cursor.getString(_cursorIndexOfActionType);
            final String _tmpEventName;
            _tmpEventName = _cursor.getString(_cursorIndexOfEventName);
            final long _tmpStartTime;
            _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
            final long _tmpDurationTime;
            _tmpDurationTime = _cursor.getLong(_cursorIndexOfDurationTime);
            final String _tmpPageId;
            _tmpPageId = _cursor.getString(_cursorIndexOfPageId);
            final String _tmpReferrerId;
            _tmpReferrerId = _cursor.getString(_cursorIndexOfReferrerId);
            final String _tmpNetType;
            _tmpNetType = _cursor.getString(_cursorIndexOfNetType);
            final String _tmpCustom;
            _tmpCustom = _cursor.getString(_cursorIndexOfCustom);
            final String _tmpSessionId;
            _tmpSessionId = _cursor.getString(_cursorIndexOfSessionId);
            final String _tmpSourceEventId;
            _tmpSourceEventId = _cursor.getString(_cursorIndexOfSourceEventId);
            final String _tmpMasterId;
            _tmpMasterId = _cursor.getString(_cursorIndexOfMasterId);
            final long _tmpTrackTime;
            _tmpTrackTime = _cursor.getLong(_cursorIndexOfTrackTime);
            final String _tmpChannel;
            _tmpChannel = _cursor.getString(_cursorIndexOfChannel);
            _result = new TrackerInfo(_tmpTrackId,_tmpUid,_tmpIsLogin,_tmpActionType,_tmpEventName,_tmpStartTime,_tmpDurationTime,_tmpPageId,_tmpReferrerId,_tmpNetType,_tmpCustom,_tmpSessionId,_tmpSourceEventId,_tmpMasterId,_tmpTrackTime,_tmpChannel);
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            _result.id = _tmpId;
            final long __id;
            __id = _cursor.getLong(_cursorIndexOf_id);
            _result.set_id(__id);
          } else {
            // No row with this _id gives a null result from the callable instead of an exception.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  public List<TrackerInfo> getEventList(final int limit) {
    // Rows come newest key first: with _id values 1 to 5 and limit 3 the result holds 5, 4 and 3.
    // In SQLite a negative LIMIT means no limit, so -1 returns every row.
    final String _sql = "select * from tab_tracker_info order by _id desc limit ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    // Room's guard against running this blocking query while a suspending transaction is active;
    // it runs before the cursor opens, so a failed check leaves nothing to close.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "trackId");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfIsLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "isLogin");
      final int _cursorIndexOfActionType = CursorUtil.getColumnIndexOrThrow(_cursor, "actionType");
      final int _cursorIndexOfEventName = CursorUtil.getColumnIndexOrThrow(_cursor, "eventName");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfDurationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "durationTime");
      final int _cursorIndexOfPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "pageId");
      final int _cursorIndexOfReferrerId = CursorUtil.getColumnIndexOrThrow(_cursor, "referrerId");
      final int _cursorIndexOfNetType = CursorUtil.getColumnIndexOrThrow(_cursor, "netType");
      final int _cursorIndexOfCustom = CursorUtil.getColumnIndexOrThrow(_cursor, "custom");
      final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionId");
      final int _cursorIndexOfSourceEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceEventId");
      final int _cursorIndexOfMasterId = CursorUtil.getColumnIndexOrThrow(_cursor, "masterId");
      final int _cursorIndexOfTrackTime = CursorUtil.getColumnIndexOrThrow(_cursor, "trackTime");
      final int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "channel");
      final int _cursorIndexOf_id = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      // The mapping matches the Flowable reads. Here the whole query runs once, on the caller's
      // thread.
      final List<TrackerInfo> _result = new ArrayList<TrackerInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TrackerInfo _item;
        final String _tmpTrackId;
        _tmpTrackId = _cursor.getString(_cursorIndexOfTrackId);
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        final boolean _tmpIsLogin;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsLogin);
        _tmpIsLogin = _tmp != 0;
        final String _tmpActionType;
        _tmpActionType = _cursor.getString(_cursorIndexOfActionType);
        final String _tmpEventName;
        _tmpEventName = _cursor.getString(_cursorIndexOfEventName);
        final long _tmpStartTime;
        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        final long _tmpDurationTime;
        _tmpDurationTime = _cursor.getLong(_cursorIndexOfDurationTime);
        final String _tmpPageId;
        _tmpPageId = _cursor.getString(_cursorIndexOfPageId);
        final String _tmpReferrerId;
        _tmpReferrerId = _cursor.getString(_cursorIndexOfReferrerId);
        final String _tmpNetType;
        _tmpNetType = _cursor.getString(_cursorIndexOfNetType);
        final String _tmpCustom;
        _tmpCustom = _cursor.getString(_cursorIndexOfCustom);
        final String _tmpSessionId;
        _tmpSessionId = _cursor.getString(_cursorIndexOfSessionId);
        final String _tmpSourceEventId;
        _tmpSourceEventId = _cursor.getString(_cursorIndexOfSourceEventId);
        final String _tmpMasterId;
        _tmpMasterId = _cursor.getString(_cursorIndexOfMasterId);
        final long _tmpTrackTime;
        _tmpTrackTime = _cursor.getLong(_cursorIndexOfTrackTime);
        final String _tmpChannel;
        _tmpChannel = _cursor.getString(_cursorIndexOfChannel);
        _item = new TrackerInfo(_tmpTrackId,_tmpUid,_tmpIsLogin,_tmpActionType,_tmpEventName,_tmpStartTime,_tmpDurationTime,_tmpPageId,_tmpReferrerId,_tmpNetType,_tmpCustom,_tmpSessionId,_tmpSourceEventId,_tmpMasterId,_tmpTrackTime,_tmpChannel);
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.id = _tmpId;
        final long __id;
        __id = _cursor.getLong(_cursorIndexOf_id);
        _item.set_id(__id);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // A one-shot query has no Flowable that might run it again, so the statement is released
      // right after the cursor closes, in the same finally block.
      _statement.release();
    }
  }

  @Override
  public int getCount() {
    // COUNT(*) always yields exactly one row; an empty table gives 0.
    final String _sql = "SELECT COUNT(*) FROM tab_tracker_info";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _result;
      // The else branch is a fallback that yields 0 if the cursor somehow has no row, so the
      // method never reads from an empty cursor.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
