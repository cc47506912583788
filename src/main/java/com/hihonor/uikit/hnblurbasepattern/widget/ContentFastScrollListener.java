/*
 * Adapts HwScrollbarView fast-scroll callbacks for one blur content interface and its content
 * view. Each callback is passed unchanged, with both scroll values and the percent, to one of two
 * static handlers. The handler is picked by the mode fixed at construction.
 */
package com.hihonor.uikit.hnblurbasepattern.widget;

import android.view.View;

import com.hihonor.uikit.hnblurcontentinterface.widget.HnBlurContentInterface;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarView;

/**
 * ContentFastScrollListener
 */
public final class ContentFastScrollListener implements HwScrollbarView.OnFastScrollListener {

    /**
     * Forward to HnPatternHelper
     */
    public static final int MODE_HN_BLUR_CONTENT_INTERFACE = 0;

    /**
     * Forward to HwScrollbarHelper, also used for any other value
     */
    public static final int MODE_HN_VIEW = 1;

    /**
     * Fixed at construction. Only MODE_HN_BLUR_CONTENT_INTERFACE selects HnPatternHelper; every
     * other value, not just MODE_HN_VIEW, goes to HwScrollbarHelper.
     */
    public final int mode;

    public final HnBlurContentInterface contentInterface;

    public final View contentView;

    /**
     * Both references are stored as given and passed on with each callback.
     */
    public ContentFastScrollListener(HnBlurContentInterface contentInterface, View contentView, int mode) {
        this.mode = mode;
        this.contentInterface = contentInterface;
        this.contentView = contentView;
    }

    @Override
    public void onFastScrollChanged(int scrollYInEabled, int scrollYInDisabled, float percent) {
        switch (mode) {
            case MODE_HN_BLUR_CONTENT_INTERFACE:
                HnPatternHelper.onContentFastScrollChanged(contentInterface, contentView, scrollYInEabled, scrollYInDisabled, percent);
                break;
            case MODE_HN_VIEW:
            default:
                HwScrollbarHelper.onBlurContentFastScrollChanged(contentInterface, contentView, scrollYInEabled, scrollYInDisabled, percent);
                break;
        }
    }
}
