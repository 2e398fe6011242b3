/*
 * Content URI of the settings table; the _ID column name comes from BaseColumns.
 */
package com.quadevik.easy.rootappkiller.settings;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * <br>功能描述：
 * 设置信息契约类
 */
public interface SettingsContract extends BaseColumns {
    Uri CONTENT_URI = Uri.parse("content://com.quadevik.easy.rootappkiller.data.dataProvider/settings");
}
