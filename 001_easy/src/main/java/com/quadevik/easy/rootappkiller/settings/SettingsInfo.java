/*
 * Holds the settings record, a row id plus the stop-when-screen-off flag, and converts it to and
 * from a database Cursor, ContentValues and a Parcel. SettingsManager stores and hands out
 * instances made by copy(), and its updateSettings relies on equals to skip unchanged values.
 */
package com.quadevik.easy.rootappkiller.settings;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * <br>功能描述：
 * 设置信息
 */
public class SettingsInfo implements Parcelable {
    public static final Parcelable.Creator<SettingsInfo> CREATOR = new SettingsInfoCreator();
    //==================成员变量======================
    private long rowId;
    /**
     * 是否在屏幕熄灭时停止
     */
    private boolean stopWhenScreenOff = false;

    public SettingsInfo() {
    }

    SettingsInfo(Parcel src) {
        readFromParcel(src);
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Returns copy() without calling super.clone(), so the class works without implementing
        // Cloneable.
        return copy();
    }

    public long getRowId() {
        return rowId;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public boolean isStopWhenScreenOff() {
        return stopWhenScreenOff;
    }

    public void setStopWhenScreenOff(boolean stopWhenScreenOff) {
        this.stopWhenScreenOff = stopWhenScreenOff;
    }

    /**
     * 从指定的游标中读取设置信息
     *
     * @param cursor 包含设置信息的游标对象
     */
    public void readFromCursor(Cursor cursor) {
        if (cursor != null) {
            rowId = cursor.getLong(cursor.getColumnIndex(SettingsContract._ID));
            // The flag is stored as an integer: 1 reads as true, and any other value reads as
            // false.
            stopWhenScreenOff = (cursor.getInt(cursor
                    .getColumnIndex("stop_when_screen_off")) == 1);
        }
    }

    /**
     * 将当前对象的信息键值对填充到内容值对象
     *
     * @param values 内容值对象
     */
    public void fillContentValues(ContentValues values) {
        if (values != null) {
            // Only the flag is written; the row id is left out of the values.
            values.put("stop_when_screen_off", stopWhenScreenOff ? 1 : 0);
        }
    }


    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o != null && o instanceof SettingsInfo) {
            final SettingsInfo info = (SettingsInfo) o;
            // The XOR is true when the flags differ, so its negation demands equal flags; both row
            // id and flag must match.
            result = info.getRowId() == rowId && !(info.isStopWhenScreenOff() ^ stopWhenScreenOff);
        }
        return result;
    }

    protected SettingsInfo copy() {
        SettingsInfo copy = new SettingsInfo();
        copy.setRowId(rowId);
        copy.setStopWhenScreenOff(stopWhenScreenOff);
        return copy;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(rowId);
        // Written after the long as a one-element array; readFromParcel must read in the same
        // order.
        dest.writeBooleanArray(new boolean[]{stopWhenScreenOff});
    }

    public void readFromParcel(Parcel src) {
        rowId = src.readLong();
        // Sized 1 to match the single-element array that writeToParcel writes.
        boolean[] array = new boolean[1];
        src.readBooleanArray(array);
        stopWhenScreenOff = array[0];
    }


}
