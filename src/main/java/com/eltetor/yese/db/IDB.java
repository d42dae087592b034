package com.eltetor.yese.db;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Datebase column interface
 */
public interface IDB<T> {

    /**
     * Change the cursor to bean object.
     *
     * @param cursor
     * @return The Entity object.
     */
    T cursorToBean(Cursor cursor);

    /**
     * Change bean to ContentValues.
     *
     * @param bean
     * @return
     */
    ContentValues beanToValues(T bean);

    /**
     * 描述 : 将bean数据转化为ContentVlues
     *
     * @return
     */
    ContentValues beanToValues();

}
