package com.hihonor.uikit.hnblurbasepattern.widget;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/*
 * Stand-in for the UI kit's blur controller (a blur renderer), which no registry serves: only the
 * members this program calls. It draws no blur, keeps the settings and reports the top and bottom
 * blur state to the pattern's HnBlurCallBack after each layout.
 */
public class HnBlurController {
    public int mTopBlurStateAsInt;
    public int mBottomBlurStateAsInt;
    public boolean mIsTopHasUpdated;
    public boolean mIsBottomHasUpdated;
    private HnBlurBasePattern pattern;
    private int blurType;
    private boolean blurEnabled;
    private boolean topBlurEnabled = true;
    private boolean bottomBlurEnabled = true;
    private boolean topBlurred;
    private boolean bottomBlurred;
    private Boolean reportedTop;
    private Boolean reportedBottom;

    public HnBlurController(android.content.Context context) {
    }

    public void attachContainers(HnBlurBasePattern pattern, HnBlurTopContainer top, HnBlurBottomContainer bottom) {
        this.pattern = pattern;
    }

    public void setBlurType(int blurType) {
        this.blurType = blurType;
    }

    public int getBlurType() {
        return blurType;
    }

    public void setBlurEnabled(boolean enabled, boolean isUserSet) {
        blurEnabled = enabled;
    }

    public boolean isBlurEnabled() {
        return blurEnabled;
    }

    public void setTopBlurEnabled(boolean enabled) {
        topBlurEnabled = enabled;
    }

    public boolean isTopBlurEnabled() {
        return blurEnabled && topBlurEnabled;
    }

    public void setBottomBlurEnabled(boolean enabled, boolean isUserSet) {
        bottomBlurEnabled = enabled;
    }

    public boolean isBottomBlurEnabled() {
        return blurEnabled && bottomBlurEnabled;
    }

    public boolean isDeviceBlurAbilityOn() {
        return false;
    }

    public void setBlurMaskColor(int topColor, int bottomColor) {
    }

    public void setBlurMaskColorAlpha(float topAlpha, float bottomAlpha) {
    }

    public void setTopBlurMaskColor(int color) {
    }

    public void setBottomBlurMaskColor(int color, boolean isUserSet) {
    }

    public void setScrollableView(ViewGroup view) {
    }

    public void setTopBlurred(boolean blurred) {
        topBlurred = blurred;
    }

    public boolean isTopBlurred() {
        return topBlurred;
    }

    public void setBottomBlurred(boolean blurred) {
        bottomBlurred = blurred;
    }

    public void setBlurred(boolean blurred) {
        topBlurred = blurred;
        bottomBlurred = blurred;
    }

    public void setBlurred(int start, int end) {
    }

    public void setBlurRect(Rect rect) {
    }

    public boolean isDrawTopDivider() {
        return false;
    }

    public boolean isDrawBottomDivider() {
        return false;
    }

    public void setTopHeight(int height) {
    }

    public void setContentHeight(int height) {
    }

    public void setScrollTopDistance(int distance) {
    }

    public void setBlurContentHeader(View header) {
    }

    public void updateControllerParams() {
    }

    public void updateContainerBlurState() {
    }

    public void updateBlurState() {
    }

    /**
     * Reports a changed top or bottom blur state to the pattern's callback.
     */
    public void onLayoutFinished() {
        boolean top = isTopBlurEnabled();
        boolean bottom = isBottomBlurEnabled();
        mTopBlurStateAsInt = top && topBlurred ? 1 : 0;
        mBottomBlurStateAsInt = bottom && bottomBlurred ? 1 : 0;
        HnBlurCallBack callBack = pattern == null ? null : pattern.mBlurCallBack;
        if (callBack == null) {
            return;
        }
        if (reportedTop == null || reportedTop != top) {
            reportedTop = top;
            if (top) {
                callBack.topBlurEnabled();
            } else {
                callBack.topBlurDisabled();
            }
        }
        if (reportedBottom == null || reportedBottom != bottom) {
            reportedBottom = bottom;
            if (bottom) {
                callBack.bottomBlurEnabled();
            } else {
                callBack.bottomBlurDisabled();
            }
        }
    }
}
