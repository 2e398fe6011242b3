/*
 * Splits the PATH environment variable on colons and checks each non-empty entry for a file named
 * su. SuCheckThread calls this before it tries to start su.
 */
package com.quadevik.easy.util;

import android.text.TextUtils;

import java.io.File;

public class PathUtils {
    public static String[] getPathDirs() {
        String path = System.getenv("PATH");
        // Without PATH there is nothing to search, so hasSuBinary reports false.
        if (path == null) {
            return null;
        }
        if (path.endsWith("\n")) {
            path = path.substring(0, path.length() - 1);
        }
        String splitChar = ":";
        return path.split(splitChar);
    }
    public static boolean hasSuBinary() {
        String[] dirs = getPathDirs();
        if (dirs != null) {
        	for (String dir : dirs) {
                if (!TextUtils.isEmpty(dir)) {
                	// Adding the separator makes "/system/bin" and "/system/bin/" both resolve to
                	// "/system/bin/su".
                	if (!dir.endsWith(File.separator)) {
                		dir += File.separator; 
                	}
                    if ((new File(dir + "su")).exists()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
