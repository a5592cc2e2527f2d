// Stand-in for LitePal (org.litepal, not served): a small ORM over Android's SQLite. It keeps the
// database in use; each model class (a DataSupport subclass) gets a table named after the class, with an
// "id" key and one column per plain field (numbers, booleans, strings, chars, dates), made when first used.
package org.litepal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashSet;
import java.util.Set;

public class LitePal {
    private static Context context;
    private static LitePalDB litePalDB = new LitePalDB("litepal", 1);
    private static SQLiteDatabase database;
    private static final Set<String> tables = new HashSet<>();

    public static void initialize(Context c) {
        context = c.getApplicationContext();
    }

    /** Makes the given database the one every query uses from now on. */
    public static synchronized void use(LitePalDB db) {
        litePalDB = db;
        if (database != null) {
            database.close();
        }
        database = null;
        tables.clear();
    }

    @SuppressLint("PrivateApi")
    public static synchronized SQLiteDatabase getDatabase() {
        if (database == null) {
            if (context == null) {
                try {
                    context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                } catch (Exception e) {
                    throw new IllegalStateException("LitePal is not initialized", e);
                }
            }
            database = context.openOrCreateDatabase(litePalDB.getDbName() + ".db", Context.MODE_PRIVATE, null);
            database.setVersion(litePalDB.getVersion());
        }
        return database;
    }

    /** The table of a model class, created when first asked for. */
    public static synchronized String table(Class<?> modelClass) {
        String table = modelClass.getSimpleName().toLowerCase();
        if (tables.add(table)) {
            StringBuilder sql = new StringBuilder("create table if not exists ").append(table)
                    .append(" (id integer primary key autoincrement");
            for (java.lang.reflect.Field field : org.litepal.crud.DataSupport.columns(modelClass)) {
                sql.append(", \"").append(field.getName().toLowerCase()).append("\" ").append(org.litepal.crud.DataSupport.sqlType(field.getType()));
            }
            getDatabase().execSQL(sql.append(")").toString());
        }
        return table;
    }
}
