/*
 * Parcelable creator behind SettingsInfo.CREATOR: createFromParcel rebuilds a SettingsInfo through
 * its Parcel constructor, and newArray returns a SettingsInfo array, both through typed helper
 * methods.
 */
package com.quadevik.easy.rootappkiller.settings;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <br>功能描述：
 * 设置信息创建类
 */
class SettingsInfoCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return createSettingsInfo(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newSettingsInfoArray(size);
    }

    /**
     * 创建设置信息
     *
     * @param src 包含创建设置信息的信息容器
     * @return 设置信息实例
     */
    public SettingsInfo createSettingsInfo(Parcel src) {
        return new SettingsInfo(src);
    }

    /**
     * 创建设置信息数组
     *
     * @param size 创建设置信息数组的大小
     * @return 设置信息数组实例
     */
    public SettingsInfo[] newSettingsInfoArray(int size) {
        // The returned array holds nulls until the caller fills it.
        return new SettingsInfo[size];
    }
}
