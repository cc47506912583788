/*
 * Updates the blurred top container of a HnBlurBasePattern while a HwViewPager is dragged or
 * settles. Each onPageScrolled call sets the top-divider flag, works out which page is being left
 * and which approached, and moves the blur rect's right edge by the scrolled pixels when only one
 * of the two pages has a content header. With a sub tab widget, a selection listener can instead
 * set the rect at once, but only after setClickSmoothScroll(false).
 */
package com.hihonor.uikit.hnblurtoppattern.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwsubtab.widget.HwSubTab;
import com.hihonor.uikit.hwsubtab.widget.HwSubTabWidget;
import com.hihonor.uikit.hwviewpager.widget.HwViewPager;

/**
 * Page change listener that updates the blurred top container while the pages of a HwViewPager scroll.
 */
public class HnBlurPageChangeListener implements HwViewPager.OnPageChangeListener {

    private static final String TAG = "HnBlurPageChangeListener";

    /**
     * Read at construction to seed the sub tab listener's initial selected and unselected
     * positions.
     */
    private final HwViewPager pager;

    private HnBlurBasePattern pattern;

    /**
     * Last state from onPageScrollStateChanged. State 2 turns on offset clamping in
     * handlePageScrolled.
     */
    private int scrollState;

    private boolean pending = false;

    /**
     * Fractional position (position + offset) of the last scroll with an offset strictly between 0
     * and 1. Comparing against it gives the scroll direction.
     */
    private float scrollProgress;

    /**
     * The page being scrolled away from. rightPage is the page being approached. Both start at 0
     * and change only in updateScrollProgress.
     */
    private int leftPage;

    private int rightPage;

    /**
     * -1 until a scroll with a positive offset has been handled. After that it holds the raw pixel
     * offset of that call.
     */
    private int lastOffset = -1;

    private boolean dividerForbidden = false;

    private HwSubTabWidget subTabWidget;

    /**
     * 为true时，subTab选中回调不更新顶部模糊区域
     */
    private boolean clickSmoothScroll = true;

    public HnBlurPageChangeListener(HwViewPager viewPager, HnBlurBasePattern basePattern) {
        this(viewPager, basePattern, null);
    }

    public HnBlurPageChangeListener(HwViewPager viewPager, HnBlurBasePattern basePattern, HwSubTabWidget subTabWidget) {
        this.pager = viewPager;
        this.pattern = basePattern;
        this.subTabWidget = subTabWidget;

        // Without a widget no sub tab listener is set, and only page scrolling updates the blur.
        if (this.subTabWidget == null) {
            return;
        }
        this.subTabWidget.setOnSubTabChangeListener(new HwSubTabWidget.OnSubTabChangeListener() {
            // Both start at the pager's current item and are later updated from the sub tab
            // callbacks.
            public int selectedSubTab = pager.getCurrentItem();
            public int unselectedSubTab = pager.getCurrentItem();

            @Override
            public void onSubTabSelected(HwSubTab hwSubTab) {
                if (hwSubTab != null) {
                    HnLogger.info(TAG, "onSubTabSelected: sunTab=" + hwSubTab.getPosition());
                }
                // With the default true, selections are only logged, and page scrolling alone
                // moves the blur rect.
                if (clickSmoothScroll) {
                    return;
                }
                HnLogger.info(TAG, "onSubTabSelected: mIsSmoothScroll is false");

                if (hwSubTab != null) {
                    selectedSubTab = hwSubTab.getPosition();
                }
                if (pattern != null) {
                    final boolean hasContentHeader = pattern.isHasContentHeader(selectedSubTab);
                    final boolean blurStatusSelected = pattern.getHeaderBlurStatus(selectedSubTab);
                    final boolean hasContentHeaderUnselected = pattern.isHasContentHeader(unselectedSubTab);
                    final boolean blurStatusUnselected = pattern.getHeaderBlurStatus(unselectedSubTab);

                    // Only the selected tab's blur status and header flag decide the result. With
                    // no blur status, the rect is left as it is.
                    boolean needBlur = blurStatusSelected;
                    if (needBlur) {
                        if (hasContentHeader) {
                            // A selected page with a content header shrinks the rect to a right
                            // edge of 1; otherwise it spans the full measured width.
                            pattern.setBlurRectRightForTopContainer(1);
                        } else {
                            pattern.setBlurRectRightForTopContainer(pattern.getMeasuredWidth());
                        }
                    }

                }
            }

            @Override
            public void onSubTabUnselected(HwSubTab hwSubTab) {
                if (hwSubTab != null) {
                    unselectedSubTab = hwSubTab.getPosition();
                    HnLogger.info(TAG, "onSubTabUnselected: subTab=" + hwSubTab.getPosition());
                }
            }

            @Override
            public void onSubTabReselected(HwSubTab hwSubTab) {

            }
        });
    }

    /**
     * setClickSmoothScroll
     *
     * @param clickSmoothScroll true to ignore sub tab selection in the blur update
     */
    public void setClickSmoothScroll(boolean clickSmoothScroll) {
        this.clickSmoothScroll = clickSmoothScroll;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
        HnLogger.info(TAG, "onPageScrollStateChanged: state=" + state);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pattern != null) {
            // The divider is hidden whenever the pager is between pages and shown again at offset
            // 0.
            boolean forbidDrawTopDivider = positionOffsetPixels > 0;
            pattern.setForbidDrawTopDivider(forbidDrawTopDivider);
            handlePageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        HnLogger.info(TAG, "onPageSelected position = " + position);
    }

    private void handlePageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // In state 2 the offset may not grow past the previous one. Example: last 300, now 320
        // gives 300.
        int totalOffset = scrollState == 2 && lastOffset != -1
                ? Math.min(positionOffsetPixels, lastOffset) : positionOffsetPixels;
        // Direction is updated before the early return, so leftPage and rightPage follow the drag
        // even on calls that change nothing else.
        updateScrollProgress(position, positionOffset);
        // Zero means the pager is at rest on a page. The rect is left as it is, and lastOffset is
        // not updated.
        if (totalOffset <= 0) {
            return;
        }
        if (null != this.pattern) {
            final boolean leftHasContentHeader = pattern.isHasContentHeader(leftPage);
            final boolean rightHasContentHeader = pattern.isHasContentHeader(rightPage);
            final boolean blurStatusLeft = pattern.getHeaderBlurStatus(leftPage);
            final boolean blurStatusRight = pattern.getHeaderBlurStatus(rightPage);

            // The container background becomes transparent whenever the approached page has blur
            // status, whichever page has the header.
            if (blurStatusRight && pattern.getTopContainer() != null) {
                pattern.getTopContainer().setBackground(new ColorDrawable(Color.TRANSPARENT));
            }

            if (!leftHasContentHeader && rightHasContentHeader) {
                pattern.getContentHeader(rightPage);
                if (pattern.getTopContainer() != null && blurStatusLeft) {
                    final int TopContainerRight = pattern.getMeasuredWidth();
                    // The right edge moves left as the pages move. Example: width 1080, offset 400
                    // gives a right edge of 680.
                    int right = TopContainerRight - totalOffset;
                    pattern.setBlurRectRightForTopContainer(right);
                }

            } else if (leftHasContentHeader && !rightHasContentHeader) {
                pattern.getContentHeader(leftPage);
                if (pattern.getTopContainer() != null && blurStatusRight) {
                    final int TopContainerRight = pattern.getMeasuredWidth();
                    int right = TopContainerRight - totalOffset;
                    pattern.setBlurRectRightForTopContainer(right);

                }
            }
        }
        lastOffset = positionOffsetPixels;
    }

    private void updateScrollProgress(int position, float positionOffset) {
        // Offsets of exactly 0 or 1 are skipped, so the pages from the last fractional scroll are
        // kept.
        if (positionOffset <= 0 || positionOffset >= 1) {
            return;
        }
        final float nextScrollProgress = (float) position + positionOffset;
        final boolean scrollingRight = nextScrollProgress > scrollProgress;
        final boolean scrollingLeft = nextScrollProgress < scrollProgress;
        scrollProgress = nextScrollProgress;
        // Equal progress matches neither branch, so both pages keep their values.
        if (scrollingRight) {
            rightPage = position + 1;
            leftPage = position;
        } else if (scrollingLeft) {
            rightPage = position;
            leftPage = position + 1;
        }
    }
}
