package com.quadevik.easy.rootappkiller.slide;

/**
 * <br>功能描述：
 * 滑动状态监听
 */
public interface SlideStateListener {
    /**
     * 状态改变时回调
     */
    void onStateChanged(int state);
}
