package com.eltetor.yese.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * 描述 : 数据库操作帮助类
 */
public class DBManager {
    /**
     * Every method locks on this one instance, so calls through the same DBManager run one at a
     * time; separate DBManager objects each have their own lock.
     */
    private DataBaseImpl itotemDB;

    public DBManager(Context context) {
        itotemDB = new DataBaseImpl(context);
        // Opened once here and never closed in this class, so the database stays open for the life
        // of this object.
        itotemDB.open();
    }

    /**
     * 插入数据
     *
     * @param tableName 表名
     * @param cv        待插入的数据内容
     * @param nullHack  数据库帮助类参数
     */
    public void insert(String tableName, ContentValues cv, String nullHack) {
        synchronized (itotemDB) {
            itotemDB.insert(cv, tableName, nullHack);
        }
    }

    /**
     * 删除表中的某种类型的数据
     *
     * @param tableName 待删除数据的表名
     * @param type      数据类型的字符串表现形式，用以匹配数据库中类型
     * @param args      参数一，通常为type；参数二，通常为其他参数，具体参考数据库帮助类
     * @return 数据库中被删除的数据个数
     */
    public int delete(String tableName, String type, String[] args) {
        synchronized (itotemDB) {
            return itotemDB.delete(tableName, type, args);
        }
    }

    /**
     * 查询表中某种类型的数据
     *
     * @param tableName 待查询的表名
     * @param type      数据类型的字符串表现形式，用以匹配数据库中的数据属性
     * @param info      参数一，通常为type；参数二，为其他参数，具体参考访问数据库的类
     * @param sortOrder 获取的数据的排列顺序
     * @return 查询后得到的数据，Cursor形式
     */
    public Cursor query(String tableName, String[] projection, String type, String[] info, String sortOrder) {
        // The lock covers only creating the Cursor; the caller reads its rows after the lock is
        // released.
        synchronized (itotemDB) {
            return itotemDB.query(tableName, projection, type, info, null, null, sortOrder);
        }
    }

    /**
     * 更新数据库
     *
     * @param tableName 待更新的表名
     * @param cv        更新后的数据内容
     * @param type      数据类型的字符串表现形式，用以匹配数据库中的数据属性
     * @param info      参数一，通常为type；参数二，为其他参数，具体参考访问数据库的类
     * @return 被更新的数据个数
     */
    public int update(String tableName, ContentValues cv, String type, String[] info) {
        synchronized (itotemDB) {
            return itotemDB.update(tableName, cv, type, info);
        }
    }

}
