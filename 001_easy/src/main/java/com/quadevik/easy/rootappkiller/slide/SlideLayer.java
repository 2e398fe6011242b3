/*
 * ViewGroup that slides its content horizontally to reveal a side view placed just left of its
 * origin, following drags and flings and animating to one of two resting scroll positions. The
 * scrollTo override keeps scroll X between -mSlideRange, where openState becomes STATE_CLOSED and
 * the side view is fully shown, and 0, where it becomes STATE_OPEN. onInterceptTouchEvent decides
 * from edge touches, running animations and drag slop whether a gesture becomes a slide;
 * onTouchEvent then moves the content with the finger and on release calls open() or close().
 * Those start a Scroller animation that computeScroll steps each frame; when it ends,
 * computeScroll fixes openState, hides the side view at 0 and notifies the SlideStateListener.
 */
package com.quadevik.easy.rootappkiller.slide;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.quadevik.easy.rootappkiller.R;

/**
 * <br>功能描述：
 * 向左滑动显示显示和隐藏的布局
 */
public class SlideLayer extends ViewGroup {
    /**
     * 内容滑动界面的最大滑动偏移数值
     */
    private int mSlideRange = 600;
    /**
     * Lower bound for scroll X; initialize recomputes it once the final slide range is known.
     */
    private int mMinScrollX = -mSlideRange;
    private int mMaxScrollX = 0;
    /**
     * In pixels: a running animation heading to 0 that is within this distance of its end does not
     * capture a new touch.
     */
    private int mSettleThreshold = 20;
    /**
     * Minimum total finger travel in pixels for a fling to decide the end state on release.
     */
    private int mMinDragDistance = 100;
    /**
     * Sum of absolute horizontal finger movement during the current gesture.
     */
    private float mTotalDrag;
    /**
     * Minimum horizontal speed in pixels per second for a fling to count on release.
     */
    private int mMinFlingVelocity = 500;
    private View sideView;
    /**
     * True until a drag has cancelled the child's long press once in the current gesture.
     */
    private boolean checkingLongPress = true;
    private int mTouchSlop;
    private int mMaxFlingVelocity;
    private VelocityTracker velocityTracker;
    private Scroller scroller;
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    private float mLastX;
    /**
     * Fraction of a pixel left over after scrollBy truncates a move delta, carried into the next
     * move.
     */
    private float mDragResidual;
    /**
     * One of the TOUCH_STATE_ values; RESET means this layer is not handling the gesture.
     */
    private int touchState = TOUCH_STATE_RESET;
    /**
     * 打开状态
     */
    private int openState = STATE_OPEN;
    private SlideStateListener stateListener;
    /**
     * Strip at the left edge, set in onLayout, where a down may start handling even while the side
     * view is hidden.
     */
    private Rect edgeRect;
    private boolean touchOnEdge = false;
    private float downX;
    private float downY;
    /**
     * Set by open() and close(), and set back to -1 when computeScroll reports the finished
     * animation, so the listener fires once per animation.
     */
    private int pendingState = -1;
    private final static int TOUCH_STATE_RESET = 0;
    /**
     * 滑动中
     */
    private final static int TOUCH_STATE_SCROLLING = 1;
    /**
     * The down landed to the right of the fully revealed side view; releasing then closes the
     * layer.
     */
    private final static int TOUCH_STATE_SHOWING_MENU = 2;
    /**
     * 已经打开
     */
    public final static int STATE_OPEN = 1;
    /**
     * 已经关闭
     */
    public final static int STATE_CLOSED = 0;


    public SlideLayer(Context context) {
        super(context);
        initialize(context, null);
    }

    public SlideLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public SlideLayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        Resources res = context.getResources();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.slide);
        // Attribute 0 gives a layout for the side view and attribute 1 a dimension for the slide
        // range; 0 means the attribute is absent.
        int menuResId = typedArray.getResourceId(0, 0);
        int slideRangeId = typedArray.getResourceId(1, 0);
        typedArray.recycle();
        if (menuResId != 0) {
            // Inflated without a parent; setSideView adds it as a child and keeps the reference.
            sideView = LayoutInflater.from(context).inflate(menuResId, null);
            setSideView(sideView);
        }
        // Without this attribute the default range of 600 px stays.
        if (slideRangeId != 0) {
            // 如果有最大移动范围
            mSlideRange = res.getDimensionPixelSize(slideRangeId);
        }
        // Quintic easing makes each open or close animation start fast and slow down near its end.
        scroller = new Scroller(context, new QuinticInterpolator());
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mTouchSlop = configuration.getScaledTouchSlop();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        mMaxScrollX = 0;
        // Recomputed here because the field initializer used the default range before a configured
        // one was read.
        mMinScrollX = -mSlideRange;
        mMinDragDistance = res.getDimensionPixelSize(R.dimen.share_slide_drag_distance);
        mMinFlingVelocity = res.getInteger(R.integer.share_slide_fling_velocity);
        mSettleThreshold = res.getDimensionPixelSize(R.dimen.share_slide_settle_threshold);

    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercepted = false;
        // Every event feeds the tracker, so the release velocity in onTouchEvent also covers
        // events seen only here.
        trackVelocity(event);
        if (getChildCount() <= 0) {
            intercepted = super.onInterceptTouchEvent(event);
        } else {
            final int action = event.getAction();
            // Once a slide is under way, every further move goes to onTouchEvent.
            if (action == MotionEvent.ACTION_MOVE && touchState == TOUCH_STATE_SCROLLING) {
                intercepted = true;
            } else {
                if (action == MotionEvent.ACTION_DOWN) {
                    // Edge state is decided only at the down and kept for the rest of the gesture.
                    touchOnEdge = isTouchOnEdge(event);
                }
                // Touches are examined only when they began on the edge or when the side view is
                // fully revealed (STATE_CLOSED).
                if (touchOnEdge || openState == STATE_CLOSED) {
                    switch (action & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_MOVE:
                            // A move is measured only after a down has recorded the pointer to
                            // track.
                            if (activePointerId != MotionEvent.INVALID_POINTER_ID) {
                                handleMove(event);
                            }
                            break;
                        case MotionEvent.ACTION_DOWN:
                            float motionX = event.getX();
                            float motionY = event.getY();
                            downX = motionX;
                            mLastX = motionX;
                            downY = motionY;
                            mDragResidual = 0;
                            mTotalDrag = 0;
                            activePointerId = event.getPointerId(0);
                            checkingLongPress = true;
                            // With no animation running, the gesture starts from a reset state.
                            if (scroller.isFinished()) {
                                touchState = TOUCH_STATE_RESET;
                                scroller.abortAnimation();
                            } else {
                                // 移动未完成
                                int finalX = scroller.getFinalX();
                                int currentX = scroller.getCurrX();
                                // An animation toward the revealed side (final X negative), or one
                                // still more than mSettleThreshold from its end, is caught
                                // mid-flight and the touch takes over as a slide. Example:
                                // threshold 20, final 0, current -50 gives a distance of 50, so
                                // sliding starts.
                                if (finalX < 0 || (finalX >= 0 && Math.abs(finalX - currentX) > mSettleThreshold)) {
                                    touchState = TOUCH_STATE_SCROLLING;
                                }

                            }
                            // 关闭状态为滑出菜单
                            if (touchState != TOUCH_STATE_SHOWING_MENU && openState == STATE_CLOSED
                                    && motionX > mSlideRange) {
                                // A fully revealed side view covers screen X 0 to mSlideRange, so
                                // a down beyond it, e.g. X 700 with range 600, falls on the
                                // shifted content.
                                touchState = TOUCH_STATE_SHOWING_MENU;
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            // The gesture ended; clearing state lets the next down start clean.
                            touchState = TOUCH_STATE_RESET;
                            checkingLongPress = false;
                            activePointerId = MotionEvent.INVALID_POINTER_ID;
                            recycleVelocityTracker();
                            break;
                        case MotionEvent.ACTION_POINTER_UP:
                            handlePointerUp(event);
                            recycleVelocityTracker();
                            break;
                    }
                    // Any state other than reset takes the gesture away from the children.
                    if (touchState != TOUCH_STATE_RESET) {
                        intercepted = true;
                    }
                } else {
                    intercepted = super.onInterceptHoverEvent(event);
                }
            }
        }
        return intercepted;
    }

    protected void handleMove(MotionEvent event) {
        startDragIfNeeded(event, 1.0f);
    }

    protected boolean isTouchOnEdge(MotionEvent ev) {
        boolean onEdge = false;
        if (edgeRect != null) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            onEdge = edgeRect.contains(x, y);
        }
        return onEdge;
    }

    /**
     * Starts a slide only while openState is STATE_OPEN and only for a rightward move that exceeds
     * both the scaled touch slop and the vertical offset from the down. Example: slop 8,
     * multiplier 1, the finger moving from X 50 to 70 with a Y change of 5 gives xDiff 20, above 8
     * and 5, so sliding starts.
     */
    protected void startDragIfNeeded(MotionEvent event, float multiplier) {
        if (openState == STATE_OPEN) {
            final int index = event.findPointerIndex(activePointerId);
            if (index == -1) {
                return;
            }
            final float x = event.getX(index);
            final float y = event.getY(index);
            // Measured from mLastX, so a positive value means the finger moved right, which pulls
            // the content right and uncovers the side view.
            final int xDiff = (int) (x - mLastX);
            final int yDiff = (int) Math.abs(y - downY);
            boolean canDrag = (xDiff > Math.round(mTouchSlop * multiplier) && xDiff > yDiff);
            if (canDrag) {
                // The side view is made visible before scrolling, since at rest at 0 computeScroll
                // leaves it GONE.
                if (sideView != null) {
                    // 显示侧边视图
                    sideView.setVisibility(VISIBLE);
                }
                touchState = TOUCH_STATE_SCROLLING;
                mTotalDrag += Math.abs(mLastX - x);
                mLastX = x;
                mDragResidual = 0;
                cancelChildLongPress();
            }
        }
    }

    private void handleTap(MotionEvent ev) {

    }

    /**
     * Runs at most once per gesture while checkingLongPress is true, cancelling the long press of
     * the child whose index equals openState.
     */
    private void cancelChildLongPress() {
        if (checkingLongPress) {
            checkingLongPress = false;
            View v = getChildView(openState);
            if (v != null) {
                v.cancelLongPress();
            }
        }
    }

    public View getChildView(int pos) {
        return getChildAt(pos);
    }

    /**
     * When the tracked finger lifts, tracking moves to the other finger (index 1 if index 0
     * lifted, else 0); its position becomes the new reference so the next delta does not jump, and
     * the velocity history from the lifted finger is cleared.
     */
    private void handlePointerUp(MotionEvent ev) {
        // Extracts the index of the pointer going up from the action bits.
        final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >>
                MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            mLastX = downX = ev.getX(newPointerIndex);
            downY = ev.getY(newPointerIndex);
            mDragResidual = 0;
            activePointerId = ev.getPointerId(newPointerIndex);
            if (velocityTracker != null) {
                velocityTracker.clear();
            }
        }
    }

    private void trackVelocity(MotionEvent ev) {
        // Created lazily; recycleVelocityTracker releases it at gesture end, so each gesture
        // starts with an empty history.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean retVal = true;

        if (getChildCount() <= 0) {
            retVal = super.onTouchEvent(event);
        } else if (!touchOnEdge && touchState == TOUCH_STATE_RESET) {
            // Not sliding and not from the edge: default handling applies, except while the side
            // view is revealed, where true is returned and the event goes no further.
            if (openState != STATE_CLOSED) {
                retVal = super.onTouchEvent(event);
            }
        } else {
            trackVelocity(event);

            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                // 按下
                case MotionEvent.ACTION_DOWN:
                    // A down during an animation stops it where it is, so the finger takes over
                    // from that position.
                    if (!scroller.isFinished()) {
                        scroller.abortAnimation();
                    }
                    // Remember where the motion event started
                    downX = mLastX = event.getX();
                    mDragResidual = 0;
                    mTotalDrag = 0;
                    activePointerId = event.getPointerId(0);
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    handlePointerUp(event);
                    break;
                // 松开
                case MotionEvent.ACTION_UP:
                    if (touchState == TOUCH_STATE_SCROLLING) {
                        final int activePointerId = this.activePointerId;
                        final float x = event.getX(event.findPointerIndex(activePointerId));
                        final VelocityTracker vt = velocityTracker;
                        // Velocity in pixels per second (units of 1000 ms), capped at the system's
                        // maximum fling speed.
                        vt.computeCurrentVelocity(1000, mMaxFlingVelocity);
                        int initialVelocity = (int) vt.getXVelocity(activePointerId);
                        final int minFlingVelocity = mMinFlingVelocity;
                        // Adds the last stretch of movement since the most recent applied move.
                        mTotalDrag += Math.abs(mLastX + mDragResidual - x);
                        // Past 40% of the range counts as revealed: with range 600, any scroll X
                        // below -240 opens.
                        boolean passedSlop = getScrollX() < -mSlideRange * 0.4f;
                        // Otherwise a fling opens only if the finger travelled more than
                        // mMinDragDistance, moved faster than mMinFlingVelocity and the velocity
                        // is positive (rightward); every other release closes.
                        boolean altPassedSlop = mTotalDrag > mMinDragDistance &&
                                Math.abs(initialVelocity) > minFlingVelocity;
                        if (passedSlop || (altPassedSlop && initialVelocity > 0)) {
                            open();
                        } else {
                            close();
                        }

                    } else if (touchState == TOUCH_STATE_SHOWING_MENU) {
                        // A tap beside the revealed side view slides the content back.
                        close();
                    } else {
                        handleTap(event);
                    }
                    // Touch state is reset on every release; any started animation continues
                    // through computeScroll.
                    touchState = TOUCH_STATE_RESET;
                    activePointerId = MotionEvent.INVALID_POINTER_ID;
                    recycleVelocityTracker();
                    break;
                // 滑动
                case MotionEvent.ACTION_MOVE:
                    if (touchState == TOUCH_STATE_SCROLLING) {
                        // Scroll to follow the motion event
                        final int activePointerIndex = event.findPointerIndex(
                                activePointerId);
                        final float x = event.getX(activePointerIndex);
                        // Positive when the finger moves left; adding the residual keeps sub-pixel
                        // motion. Example: last X 100 and X 97.4 give 2.6, so scrollBy 2 with
                        // residual 0.6; next X 96.9 gives 97.4 + 0.6 - 96.9 = 1.1, so scrollBy 1
                        // with residual 0.1.
                        final float deltaX = mLastX + mDragResidual - x;
                        mTotalDrag += Math.abs(deltaX);

                        // Below one pixel mLastX is kept, so small moves add up until they reach a
                        // whole pixel.
                        if (Math.abs(deltaX) >= 1.0f) {
                            // scrollBy goes through the scrollTo override, so the drag is clamped
                            // to the slide range.
                            scrollBy((int) deltaX, 0);
                            mLastX = x;
                            mDragResidual = deltaX - (int) deltaX;
                            // Once the content moves while openState is not STATE_CLOSED, the edge
                            // flag is dropped for the rest of the gesture.
                            if (touchOnEdge && openState != STATE_CLOSED) {
                                touchOnEdge = false;
                            }
                        } else {
                            awakenScrollBars();
                        }
                    } else {
                        handleMove(event);
                    }
                    break;
                // 取消
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled slide goes to a rest position by the same 40% rule used on
                    // release.
                    if (touchState == TOUCH_STATE_SCROLLING) {
                        // Settle to a position.
                        settle();
                    }
                    touchState = TOUCH_STATE_RESET;
                    activePointerId = MotionEvent.INVALID_POINTER_ID;
                    recycleVelocityTracker();
                    break;
            }

        }

        return retVal;
    }


    /**
     * 滑动完成切换到合适的界面显示
     */
    private void settle() {
        if (getScrollX() < -mSlideRange * 0.4f) {
            open();
        } else {
            close();
        }
    }

    public void toggle() {
        if (openState == STATE_OPEN) {
            open();
        } else {
            close();
        }
    }

    /**
     * 切换到打开状态
     */
    public void open() {
        // Animates from the current scroll X to -mSlideRange over 550 ms; e.g. from -100 with
        // range 600, dx is -500.
        if (scroller != null) {
            if (sideView != null) {
                // 显示侧边视图
                sideView.setVisibility(VISIBLE);
            }
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }
            int startX = getScrollX();
            final int dx = -mSlideRange - startX;
            int duration = 550;
            scroller.startScroll(startX, 0, dx, 0, duration);
            // invalidate leads to a redraw, which calls computeScroll to advance the animation
            // frame by frame.
            invalidate();
            // Marks that an animation was started, so computeScroll notifies the listener when it
            // ends.
            pendingState = STATE_CLOSED;
        }
    }

    /**
     * 切换到关闭状态
     */
    public void close() {
        if (scroller != null) {
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }
            int startX = getScrollX();
            // Animates back to scroll X 0 from wherever the content currently is.
            final int dx = -startX;
            int duration = 550;
            scroller.startScroll(startX, 0, dx, 0, duration);
            invalidate();
            pendingState = STATE_OPEN;
        }
    }


    @Override
    public void scrollTo(int x, int y) {
        // Clamps to mMinScrollX..mMaxScrollX and sets openState only at the bounds; positions in
        // between leave it unchanged. Example: range 600, scrollTo(-650) lands at -600 with
        // STATE_CLOSED.
        if (x <= mMinScrollX) {
            openState = STATE_CLOSED;
            super.scrollTo(mMinScrollX, y);
        } else if (x >= mMaxScrollX) {
            openState = STATE_OPEN;
            super.scrollTo(mMaxScrollX, y);
        } else {
            super.scrollTo(x, y);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller != null) {
            // While the Scroller runs, move to its current position and invalidate again to get
            // the next frame.
            if (scroller.computeScrollOffset()) {
                final int oldX = getScrollX();
                final int oldY = getScrollY();
                final int x = scroller.getCurrX();
                final int y = scroller.getCurrY();

                if (oldX != x || oldY != y) {
                    scrollTo(x, y);
                }
                invalidate();
            } else {
                //抬起或者没触摸
                if (touchState == TOUCH_STATE_RESET) {
                    // After the animation ends with no gesture active, openState follows the
                    // resting position: any negative scroll X means revealed, 0 means the content
                    // is back.
                    if (getScrollX() < 0) {
                        openState = STATE_CLOSED;
                    } else {
                        openState = STATE_OPEN;
                        // GONE also makes onMeasure and onLayout skip the side view until open()
                        // or a drag shows it again.
                        if (sideView != null) {
                            // 隐藏侧边视图
                            sideView.setVisibility(GONE);
                        }
                    }
                    // Notifies at most once for each open() or close() call.
                    if (pendingState != -1) {
                        pendingState = -1;
                        notifyStateChanged();
                    }
                }
            }
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int childCount = getChildCount();
        if (childCount != 0) {
            // The side view is measured exactly mSlideRange wide, matching the distance the
            // content slides.
            final int menuWidthMeasureSpec = MeasureSpec.makeMeasureSpec(mSlideRange,
                    MeasureSpec.EXACTLY);
            if (sideView != null && sideView.getVisibility() != GONE) {
                sideView.measure(menuWidthMeasureSpec,
                        heightMeasureSpec);
            }
            View child;
            for (int i = 0; i < childCount; i++) {
                child = getChildAt(i);
                // Children without layout params are skipped, and the side view is measured
                // separately above.
                if (child != null && child.getLayoutParams() != null && child != sideView && child.getVisibility() != GONE) {
                    child.measure(widthMeasureSpec, heightMeasureSpec);
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (edgeRect == null) {
            edgeRect = new Rect();
        }
        // Edge strip for isTouchOnEdge: 100 px at the left, full height, in this view's
        // coordinates.
        int edgeWidth = 100;
        edgeRect.set(0, 0, edgeWidth, getHeight());
        int childCount = getChildCount();
        if (childCount != 0) {
            if (sideView != null && sideView.getVisibility() != GONE) {
                // Placed entirely at negative X, so it shows only when scroll X is negative; at
                // -mSlideRange it fills screen X 0 to mSlideRange.
                sideView.layout(-sideView.getMeasuredWidth(), 0, 0, sideView.getMeasuredHeight());
            }
            int index = 0;
            View child;
            for (int i = 0; i < childCount; i++) {
                child = getChildAt(i);
                if (child.getVisibility() != GONE && child != sideView) {
                    int childWidth = child.getMeasuredWidth();
                    // Other children are placed side by side from X 0, each starting where the
                    // previous one ended.
                    child.layout(index, 0, index + childWidth, child.getMeasuredHeight());
                    index += childWidth;
                }
            }
        }
    }

    public int getOpenState() {
        return openState;
    }

    /**
     * 设置状态改变监听
     */
    public void setOnStateChangeListener(SlideStateListener stateListener) {
        this.stateListener = stateListener;
    }

    private void notifyStateChanged() {
        // Reports the openState that computeScroll set from the resting position.
        if (stateListener != null) {
            stateListener.onStateChanged(openState);
        }
    }


    public void setSideView(View v) {
        // Added as an ordinary child but also referenced, so measuring and layout treat it as the
        // side panel.
        addView(v);
        sideView = v;
    }

}
