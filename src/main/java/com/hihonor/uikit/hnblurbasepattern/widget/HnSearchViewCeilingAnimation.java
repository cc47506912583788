/*
 * Runs a show-and-hide transition in which a search view rises over a header view, an optional
 * view below the header slides up with it, a back button and optional mask fade in, and an
 * attached list scrolls along. The constructor reads the views from AnimationParams, and initViews
 * decides once whether the list is a RecyclerView, using reflection because RecyclerView is looked
 * up by name. getWholeMoveAnimator builds an AnimatorSet for opening or closing, while
 * setStatusWithoutMoveAnimator jumps straight to the end state. Both paths change the same
 * margins, alphas and scroll state. The opening/closing flags, scrollOffset and the stored
 * animators let later calls tell whether a transition is still in progress.
 */
package com.hihonor.uikit.hnblurbasepattern.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.SearchView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Most fields are public and mutable, so code outside this class can replace views or flags
 * between calls; every method reads them at the moment it runs.
 */
public class HnSearchViewCeilingAnimation {
    /**
     * The mask's alpha is this ratio times the progress, so when fully open the mask sits at 0.2
     * and the back button at 1.0.
     */
    public static final float BUTTON_MASK_ALPHA_RATIO = 0.2f;

    public static final String TAG = "HnSearchAnimationForPattern";

    /**
     * Duration in milliseconds of the header fade while opening; closing fades compute their own
     * duration in createFadeAnimator.
     */
    public static final int CANCEL_DURATION = 100;

    /**
     * Duration in milliseconds of a move across a full base height; createDurationAnimator scales
     * it by delta/base, so a delta of 60 on a base of 120 gives 75 ms.
     */
    public static final int MOVE_DURATION = 150;

    /**
     * Reflected RecyclerView type; stays null when the class cannot be loaded, and isRecyclerList
     * then treats every list as a non-recycler list.
     */
    public static Class recyclerViewClass;

    /**
     * Set to null when any LinearLayoutManager lookup fails, which makes every linear branch below
     * skip itself.
     */
    public static Class linearLayoutManagerClass;

    public static Method getLayoutManagerMethod;

    public static Method linearItemCountMethod;

    public static Method linearFindViewByPositionMethod;

    public static Method linearFindLastVisibleItemPositionMethod;

    /**
     * Set to null when any StaggeredGridLayoutManager lookup fails, disabling the staggered
     * branches in the same way.
     */
    public static Class staggeredGridLayoutManagerClass;

    public static Method staggeredItemCountMethod;

    public static Method staggeredFindViewByPositionMethod;

    public static Method staggeredFindLastVisibleItemPositionsMethod;

    public static Method staggeredGetSpanCountMethod;

    /**
     * An UNSPECIFIED spec of size 0, so measure() reports each view's natural size without a
     * parent constraint.
     */
    public static final int MEASURE_SPEC = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

    public static final int ANIMATION_SCALE = 2;

    public View rootView;

    public AnimationParams animationParams;

    /**
     * Optional view under the header; when it is null the header itself is the view whose height
     * the search view climbs, and no below-view fade or slide is added.
     */
    public View belowView;

    public View searchView;

    public View mask;

    public View backButton;

    public View listView;

    /**
     * Kept after building so isAnimating and onConfigurationChanged can ask whether it is still
     * running; each new build replaces the previous reference.
     */
    public Animator openAnimator;

    public Animator closeAnimator;

    /**
     * When true, cutoutOffset is subtracted from the target start margin in both the open and
     * close update listeners.
     */
    public boolean adjustCutoutDisplay;

    /**
     * Result of initViews; getWholeMoveAnimator, setStatusWithoutMoveAnimator and
     * onConfigurationChanged do nothing when it is false.
     */
    public boolean initialized;

    /**
     * True while an expanded state is applied directly or an open animator is being built;
     * isAnimating reports busy while it is set.
     */
    public boolean opening;

    public boolean closing;

    public AnimationCallBack callBack;

    /**
     * Decided once in initViews; together with an AbsListView check it decides whether the list is
     * scrolled at all.
     */
    public boolean recyclerMode;

    /**
     * Distance in whole pixels that the list has been scrolled alongside the search view, measured
     * from the baseline set by resetScrollOffset.
     */
    public float scrollOffset;

    /**
     * Measured search view height captured by resetScrollOffset; during opening it caps how far
     * the list follows.
     */
    public float searchViewHeight;

    public int cutoutOffset;

    public Activity activity;

    static {
        // The lookups are reflective so the class loads even without RecyclerView on the
        // classpath; a failure only logs and disables the matching layout manager.
        try {
            recyclerViewClass = Class.forName("androidx.recyclerview.widget.RecyclerView");
            getLayoutManagerMethod = recyclerViewClass.getMethod("getLayoutManager");
            linearLayoutManagerClass = Class.forName("androidx.recyclerview.widget.LinearLayoutManager");
            linearItemCountMethod = linearLayoutManagerClass.getMethod("getItemCount");
            linearFindViewByPositionMethod = linearLayoutManagerClass.getMethod("findViewByPosition", int.class);
            linearFindLastVisibleItemPositionMethod = linearLayoutManagerClass
            .getMethod("findLastVisibleItemPosition");
        } catch (ClassNotFoundException cnfe) {
            linearLayoutManagerClass = null;
            Log.w(TAG, "fail to get LinearLayoutManager class and name: ClassNotFound");
        } catch (NoSuchMethodException nsme) {
            linearLayoutManagerClass = null;
            Log.w(TAG, "fail to get LinearLayoutManager class and name: NoSuchMethod");
        }
        // A separate try block, so the staggered lookups still run when the linear lookups failed.
        try {
            staggeredGridLayoutManagerClass = Class.forName("androidx.recyclerview.widget.StaggeredGridLayoutManager");
            staggeredItemCountMethod = staggeredGridLayoutManagerClass.getMethod("getItemCount");
            staggeredFindViewByPositionMethod = staggeredGridLayoutManagerClass
            .getMethod("findViewByPosition", int.class);
            staggeredFindLastVisibleItemPositionsMethod = staggeredGridLayoutManagerClass
            .getMethod("findLastVisibleItemPositions", int[].class);
            staggeredGetSpanCountMethod = staggeredGridLayoutManagerClass.getMethod("getSpanCount");
        } catch (ClassNotFoundException cnfe) {
            staggeredGridLayoutManagerClass = null;
            Log.w(TAG, "fail to get StaggeredGridLayoutManager class and name: ClassNotFound");
        } catch (NoSuchMethodException nsme) {
            staggeredGridLayoutManagerClass = null;
            Log.w(TAG, "fail to get StaggeredGridLayoutManager class and name: NoSuchMethod");
        }
    }

    /**
     * Views are resolved immediately; if the search view or back button is missing, the instance
     * stays uninitialized and its animation entry points return early.
     */
    public HnSearchViewCeilingAnimation(View rootView, View below, AnimationParams animationParams) {
        this.adjustCutoutDisplay = false;
        this.initialized = false;
        this.opening = false;
        this.closing = false;
        this.callBack = null;
        this.scrollOffset = 0.0f;
        this.searchViewHeight = 0.0f;
        this.activity = null;
        this.recyclerMode = false;
        this.animationParams = animationParams;
        this.rootView = rootView;
        this.belowView = below;
        this.listView = animationParams.getList();
        this.initialized = initViews();
    }

    /**
     * Same as the three-view constructor but without a below view, so the header is the clip view
     * and only the header fades.
     */
    public HnSearchViewCeilingAnimation(View rootView, AnimationParams animationParams) {
        this.adjustCutoutDisplay = false;
        this.initialized = false;
        this.opening = false;
        this.closing = false;
        this.callBack = null;
        this.scrollOffset = 0.0f;
        this.searchViewHeight = 0.0f;
        this.activity = null;
        this.recyclerMode = false;
        this.animationParams = animationParams;
        this.rootView = rootView;
        this.listView = animationParams.getList();
        this.initialized = initViews();
    }

    /**
     * The callback receives true when a move starts and false once a close completes or a collapse
     * is applied directly.
     */
    public void setAnimationCallBack(AnimationCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Judge is listView RecyclerView.
     *
     * @return boolean value.
     */
    private boolean isRecyclerList() {
        // Platform lists are ruled out first so they never go through reflection; both the class
        // and getLayoutManager must have resolved.
        if (this.listView instanceof AbsListView) {
            return false;
        }
        if (recyclerViewClass == null || getLayoutManagerMethod == null) {
            return false;
        }
        return recyclerViewClass.isInstance(this.listView);
    }

    /**
     * Running animators are cancelled first so their update listeners cannot overwrite the state
     * set here; a cancel also fires their end listeners, so the close listener's cleanup still
     * runs.
     */
    public void setStatusWithoutMoveAnimator(boolean open) {
        if (!this.initialized) {
            return;
        }
        if (this.openAnimator != null && this.openAnimator.isRunning()) {
            this.openAnimator.cancel();
        }
        if (this.closeAnimator != null && this.closeAnimator.isRunning()) {
            this.closeAnimator.cancel();
        }
        if (this.rootView == null) {
            return;
        }
        if (open) {
            applyExpandedState();
        } else {
            applyCollapsedState();
        }
    }

    /**
     * Check whether animation is running.
     *
     * @return boolean value.
     */
    private boolean isAnimating() {
        // The flags cover the time during which a state is applied synchronously or an animator is
        // being built, before a stored animator reports isRunning.
        if (this.opening || this.closing) {
            return true;
        }
        if (this.openAnimator != null && this.openAnimator.isRunning()) {
            return true;
        }
        return this.closeAnimator != null && this.closeAnimator.isRunning();
    }

    /**
     * Close searchView directly.
     */
    private void applyCollapsedState() {
        // Runs the same hooks and callback as an animated close, but at the end values at once.
        this.closing = true;
        onCancelAnimationStart();
        setMaskAndBackAlpha(this.mask, this.backButton, 0.0f);
        setViewMarginStart(this.searchView, 0.0f);
        // The top margin is read before it is reset, so the list scroll starts from the raised
        // position. Offset ratio 0 resets scrollOffset to this margin, and target 0 scrolls the
        // list back by its whole value: a margin of -120 gives a list offset of 120.
        float topOffset = getSearchViewTopMargin();
        scrollListWithSearchView(topOffset, 0.0f, 0.0f, false);
        setViewTopMargin(this.searchView, 0.0f);
        if (this.belowView != null) {
            setViewTopMargin(this.belowView, 0.0f);
            setViewAlpha(this.belowView, 1.0f);
        }
        setViewAlpha(this.rootView, 1.0f);
        notifySearchViewExtend(false);
        onCancelAnimationEnd();
        this.closing = false;
    }

    /**
     * Open searchView directly.
     */
    private void applyExpandedState() {
        // Measuring with an unspecified spec gives the header's natural height, even when its
        // laid-out height is still 0.
        this.opening = true;
        this.rootView.measure(MEASURE_SPEC, MEASURE_SPEC);
        placeBackButton(0);
        float topOffset = getSearchViewTopMargin();
        float targetOffset = -this.rootView.getMeasuredHeight();
        // Ratio 1 keeps the current scrollOffset rather than resetting it; the target is capped at
        // -searchViewHeight, so with a height of 100 and a header of 150 the list moves to -100.
        scrollListWithSearchView(topOffset, targetOffset, 1.0f, true);
        onOpenAnimationStart();
        notifySearchViewExtend(true);
        // The search view is shifted right by the back button's width so the button fits at its
        // start.
        int searchViewStart = getSearchMarginStart();
        setViewMarginStart(this.searchView, (float) searchViewStart);
        if (this.belowView != null) {
            setViewTopMargin(this.belowView, (float) (-this.rootView.getHeight()));
        }
        // The search view rises by the below view's height when there is one, otherwise by the
        // header's height, which matches the animated open.
        View clip = this.belowView == null ? this.rootView : this.belowView;
        setViewTopMargin(this.searchView, (float) (-clip.getHeight()));
        setMaskAndBackAlpha(this.mask, this.backButton, 1.0f);
        // setViewAlpha fades the header's direct children rather than the header itself.
        setViewAlpha(this.rootView, 0.0f);
        onOpenAnimationEnd();
        this.opening = false;
    }

    /**
     * Get startMargin between searchView and startOf searchView.
     *
     * @return startMargin between searchView and startOf searchView.
     */
    public int getSearchMarginStart() {
        // Checks are tried in order: explicit layout width, then laid-out width, then natural
        // measured width. A wrap_content width (negative) therefore falls through to getWidth, and
        // 0 is returned when nothing is positive.
        if (this.backButton == null) {
            Log.e(TAG, "getSearchMarginStart mBackView is null");
            return 0;
        }
        int layoutWidth = this.backButton.getLayoutParams().width;
        if (layoutWidth > 0) {
            return layoutWidth;
        }
        int width = this.backButton.getWidth();
        if (width > 0) {
            return width;
        }
        this.backButton.measure(MEASURE_SPEC, MEASURE_SPEC);
        int measureWidth = this.backButton.getMeasuredWidth();
        if (measureWidth > 0) {
            return measureWidth;
        }
        return 0;
    }

    /**
     * Returns null when uninitialized, when a transition is still running, or when the builders
     * reject the current geometry. The returned set is not started; the caller must start it.
     */
    public Animator getWholeMoveAnimator(boolean open) {
        if (!this.initialized) {
            Log.e(TAG, "getWholeMoveAnimator: has not initialized.");
            return null;
        }
        if (isAnimating()) {
            Log.w(TAG, "getWholeMoveAnimator: isRunning.");
            return null;
        }
        if (open) {
            return createBelowToolbarOpenAnimator();
        }
        return createBelowToolbarCancelAnimator();
    }

    public boolean isAdjustCutoutDisplay() {
        return this.adjustCutoutDisplay;
    }

    /**
     * INVISIBLE hides the back button but keeps its layout space. Resetting the start margin
     * through setLayoutParams requests a new layout, so the search view moves back to the start
     * edge.
     */
    public void onCancelAnimationEnd() {
        this.backButton.setVisibility(View.INVISIBLE);
        this.searchView.clearFocus();
        ViewGroup.LayoutParams layoutParams = this.searchView.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).setMarginStart(0);
            this.searchView.setLayoutParams(layoutParams);
        }
    }

    public void onConfigurationChanged() {
        if (!this.initialized) {
            return;
        }
        // The view counts as open if the open animator is running or the search view still has a
        // non-zero start margin, which only an expanded state leaves behind.
        boolean open = this.openAnimator != null && this.openAnimator.isRunning();
        if (!open) {
            ViewGroup.LayoutParams layoutParams = this.searchView.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams
            && ((ViewGroup.MarginLayoutParams) layoutParams).getMarginStart() != 0) {
                open = true;
            }
        }

        boolean closeRunning = this.closeAnimator != null && this.closeAnimator.isRunning();
        // A running close wins over any sign of openness: a close that has half-run with a start
        // margin of 40 still snaps to collapsed.
        setStatusWithoutMoveAnimator(!closeRunning && open);
    }

    /**
     * Empty hook; subclasses can override it to act when the open finishes, whether animated or
     * applied directly.
     */
    public void onOpenAnimationEnd() {}

    /**
     * Focus is requested only for a platform SearchView; other search view types are left
     * unfocused.
     */
    public void onOpenAnimationStart() {
        this.backButton.setVisibility(View.VISIBLE);
        if (this.searchView instanceof SearchView && !this.searchView.hasFocus()) {
            this.searchView.requestFocus();
        }
    }

    /**
     * Need to scroll listView when only move searchView.
     *
     * @param from        origin y offset
     * @param to          target offset
     * @param offsetRatio float value of offset ration between 0f and 1f.
     * @param open        boolean value. If true, it means open searchView.
     */
    public void scrollListWithSearchView(float from, float to, float offsetRatio, boolean open) {
        // Without a list there is nothing to follow, and the search view moves on its own.
        if (this.listView == null) {
            return;
        }
        // Only platform lists and reflected RecyclerViews are scrolled; any other list type is
        // left alone.
        boolean scroll = ((this.listView instanceof AbsListView) || this.recyclerMode);
        float listViewCorrect = this.searchView.getHeight();
        // A ratio of exactly 0 marks the first frame, or a direct collapse, so the scroll baseline
        // is taken again from the current layout.
        if (Float.compare(offsetRatio, 0.0f) == 0) {
            resetScrollOffset(open);
        }
        if (scroll && Float.compare(this.scrollOffset, to) != 0) {
            float target = to;
            if (open) {
                // Stops following once the target has reached the start value and that start value
                // lies at least one search view height above its resting place.
                if (to <= from && from <= -listViewCorrect) {
                    return;
                }
                // Caps the list's travel at the search view's height: with a height of 100 and a
                // target of -150, the list moves only to -100.
                if (to < -this.searchViewHeight) {
                    target = -this.searchViewHeight;
                }
            } else if (to <= -this.searchViewHeight) {
                return;
            }
            // Truncates to whole pixels, and scrollOffset advances only by the truncated amount,
            // so fractions carry into later frames: from 0 to -10.7 it scrolls -10 and records
            // -10.
            int listOffset = (int) (target - this.scrollOffset);
            if (listOffset == 0) {
                return;
            }
            this.scrollOffset = (float) (this.scrollOffset + listOffset);
            scrollListBy(this.listView, listOffset, listViewCorrect);
        }
    }

    /**
     * y places the back button, and the second value is applied as a horizontal translation.
     */
    public void setBackViewPosition(float y, float leftPadding) {
        // setY places the button in its parent's coordinates, while the horizontal value is a
        // translation on top of its laid-out position.
        this.backButton.setY(y);
        this.backButton.setTranslationX(leftPadding);
    }

    /**
     * Get searchView startMargin.
     *
     * @return int value, startMargin of searchView.
     */
    private int getSearchViewMarginStart() {
        // Negative or missing start margins both count as 0.
        ViewGroup.LayoutParams layoutParams = this.searchView.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            int marginStart = ((ViewGroup.MarginLayoutParams) layoutParams).getMarginStart();
            if (marginStart > 0) {
                return marginStart;
            }
        }
        return 0;
    }

    /**
     * Get searchView topMargin.
     *
     * @return int value, top margin of searchView.
     */
    private int getSearchViewTopMargin() {
        // A search view without margin params is logged and treated as resting at 0.
        ViewGroup.LayoutParams layoutParams = this.searchView.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            return ((ViewGroup.MarginLayoutParams) layoutParams).topMargin;
        }
        Log.e(TAG, "mSearchView MarginLayoutParams error");
        return 0;
    }

    /**
     * Try set ListView paddingTop.
     *
     * @param paddingTop int value.
     */
    private void setListPaddingTop(int paddingTop) {
        // The padding is left untouched when already equal, to avoid an extra relayout. It keeps
        // the physical left, right and bottom paddings.
        if (this.listView != null && this.listView.getPaddingTop() != paddingTop) {
            int paddingStart = this.listView.getPaddingLeft();
            int paddingEnd = this.listView.getPaddingRight();
            int paddingBottom = this.listView.getPaddingBottom();
            this.listView.setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom);
        }
    }

    /**
     * For a ViewGroup only its direct children get the alpha, so the group's own background stays
     * visible; nested views inherit the fade through their parents.
     */
    private void setViewAlpha(View view, float alpha) {
        if (view instanceof ViewGroup) {
            ViewGroup rootViewGroup = (ViewGroup) view;
            int childCount = rootViewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View viewChild = rootViewGroup.getChildAt(i);
                if (viewChild != null) {
                    viewChild.setAlpha(alpha);
                }
            }
            return;
        }
        view.setAlpha(alpha);
    }

    /**
     * Init animation views.
     *
     * @return boolean value, true means success.
     */
    private boolean initViews() {
        // The mask is optional, while the search view and back button are required. Because the
        // list was copied in the constructor and recyclerMode is fixed here, later setters on
        // AnimationParams do not reach this instance.
        if (this.animationParams == null) {
            return false;
        }
        this.searchView = this.animationParams.getSearchView();
        if (this.searchView == null) {
            return false;
        }
        this.backButton = this.animationParams.getBackButton();
        if (this.backButton == null) {
            return false;
        }
        this.mask = this.animationParams.getMask();
        this.recyclerMode = isRecyclerList();
        return true;
    }

    /**
     * Returns the top of adapter position 0 when it is laid out. For a staggered grid, positions 0
     * through spanCount-1 form the first row, and the smallest top among them wins.
     * Integer.MIN_VALUE is returned when no such view exists or a reflective call fails.
     */
    private int getFirstItemTopRecycler(View view) {
        try {
            Object layoutManager = getLayoutManagerMethod.invoke(view);
            if (linearLayoutManagerClass != null && linearLayoutManagerClass.isInstance(layoutManager)) {
                Object firstView = linearFindViewByPositionMethod.invoke(layoutManager, 0);
                return (firstView instanceof View) ? ((View) firstView).getTop() : Integer.MIN_VALUE;
            }
            if (staggeredGridLayoutManagerClass != null
            && staggeredGridLayoutManagerClass.isInstance(layoutManager)) {
                int spanCount = (Integer) staggeredGetSpanCountMethod.invoke(layoutManager);
                View firstView = null;
                for (int i = 0; i < spanCount; i++) {
                    Object viewObj = staggeredFindViewByPositionMethod.invoke(layoutManager, i);
                    if (viewObj instanceof View) {
                        View curView = (View) viewObj;
                        if (firstView == null || firstView.getTop() > curView.getTop()) {
                            firstView = curView;
                        }
                    }
                }
                if (firstView != null) {
                    return firstView.getTop();
                }
            }
        } catch (IllegalAccessException illegalAccessException) {
            Log.e(TAG, "getFirstItemViewTopRecyclerView failed to invoke recyclerview: IllegalAccess");
        } catch (InvocationTargetException invocationTargetException) {
            Log.e(TAG, "getFirstItemViewTopRecyclerView failed to invoke recyclerview : InvocationTarget");
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Without a callback, the change of extend state is silently dropped.
     */
    private void notifySearchViewExtend(boolean enable) {
        if (this.callBack != null) {
            this.callBack.setSearchViewExtendEnable(enable);
        }
    }

    /**
     * Extending is enabled at start, but the end only runs the hook, so extending stays enabled
     * while the search view is open.
     */
    private void bindOpenListener(Animator animator, Animator contentAnimator) {
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                onOpenAnimationEnd();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                onOpenAnimationStart();
                notifySearchViewExtend(true);
            }
        });
    }

    /**
     * On end, the header's children are restored to full alpha whatever the delayed fade reached,
     * then the back button is hidden and extending is disabled.
     */
    private void bindCloseListener(Animator animator, Animator contentAnimator) {
        animator.addListener(new AnimatorListenerAdapter() {
            public static final int CANCEL_DURATION = 100;

            @Override
            public void onAnimationStart(Animator animation) {
                onCancelAnimationStart();
                notifySearchViewExtend(true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setViewAlpha(rootView, 1.0f);
                onCancelAnimationEnd();
                notifySearchViewExtend(false);
            }
        });
    }

    /**
     * Create open searchView animator.
     *
     * @return animator.
     */
    private Animator createBelowToolbarOpenAnimator() {
        // The flag marks only the build itself and is cleared on every exit path.
        this.opening = true;
        int searchViewHeight = this.searchView.getHeight();
        // The search view must be laid out and span the header's full width before it can slide
        // over it.
        if (this.searchView.getWidth() != this.rootView.getWidth() || searchViewHeight <= 0) {
            Log.e(TAG, "getBelowToolbarOpenAnimator: search's width is not equal to toolbar's.");
            this.opening = false;
            return null;
        }

        int searchViewMarginStart = getSearchMarginStart();

        View clipView = this.belowView == null ? this.rootView : this.belowView;
        // The search view's top margin runs from 0 to this value; a clip view 150 high gives -150,
        // and a clip view of height 0 is rejected below.
        final float finalMargin = -clipView.getHeight();
        if (searchViewMarginStart <= 0 || Float.compare(finalMargin, 0.0f) >= 0) {
            Log.e(TAG, "getBelowToolbarOpenAnimator: fail to get the animator values.");
            this.opening = false;
            return null;
        }
        // The back button is aligned with the search view at alpha 0 before the set starts, so the
        // first frame fades it in from nothing.
        placeBackButton(0);
        // Equal base and delta give the full MOVE_DURATION of 150 ms.
        ValueAnimator whole = createDurationAnimator(this.searchView, searchViewHeight, searchViewHeight, true);
        final int finalSearchViewMarginStart = searchViewMarginStart;
        whole.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation == null) {
                    return;
                }
                // Progress runs from 0 to 1. With a back button 48 wide, a clip height of 150 and
                // progress 0.5, the start margin is 24, the mask alpha 0.1 and the top margin -75.
                float animatorFloat = (Float) animation.getAnimatedValue();
                int animatorStart = finalSearchViewMarginStart;
                if (isAdjustCutoutDisplay()) {
                    animatorStart -= cutoutOffset;
                }
                setViewMarginStart(searchView, ((float) animatorStart) * animatorFloat);
                setMaskAndBackAlpha(mask, backButton, animatorFloat);
                float targetRangeStart = finalMargin * animatorFloat;
                setViewTopMargin(searchView, targetRangeStart);
                // The raw fraction, not the interpolated value, is passed so the first frame, at
                // fraction 0, resets the scroll baseline.
                scrollListWithSearchView(finalMargin, targetRangeStart,
                        animation.getAnimatedFraction(), true);
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        List<Animator> animators = new ArrayList();
        // The header fades out over 100 ms while the search view moves for 150 ms.
        animators.add(createFadeAnimator(this.rootView, searchViewHeight, searchViewHeight, true));
        if (this.belowView != null) {
            animators.add(createFadeAnimator(this.belowView, searchViewHeight, searchViewHeight, true));
            animators.add(createSlideAnimator(this.belowView, true));
        }
        animators.add(whole);
        animatorSet.playTogether(animators);
        bindOpenListener(animatorSet, whole);
        // From here on isAnimating relies on the stored set's isRunning.
        this.opening = false;
        this.openAnimator = animatorSet;
        return animatorSet;
    }

    /**
     * The distance is negated for both list kinds so that one sign convention drives either; other
     * view types are not scrolled.
     */
    private void scrollViewBy(View view, int distance) {
        if (view instanceof AbsListView) {
            ((AbsListView) view).scrollListBy(-distance);
        } else if (this.recyclerMode) {
            view.scrollBy(0, -distance);
        }
    }

    /**
     * Opening measures from 0, the collapsed margin. Closing measures from the current top margin,
     * so later targets, which are that margin times the progress, share its origin.
     */
    private void resetScrollOffset(boolean open) {
        this.searchViewHeight = (float) this.searchView.getMeasuredHeight();
        if (open) {
            this.scrollOffset = 0.0f;
        } else {
            this.scrollOffset = (float) getSearchViewTopMargin();
        }
    }

    public void onCancelAnimationStart() {}

    /**
     * Plain layout params are wrapped in new MarginLayoutParams that copy their width and height;
     * the float value is truncated to whole pixels.
     */
    private void setViewMarginStart(View view, float value) {
        ViewGroup.MarginLayoutParams marginParams;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            marginParams = (ViewGroup.MarginLayoutParams) layoutParams;
        } else {
            marginParams = new ViewGroup.MarginLayoutParams(layoutParams);
        }
        marginParams.setMarginStart((int) value);
        view.setLayoutParams(marginParams);
    }

    /**
     * Alpha is set to 0 before the button becomes visible, so it cannot flash at its old alpha.
     */
    private void placeBackButton(int leftPadding) {
        setBackViewPosition(this.searchView.getY(), (float) leftPadding);
        this.backButton.setAlpha(0.0f);
        this.backButton.setVisibility(View.VISIBLE);
    }

    /**
     * The mask may be null, but the back button must be present.
     */
    private void setMaskAndBackAlpha(View view, View backView, float value) {
        if (view != null) {
            view.setAlpha(BUTTON_MASK_ALPHA_RATIO * value);
        }
        backView.setAlpha(value);
    }

    /**
     * Duration is delta*150/base in integer math: a delta of 80 on a base of 120 gives 100 ms.
     * Math.abs keeps a negative delta usable. Progress runs 0 to 1 when opening and 1 to 0 when
     * closing.
     */
    private ValueAnimator createDurationAnimator(final View moveObject, int scaleValue, int deltaValue, boolean open) {
        if (scaleValue <= 0) {
            return null;
        }
        Context context = moveObject.getContext();
        int durationTime = (deltaValue * MOVE_DURATION) / scaleValue;
        float start = 0.0f;
        float end = 1.0f;
        if (!open) {
            start = 1.0f;
            end = 0.0f;
        }
        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(start, end);
        TimeInterpolator decelerateInterpolator = AnimationUtils.loadInterpolator(context,
                android.R.interpolator.fast_out_slow_in);
        scaleAnimator.setInterpolator(decelerateInterpolator);
        scaleAnimator.setDuration((long) Math.abs(durationTime));
        return scaleAnimator;
    }

    /**
     * Slides the view's top margin between 0 and minus the header height. Opening takes the full
     * 150 ms; closing scales by the header height over the view's height, so 150 over 300 gives 75
     * ms.
     */
    private ValueAnimator createSlideAnimator(final View slideView, boolean open) {
        if (slideView == null || this.rootView == null) {
            return null;
        }
        final float finalMargin = -this.rootView.getHeight();
        ValueAnimator durationAnimator;
        if (open) {
            durationAnimator = createDurationAnimator(slideView, slideView.getHeight(),
                    slideView.getHeight(), true);
        } else {
            durationAnimator = createDurationAnimator(this.searchView, slideView.getHeight(),
                    (int) (-finalMargin), false);
        }
        durationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation == null) {
                    return;
                }
                setViewTopMargin(slideView, (Float) animation.getAnimatedValue() * finalMargin);
            }
        });
        return durationAnimator;
    }

    /**
     * Get the cancel animator.
     *
     * @return animatorSet.
     */
    private Animator createBelowToolbarCancelAnimator() {
        // The flag marks only the build itself and is cleared on every exit path.
        this.closing = true;
        int searchViewHeight = this.searchView.getHeight();
        ViewGroup.LayoutParams layoutParams = this.searchView.getLayoutParams();
        if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
            Log.e(TAG, "mSearchView MarginLayoutParams error");
            this.closing = false;
            return null;
        }
        // A top margin below 0 shows the search view is currently raised; otherwise there is
        // nothing to close, and focus is simply dropped.
        final float topMargin = ((ViewGroup.MarginLayoutParams) layoutParams).topMargin;
        if (topMargin >= 0.0f || searchViewHeight <= 0) {
            this.searchView.clearFocus();
            Log.e(TAG,
                    "getBelowToolbarCancelAnimator: SearchView's translation is not match the condition.");
            this.closing = false;
            return null;
        }

        // The start margin is captured when the animator is built, so it shrinks from its current
        // value rather than from the back button's width.
        final int searchViewMarginStart = getSearchViewMarginStart();
        // A raised margin of -150 with a search view 100 high gives 150*150/100 = 225 ms.
        ValueAnimator valueAnimator = createDurationAnimator(this.searchView, searchViewHeight, (int) (-topMargin),
                false);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation == null) {
                    return;
                }
                // Progress runs from 1 to 0, bringing the alphas, start margin and top margin back
                // to zero together.
                float animatorFloat = (Float) animation.getAnimatedValue();
                setMaskAndBackAlpha(mask, backButton, animatorFloat);
                int animatorStart = searchViewMarginStart;
                if (isAdjustCutoutDisplay()) {
                    animatorStart -= cutoutOffset;
                }
                setViewMarginStart(searchView, ((float) animatorStart) * animatorFloat);
                float targetRangeStart = topMargin * animatorFloat;
                setViewTopMargin(searchView, targetRangeStart);
                scrollListWithSearchView(topMargin, targetRangeStart,
                        animation.getAnimatedFraction(), false);
            }
        });

        AnimatorSet setAnimator = new AnimatorSet();
        List<Animator> actionList = new ArrayList();
        // The header's fade is timed against the raised margin, so it ends when the move ends; the
        // below view's fade uses its full base.
        actionList.add(createFadeAnimator(this.rootView, searchViewHeight, (int) (-topMargin), false));
        if (this.belowView != null) {
            actionList.add(createFadeAnimator(this.belowView, searchViewHeight, searchViewHeight, false));
            actionList.add(createSlideAnimator(this.belowView, false));
        }
        actionList.add(valueAnimator);
        setAnimator.playTogether(actionList);
        bindCloseListener(setAnimator, valueAnimator);
        // From here on isAnimating relies on the stored set's isRunning.
        this.closing = false;
        this.closeAnimator = setAnimator;
        return setAnimator;
    }

    /**
     * Returns null for a non-positive base. totalDuration is the length of the matching move,
     * worked out the same way as in createDurationAnimator.
     */
    private Animator createFadeAnimator(final View view, int heightBase, int moveStart, boolean open) {
        if (heightBase <= 0) {
            return null;
        }
        int duration = CANCEL_DURATION;
        int totalDuration = (moveStart * MOVE_DURATION) / heightBase;
        // Opening fades the view out, closing fades it back in.
        float fromFloat = 0.0f;
        float toFloat = 1.0f;
        if (open) {
            fromFloat = 1.0f;
            toFloat = 0.0f;
        }

        ValueAnimator contentAnimator = ValueAnimator.ofFloat(fromFloat, toFloat);
        contentAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation == null) {
                    return;
                }
                setViewAlpha(view, (Float) animation.getAnimatedValue());
            }
        });
        if (!open) {
            // When closing, the fade is shortened in proportion and delayed so it ends with the
            // move: a distance of 150 on a base of 100 gives a total of 225, a duration of 150 and
            // a delay of 75.
            duration = (moveStart * 100) / heightBase;
            contentAnimator.setStartDelay((long) (totalDuration - duration));
        }
        Context context = view.getContext();
        contentAnimator.setInterpolator(AnimationUtils.loadInterpolator(context,
                android.R.interpolator.fast_out_slow_in));
        contentAnimator.setDuration((long) duration);
        return contentAnimator;
    }

    /**
     * Compares an edge child's position before and after the scroll to find how much of the
     * requested distance the list could not take. The first child is tracked for a non-negative
     * delta and the last child for a negative one; with no child the method returns early.
     */
    private void scrollListBy(View list, int deltaInt, float extraValue) {
        ViewGroup parentView = (ViewGroup) list;
        View edgeChild = getEdgeChild(parentView, deltaInt);
        int edgeBefore = getEdgeY(edgeChild, deltaInt);
        scrollViewBy(list, deltaInt);
        int afterEdge = getEdgeY(edgeChild, deltaInt);
        if (afterEdge == Integer.MIN_VALUE) {
            return;
        }
        // A full scroll moves the child by exactly deltaInt, making the sum zero. If a delta of 60
        // moves a child top only from 0 to 20, the sum is -20 + 60 = 40.
        int scrollHeight = edgeBefore - afterEdge;
        if (scrollHeight + deltaInt == 0) {
            return;
        }
        // The list could not scroll the full distance, so compensate with top padding.
        final int compensateDegree = scrollHeight + deltaInt;
        int padding = list.getPaddingTop() + compensateDegree;
        // This equals compensateDegree; it is kept as a final copy for the Runnable.
        final int appendPaddingTop = padding - list.getPaddingTop();
        setListPaddingTop(padding);
        // A negative delta only adjusts the padding. A non-negative delta then scrolls again by
        // the added padding so the content keeps its place.
        if (deltaInt < 0) {
            return;
        }
        if (this.recyclerMode) {
            // Lays the RecyclerView out in place so the new padding takes effect before the
            // immediate follow-up scroll; a platform list gets its follow-up scroll posted to run
            // later instead.
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            scrollViewBy(list, appendPaddingTop);
        } else {
            final View view = list;
            list.post(new Runnable() {
                @Override
                public void run() {
                    scrollViewBy(view, appendPaddingTop);
                }
            });
        }
    }

    /**
     * True when items remain after the last visible one, or when the last view extends past the
     * list's bottom edge minus its bottom padding.
     */
    private boolean hasScrollableBelow(int last, int total, View lastView, View list) {
        boolean enable = last < total - 1;
        if (!enable && lastView != null) {
            return lastView.getBottom() > list.getBottom() - list.getPaddingBottom();
        }
        return enable;
    }

    /**
     * Picks, among the given positions, the laid-out view with the greatest bottom. If a
     * reflective call fails, the best view found so far is returned.
     */
    private View findLastStaggeredView(Object layoutManager, int[] lastPositions) {
        if (staggeredFindViewByPositionMethod == null) {
            return null;
        }
        View lastView = null;
        try {
            for (int position : lastPositions) {
                Object viewObj = staggeredFindViewByPositionMethod.invoke(layoutManager, position);
                if (viewObj instanceof View) {
                    View tempView = (View) viewObj;
                    if (lastView == null || lastView.getBottom() < tempView.getBottom()) {
                        lastView = tempView;
                    }
                }
            }
            return lastView;
        } catch (IllegalAccessException illegalAccessException) {
            Log.e(TAG, "getLastViewByPositionForStaggerLayoutManager failed to invoke: IllegalAccess");
            return lastView;
        } catch (InvocationTargetException invocationTargetException) {
            Log.e(TAG, "getLastViewByPositionForStaggerLayoutManager failed to invoke : InvocationTarget");
            return lastView;
        }
    }

    /**
     * Returns false for an unknown layout manager, for a non-Integer or negative result, or on any
     * reflective failure.
     */
    private boolean canRecyclerScrollDown(View listView) {
        try {
            Object layoutManager = getLayoutManagerMethod.invoke(listView);
            if (linearLayoutManagerClass != null && linearLayoutManagerClass.isInstance(layoutManager)) {
                Object itemCountObj = linearItemCountMethod.invoke(layoutManager);
                Object lastPositionObj = linearFindLastVisibleItemPositionMethod.invoke(layoutManager);
                if (!(itemCountObj instanceof Integer) || !(lastPositionObj instanceof Integer)) {
                    return false;
                }
                int itemCount = (Integer) itemCountObj;
                int lastVisiblePos = (Integer) lastPositionObj;
                Object lastViewObj = linearFindViewByPositionMethod.invoke(layoutManager, lastVisiblePos);
                View lastView = lastViewObj instanceof View ? (View) lastViewObj : null;
                if (lastVisiblePos < 0 || itemCount < 0) {
                    return false;
                }
                return hasScrollableBelow(lastVisiblePos, itemCount, lastView, listView);
            } else if (staggeredGridLayoutManagerClass == null
            || !staggeredGridLayoutManagerClass.isInstance(layoutManager)) {
                return false;
            } else {
                Object itemCountObj = staggeredItemCountMethod.invoke(layoutManager);
                Object spanCountObj = staggeredGetSpanCountMethod.invoke(layoutManager);
                if (!(itemCountObj instanceof Integer) || !(spanCountObj instanceof Integer)
                || (Integer) spanCountObj <= 0) {
                    return false;
                }
                int itemCount = (Integer) itemCountObj;
                int[] lastPositions = new int[(Integer) spanCountObj];
                // The span-sized array is passed to findLastVisibleItemPositions; the result is
                // sorted so its last entry is the highest position.
                Object positionsObj = staggeredFindLastVisibleItemPositionsMethod.invoke(layoutManager, new Object[]{
                    lastPositions});
                int[] visiblePositions = null;
                if (positionsObj instanceof int[]) {
                    visiblePositions = (int[]) positionsObj;
                }
                if (visiblePositions == null || visiblePositions.length == 0) {
                    return false;
                }
                Arrays.sort(visiblePositions);
                int lastVisiblePos = visiblePositions[visiblePositions.length - 1];
                View lastView = findLastStaggeredView(layoutManager, visiblePositions);
                if (lastVisiblePos < 0 || itemCount < 0) {
                    return false;
                }
                return hasScrollableBelow(lastVisiblePos, itemCount, lastView, listView);
            }
        } catch (IllegalAccessException illegalAccessException) {
            Log.e(TAG, "canScrollDown failed to invoke recyclerview: IllegalAccess");
            return false;
        } catch (InvocationTargetException invocationTargetException) {
            Log.e(TAG, "canScrollDown failed to invoke recyclerview : InvocationTarget");
            return false;
        }
    }

    /**
     * A direction of 0 or more selects the first child, a negative one the last child; an empty
     * group gives null.
     */
    private View getEdgeChild(ViewGroup view, int direction) {
        int childCount = view.getChildCount();
        if (childCount <= 0) {
            return null;
        }
        if (direction >= 0) {
            return view.getChildAt(0);
        }
        return view.getChildAt(childCount - 1);
    }

    /**
     * Integer.MIN_VALUE marks a missing child, which scrollListBy treats as "cannot measure".
     */
    private int getEdgeY(View view, int direction) {
        if (view == null) {
            return Integer.MIN_VALUE;
        }
        if (direction < 0) {
            return view.getBottom();
        }
        return view.getTop();
    }

    /**
     * Only the top margin changes; the physical left, right and bottom margins are kept, and a
     * float value is truncated to whole pixels.
     */
    private void setViewTopMargin(View view, float marginTop) {
        ViewGroup.MarginLayoutParams marginParams;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            marginParams = (ViewGroup.MarginLayoutParams) layoutParams;
        } else {
            marginParams = new ViewGroup.MarginLayoutParams(layoutParams);
        }
        marginParams.setMargins(marginParams.leftMargin, (int) marginTop, marginParams.rightMargin,
                marginParams.bottomMargin);
        view.setLayoutParams(marginParams);
    }

    /**
     * A platform list can scroll down when its first visible position plus its child count is
     * below the adapter count, or when its last child reaches past the padded bottom. A list with
     * no adapter cannot scroll.
     */
    private boolean canListScrollDown(View listView) {
        if (this.recyclerMode) {
            return canRecyclerScrollDown(listView);
        }
        if (listView instanceof AbsListView) {
            AbsListView absListView = (AbsListView) listView;
            Adapter adapter = absListView.getAdapter();
            if (adapter == null) {
                return false;
            }
            int childCount = absListView.getChildCount();
            boolean sonBigParent = absListView.getFirstVisiblePosition() + childCount < adapter.getCount();
            if (!sonBigParent && childCount > 0) {
                View childAt = absListView.getChildAt(childCount - 1);
                if (childAt != null) {
                    sonBigParent = childAt.getBottom() > absListView.getBottom() - absListView.getPaddingBottom();
                }
            }
            return sonBigParent;
        }
        return false;
    }

    /**
     * Get the distance of first Item top with contentView top.
     *
     * @return top.
     */
    private int getFirstItemTop(View listView) {
        // For a platform list, the top is known only while position 0 is the first visible item;
        // otherwise Integer.MIN_VALUE is returned.
        if (this.recyclerMode) {
            return getFirstItemTopRecycler(listView);
        }
        if (!(listView instanceof AbsListView)) {
            return Integer.MIN_VALUE;
        }
        AbsListView absListView = (AbsListView) listView;
        if (absListView.getFirstVisiblePosition() != 0) {
            return Integer.MIN_VALUE;
        }
        if (absListView.getChildCount() <= 0) {
            return Integer.MIN_VALUE;
        }
        View firstChild = absListView.getChildAt(0);
        if (firstChild != null) {
            return firstChild.getTop();
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Holds the views handed to the constructor; they are read only during construction, so later
     * setter calls do not change an existing animation instance.
     */
    public static class AnimationParams {
        public View backButton;
        public View list;
        public View mask;
        public View searchView;

        public AnimationParams(View searchView, View mask, View backButton, View list) {
            this.searchView = searchView;
            this.mask = mask;
            this.backButton = backButton;
            this.list = list;
        }

        public View getSearchView() {
            return this.searchView;
        }

        public void setSearchView(View searchView) {
            this.searchView = searchView;
        }

        public View getMask() {
            return this.mask;
        }

        public void setMask(View mask) {
            this.mask = mask;
        }

        public View getBackButton() {
            return this.backButton;
        }

        public void setBackButton(View backButton) {
            this.backButton = backButton;
        }

        public View getList() {
            return this.list;
        }

        public void setList(View list) {
            this.list = list;
        }
    }

    /**
     * Receives true when an animated move starts or an expanded state is applied, and false when a
     * close ends or a collapsed state is applied.
     */
    public static interface AnimationCallBack {
        void setSearchViewExtendEnable(boolean enable);
    }
}
