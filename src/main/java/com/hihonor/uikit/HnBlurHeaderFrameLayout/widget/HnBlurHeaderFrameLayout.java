/*
 * A frame layout that treats its last two children as a header and a content view. After each
 * measure pass it sets the content's top padding to the header's measured height, so the content
 * starts below the header. It also turns off padding clipping so the content can still draw in
 * that padded strip. For list-like content, a grown top padding is offset by scrolling back so
 * items keep their place. A static factory builds an instance through OutlineHelper and returns
 * null if the result is not this class.
 */
package com.hihonor.uikit.HnBlurHeaderFrameLayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import support.internal.common.util.OutlineHelper;

import com.hihonor.uikit.hnblurbasepattern.R;
import com.hihonor.uikit.hnblurcontentinterface.widget.HnBlurContentInterface;

/**
 * HnBlurHeaderFrameLayout
 */
public class HnBlurHeaderFrameLayout extends FrameLayout {
    public static final String TAG = "HnBlurHeaderFrameLayout";

    /**
     * Default instantiation flag
     */
    public static final int DEFAULT_FLAG = 1;

    public HnBlurHeaderFrameLayout(Context context) {
        super(context, null, R.attr.hnBlurBasePatternStyle);
    }

    public HnBlurHeaderFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.hnBlurBasePatternStyle);
    }

    public HnBlurHeaderFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int childCount = getChildCount();
        // With fewer than two children nothing is adjusted; the second-to-last child is the header
        // and the last is the content.
        if (childCount >= 2) {
            View headerView = getChildAt(childCount - 2);
            View contentView = getChildAt(childCount - 1);
            headerView.getPaddingTop();
            // The header's measured height is valid here only because super.onMeasure has already
            // run.
            applyHeaderPadding(contentView, headerView.getMeasuredHeight());
        }
    }

    private void applyHeaderPadding(View contentView, int topHeight) {
        if (contentView == null) {
            return;
        }
        int paddingLeft = contentView.getPaddingLeft();
        int paddingRight = contentView.getPaddingRight();
        int bottomPadding = contentView.getPaddingBottom();
        Log.i(TAG, "setPaddingViewParams:paddingTop:" + topHeight + "paddingBottom:" + bottomPadding);
        // Left, right and bottom are passed through unchanged, so only a new top value can make
        // this true; setPadding is skipped when the padding already matches.
        if (isPaddingChanged(contentView, paddingLeft, topHeight, paddingRight, bottomPadding)) {
            if (contentView instanceof HnBlurContentInterface || contentView instanceof AbsListView) {
                int oldPaddingTop = contentView.getPaddingTop();
                contentView.setPadding(paddingLeft, topHeight, paddingRight, bottomPadding);
                // Only when the top padding grows on scrolled content: e.g. old top 100, new 150,
                // scrollY 80 gives scrollBy(0, -50), which scrolls back by the added 50 pixels.
                if (topHeight > oldPaddingTop && contentView.getScrollY() > 0) {
                    contentView.scrollBy(0, oldPaddingTop - topHeight);
                }
            } else {
                contentView.setPadding(paddingLeft, topHeight, paddingRight, bottomPadding);
            }
        }
        // Applied on every measure pass, changed or not, so children can draw into the padded area
        // behind the header.
        if (contentView instanceof ViewGroup) {
            ((ViewGroup) contentView).setClipToPadding(false);
        }
    }

    /**
     * Returns true as soon as any one of the four sides differs from the view's current padding.
     */
    private boolean isPaddingChanged(View contentView, int paddingLeft, int paddingTop, int paddingRight,
        int paddingBottom) {
        if (contentView.getPaddingLeft() != paddingLeft) {
            return true;
        }
        if (contentView.getPaddingTop() != paddingTop) {
            return true;
        }
        if (contentView.getPaddingRight() != paddingRight) {
            return true;
        }
        return contentView.getPaddingBottom() != paddingBottom;
    }

    /**
     * instantiate HnBlurHeaderFrameLayout
     *
     * @param context context
     * 
     * @return HnBlurHeaderFrameLayout HnBlurHeaderFrameLayout
     */
    public static HnBlurHeaderFrameLayout instantiate(Context context) {
        Object object = OutlineHelper.instantiate(context, DEFAULT_FLAG, DEFAULT_FLAG, context,
            HnBlurHeaderFrameLayout.class, context, HnBlurHeaderFrameLayout.class);
        // Gives null whenever OutlineHelper yields anything other than this class.
        if (object instanceof HnBlurHeaderFrameLayout) {
            return (HnBlurHeaderFrameLayout) object;
        } else {
            return null;
        }
    }
}
