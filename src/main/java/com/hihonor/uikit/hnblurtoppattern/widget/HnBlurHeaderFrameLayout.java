/*
 * Lays out a content header as the first child and scrollable content as the second. The header is
 * padded so its content starts below the blur pattern's top container. Each tagged scrollable view
 * in the second child's tree, and each view given by setNonScrollViewPadding, is then padded by
 * the header's measured height plus side and bottom insets. The pattern reports side insets, the
 * scrollbar view and search-view changes through a listener registered in setBlurBasePattern and
 * onAttachedToWindow. Those fields are read on the next measure and layout pass.
 */
package com.hihonor.uikit.hnblurtoppattern.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import androidx.appcompat.app.WidgetInstantiator;

import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.hnblurcontentinterface.widget.HnBlurHeaderFrameLayoutListener;
import com.hihonor.uikit.hnblurtoppattern.R;
import com.hihonor.uikit.hnlogger.widget.HnLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Frame layout whose first child is a content header; the scrollable views in the
 * second child are padded so that their content starts below the header.
 */
public class HnBlurHeaderFrameLayout extends FrameLayout {
    private static final String TAG = "HnBlurHeaderFrameLayout";

    private static final int MODE_ONE = 1;

    private static final int MODE_TWO = 2;

    /**
     * Null until setBlurBasePattern. While null, the header gets top padding 0, no view is
     * collected as scrollable, and changeNextChildPadding logs an error and returns.
     */
    private HnBlurBasePattern blurBasePattern;

    private View scrollbarView;

    /**
     * The pattern calls these callbacks. aroundPaddingChange only stores the rect without
     * requesting layout, so the new insets apply at the next measure or layout.
     */
    private HnBlurHeaderFrameLayoutListener blurListener = new HnBlurHeaderFrameLayoutListener() {
        @Override
        public void aroundPaddingChange(Rect rect) {
            HnPatternHelper.printDebugLog(TAG, "aroundPaddingChange: aroundPadding=" + rect);
            aroundPadding = rect;
        }

        @Override
        public void setScrollbarView(View view) {
            scrollbarView = view;
            HnPatternHelper.printDebugLog(TAG, "setScrollbarView: mScrollbarView=" + scrollbarView);
        }

        @Override
        public void searchViewLayoutChange() {
            if (blurBasePattern != null) {
                HnPatternHelper.printDebugLog(TAG, "searchViewLayoutChange requestLayout TopContainerHeight="
                        + blurBasePattern.getTopContainerHeight());
            }
            // A new layout makes onMeasure read the top container height again and re-pad the
            // header and scrollable views.
            requestLayout();
        }
    };

    private boolean listViewCutModeNever;

    private View[] nonScrollViews;

    /**
     * Side insets from the pattern. Null counts as 0 on both sides everywhere it is read.
     */
    private Rect aroundPadding;

    public HnBlurHeaderFrameLayout(Context context) {
        this(context, null);
    }

    public HnBlurHeaderFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hnBlurBasePatternStyle);
    }

    public HnBlurHeaderFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * instantiate
     * @param context context
     * @return HnBlurHeaderFrameLayout, or null if the created object is not one
     */
    public static HnBlurHeaderFrameLayout instantiate(Context context) {
        // The returned object is type-checked below, so a result of any other type yields null
        // instead of a ClassCastException.
        Object obj = WidgetInstantiator.instantiate(context, 1, 1, context, HnBlurHeaderFrameLayout.class, context,
                HnBlurHeaderFrameLayout.class);
        if (obj instanceof HnBlurHeaderFrameLayout) {
            return (HnBlurHeaderFrameLayout) obj;
        }
        return null;
    }

    public String getHonorWidgetName() {
        return HnBlurHeaderFrameLayout.class.getName();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // With fewer than two children, no header handling happens and the layout behaves as a
        // plain FrameLayout.
        if (getChildCount() >= 2) {
            View contentHeaderChild = getChildAt(0);
            if (contentHeaderChild != null) {
                // The header keeps the top and bottom it already has, is pinned to the left edge,
                // and takes its measured width.
                contentHeaderChild.layout(0, contentHeaderChild.getTop(), contentHeaderChild.getMeasuredWidth(),
                        contentHeaderChild.getBottom());
            }
            if (scrollbarView != null && aroundPadding != null) {
                ViewGroup.LayoutParams layoutParams = scrollbarView.getLayoutParams();
                if (layoutParams instanceof MarginLayoutParams) {
                    MarginLayoutParams marginLayoutParams = (MarginLayoutParams) layoutParams;
                    // The margins are written before super.onLayout, so the pass below already
                    // uses the current insets.
                    marginLayoutParams.rightMargin = aroundPadding.right;
                    marginLayoutParams.leftMargin = aroundPadding.left;
                }
            }
        }
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        HnPatternHelper.printDebugLog(TAG, "onMeasure: mAroundPadding=" + aroundPadding);
        if (getChildCount() >= 2) {
            View contentHeaderChild = getChildAt(0);
            if (contentHeaderChild != null) {
                final int paddingLeft = aroundPadding != null ? aroundPadding.left : 0;
                final int paddingRight = aroundPadding != null ? aroundPadding.right : 0;
                // Example: a top container 200 px high with insets of 16 px gives header padding
                // (16, 200, 16, kept bottom).
                final int paddingTop = blurBasePattern != null ? blurBasePattern.getTopContainerHeight() : 0;
                contentHeaderChild.setPadding(paddingLeft, paddingTop, paddingRight, contentHeaderChild.getPaddingBottom());
                HnPatternHelper.printDebugLog(TAG, "onMeasure: contentHeaderChild paddingLeft="
                        + paddingLeft + ", paddingRight=" + paddingRight + ", paddingTop" + paddingTop);
                // A small positive Z makes the header draw above its sibling content at elevation
                // 0, although it is child 0.
                contentHeaderChild.setTranslationZ(0.01f);
                contentHeaderChild.measure(widthMeasureSpec, contentHeaderChild.getMeasuredHeight());
            }
            // Scrollable views are only searched in child 1, and only tagged views are kept. See
            // collectScrollableViews.
            List<View> scrollableViews = findScrollableViews(getChildAt(1));
            if (contentHeaderChild != null) {
                HnPatternHelper.printDebugLog(TAG, "onMeasure: findScrollViewsByTag finish contentHeaderChild.getMeasuredHeight()="
                        + contentHeaderChild.getMeasuredHeight());
            }
            if (scrollableViews != null && !scrollableViews.isEmpty() && contentHeaderChild != null) {
                for (View v : scrollableViews) {
                    HnPatternHelper.printDebugLog(TAG, "onMeasure: scrollableViews= " + v);
                    // Records the view's padding as its origin. changeNextChildPadding adds the
                    // insets to that origin instead of to the padding it set before.
                    HnPatternHelper.saveViewOriginPadding(v);
                    changeNextChildPadding(v, contentHeaderChild.getMeasuredHeight());
                }
            }
            // These views are padded like scrollable ones even though they carry no content-header
            // tag.
            if (nonScrollViews != null && nonScrollViews.length != 0 && contentHeaderChild != null) {
                for (View v : nonScrollViews) {
                    HnPatternHelper.printDebugLog(TAG, "onMeasure: nonScrollView=" + v);
                    HnPatternHelper.saveViewOriginPadding(v);
                    changeNextChildPadding(v, contentHeaderChild.getMeasuredHeight());
                }
            }
        }

        // Runs after the padding changes, so the FrameLayout measures children with their new
        // padding.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Registers the listener again when the layout comes back, once.
     */
    @Override
    public void onAttachedToWindow() {
        // Removing before adding keeps a single registration, even when setBlurBasePattern already
        // added the listener.
        super.onAttachedToWindow();
        if (blurBasePattern != null) {
            blurBasePattern.removeBlurHeaderFrameLayoutListener(blurListener);
            blurBasePattern.addBlurHeaderFrameLayoutListener(blurListener);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (blurBasePattern != null) {
            // Unregistering stops the pattern from calling into this layout while it is detached.
            blurBasePattern.removeBlurHeaderFrameLayoutListener(blurListener);
        }
    }

    /**
     * Collects the views in the given tree that have a content header set by view tag
     *
     * @param targetView targetView
     * @return List<View>
     */
    private List<View> findScrollableViews(View targetView) {
        List<View> result = new ArrayList<>();
        collectScrollableViews(targetView, result);
        return result;
    }

    /**
     * Depth-first, checking each view before its children and starting with the root. A tagged
     * view and a tagged descendant are both added.
     */
    private void collectScrollableViews(View view, List<View> result) {
        if (blurBasePattern != null && blurBasePattern.getContentHeaderFromViewTag(view) != null) {
            result.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                collectScrollableViews(viewGroup.getChildAt(i), result);
            }
        }
    }

    /**
     * Final padding is origin + inset on each side. Top adds paddingTop. Bottom adds
     * getScrollableViewPaddingBottom, or the bottom container height when that returns -1.
     * Example: origin (8, 0, 8, 0), insets 16/16, header 300, bottom value -1, bottom container
     * 120 gives (24, 300, 24, 120).
     */
    private void changeNextChildPadding(View v, int paddingTop) {
        if (v == null || blurBasePattern == null) {
            HnLogger.error(TAG, "changeNextChildPadding: view=" + v + ", mBlurBasePattern=" + blurBasePattern);
            return;
        }
        final int paddingLeft = HnPatternHelper.getOriginPadding(v, HnPatternHelper.PADDING_LEFT)
                + (aroundPadding != null ? aroundPadding.left : 0);
        final int paddingIntTop = HnPatternHelper.getOriginPadding(v, HnPatternHelper.PADDING_TOP) + paddingTop;
        final int paddingRight = HnPatternHelper.getOriginPadding(v, HnPatternHelper.PADDING_RIGHT)
                + (aroundPadding != null ? aroundPadding.right : 0);
        final int paddingBottom = HnPatternHelper.getOriginPadding(v, HnPatternHelper.PADDING_BOTTOM)
                + (blurBasePattern.getScrollableViewPaddingBottom() != -1 ? blurBasePattern.getScrollableViewPaddingBottom()
                : blurBasePattern.getBottomContainerHeight());
        HnPatternHelper.printDebugLog(TAG, "changeNextChildPadding: "
                + "originPaddingLeft=" + HnPatternHelper.getOriginPadding(v, HnPatternHelper.PADDING_LEFT)
                + ", originPaddingTop=" + HnPatternHelper.getOriginPadding(v, HnPatternHelper.PADDING_TOP)
                + ", newPaddingTop=" + paddingTop
                + ", originPaddingRight=" + HnPatternHelper.getOriginPadding(v, HnPatternHelper.PADDING_RIGHT)
                + ", originPaddingBottom=" + HnPatternHelper.getOriginPadding(v, HnPatternHelper.PADDING_BOTTOM));
        HnPatternHelper.printDebugLog(TAG, "changeNextChildPadding:"
                + "paddingTop:" + paddingIntTop + "paddingLeft:" + paddingLeft + ", paddingRight=" + paddingRight + ", view=" + v);
        HnPatternHelper.printDebugLog(TAG, "checkPaddingChanged=" + HnPatternHelper.checkPaddingChanged(v, paddingLeft, paddingIntTop, paddingRight, paddingBottom));
        // setPadding is only called when checkPaddingChanged reports a difference from the
        // computed values.
        if (HnPatternHelper.checkPaddingChanged(v,paddingLeft, paddingIntTop, paddingRight, paddingBottom)) {
            int curPaddingTop = v.getPaddingTop();
            // For a list, unless listViewCutModeNever is set, the parent's top and bottom padding
            // are overwritten with 0. The list's own side padding becomes 0.
            if (v instanceof AbsListView && !listViewCutModeNever) {
                //左右padding给到列表的父布局，上下padding留在列表上
                ViewGroup params = (ViewGroup) v.getParent();
                params.setPadding(paddingLeft, 0, paddingRight, 0);
                v.setPadding(0,paddingIntTop,0, paddingBottom);
            } else {
                v.setPadding(paddingLeft,paddingIntTop, paddingRight, paddingBottom);
            }
        }
        // Without clipping to padding, content scrolls through the padded areas under the header
        // and bottom container instead of being cut off at them. This runs even when the padding
        // was unchanged.
        if (v instanceof ViewGroup) {
            ((ViewGroup) v).setClipToPadding(false);
        }
    }

    /**
     * setBlurBasePattern
     *
     * @param blurPattern blurPattern
     */
    public void setBlurBasePattern(HnBlurBasePattern blurPattern) {
        if (blurPattern == null) {
            HnLogger.error(TAG, "setBlurBasePattern is null");
            return;
        }
        // Null is rejected, so a pattern already set is kept.
        blurBasePattern = blurPattern;
        blurBasePattern.addBlurHeaderFrameLayoutListener(blurListener);
    }

    /**
     * 为true时，AbsListView的左右padding不交给父布局，而是直接设置在列表上
     * @param listViewCutModeNever listViewCutModeNever
     */
    public void setListViewCutModeNever(boolean listViewCutModeNever) {
        // Read the next time a list is padded and its padding differs.
        this.listViewCutModeNever = listViewCutModeNever;
    }

    /**
     * 不滑动的viewgroup设置padding
     *
     * @param views viewgroup
     */
    public void setNonScrollViewPadding(View... views) {
        // The array is read on every measure. No layout is requested here, so the padding applies
        // at the next measure.
        this.nonScrollViews = views;
    }

}
