/*
 * Adjusts the right edge of the blur region over the pattern's top container as view pager pages
 * change. The result depends on whether the source and destination pages have a content header and
 * have blur enabled. On each scroll callback, updateBlurRect works out which page the swipe comes
 * from and goes to, then shrinks the rect by the visible pixel offset. The scroll state recorded
 * by onPageScrollStateChanged limits that offset. When clickSmoothScroll is false, the sub-tab
 * listener sets the rect directly on selection instead.
 */
package com.hihonor.uikit.hnblurbasepattern.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;

import com.hihonor.uikit.hwsubtab.widget.HwSubTab;
import com.hihonor.uikit.hwsubtab.widget.HwSubTabWidget;
import com.hihonor.uikit.hwviewpager.widget.HwViewPager;

public class HnBlurPageChangeListener implements HwViewPager.OnPageChangeListener {
    public static final String TAG = "HnBlurPageChangeListener";

    public HwViewPager viewPager;

    public HnBlurBasePattern pattern;

    public HwSubTabWidget subTabWidget;

    public boolean userScrollActive = false;
    /**
     * Holds the previous position plus offset; comparing against it tells the swipe direction.
     */
    public float accumulatedOffset;
    /**
     * -1 means no pixel offset has been recorded yet, which disables the cap in updateBlurRect.
     */
    public int lastOffsetPixels = -1;
    public int blurFromPosition;
    public int blurToPosition;
    public int scrollState;
    public boolean blurEnabled = false;

    /**
     * While true, sub-tab selection leaves the rect alone and only scroll callbacks change it.
     */
    public boolean clickSmoothScroll = true;

    /**
     * HnBlurPageChangeListener
     * @param viewPager viewPager
     * @param basePattern basePattern
     * @param subTab subTab
     */
    public HnBlurPageChangeListener(HwViewPager viewPager, HnBlurBasePattern basePattern, HwSubTabWidget subTab) {
        this.viewPager = viewPager;
        this.pattern = basePattern;
        this.subTabWidget = subTab;
        // 适配HwSubTabWidget控件，切换时动态设置模糊区域的right值
        this.subTabWidget.setOnSubTabChangeListener(new HwSubTabWidget.OnSubTabChangeListener() {
            // Both positions start at the pager's current item at construction time.
            private int selectedPosition = viewPager.getCurrentItem();
            private int lastUnselectedPosition = viewPager.getCurrentItem();

            @Override
            public void onSubTabSelected(HwSubTab subTab) {
                Log.i(TAG, "onSubTabSelected: sunTab=" + subTab.getPosition());
                if (clickSmoothScroll) {
                    return;
                }
                Log.i(TAG, "onSubTabSelected: mIsSmoothScroll is false");
                selectedPosition = subTab.getPosition();

                if (pattern != null) {
                    boolean hasContentHead = pattern.isHasContentHeader(selectedPosition);
                    boolean status = pattern.getHeaderBlurStatus(selectedPosition);
                    pattern.isHasContentHeader(lastUnselectedPosition);
                    pattern.getHeaderBlurStatus(lastUnselectedPosition);

                    // Only a selected page with blur status changes the rect: with a content
                    // header the right edge becomes 1 pixel, otherwise the full measured width.
                    if (status) {
                        if (hasContentHead) {
                            pattern.setBlurRectRightForTopContainer(1);
                        } else {
                            pattern.setBlurRectRightForTopContainer(pattern.getMeasuredWidth());
                        }
                    }
                }
            }

            @Override
            public void onSubTabUnselected(HwSubTab subTab) {
                if (subTab != null) {
                    // Remembered so the next selection knows which tab was left.
                    lastUnselectedPosition = subTab.getPosition();
                    Log.i(TAG, "onSubTabUnselected: subTab=" + subTab.getPosition());
                }
            }

            @Override
            public void onSubTabReselected(HwSubTab subTab) {
            }
        });
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
        Log.i(TAG, "onPageScrollStateChanged: state=" + state);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pattern != null) {
            // Any positive pixel offset marks a page as mid-scroll; zero clears it.
            pattern.setBlurPageScroll(positionOffsetPixels > 0);
        }
        updateBlurRect(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        Log.i(TAG, "onPageSelected position = " + position);
    }

    public void setClickSmoothScroll(boolean clickSmoothScroll) {
        this.clickSmoothScroll = clickSmoothScroll;
    }

    private void updateBlurPositions(int position, float positionOffset) {
        // An offset of exactly 0 or 1 means no page is between positions, so the stored from/to
        // pages and accumulatedOffset are kept.
        if (positionOffset <= 0 || positionOffset >= 1) {
            return;
        }
        // Example: stored 1.3, now position 1 offset 0.5 gives 1.5, which is larger, so from=1 and
        // to=2; a later 1.2 flips them to from=2, to=1. Equal values change neither page.
        boolean isRightLeft = position + positionOffset > accumulatedOffset;
        boolean isLeftRight = position + positionOffset < accumulatedOffset;
        accumulatedOffset = position + positionOffset;

        if (isRightLeft) {
            blurFromPosition = position;
        } else if (isLeftRight) {
            blurFromPosition = position + 1;
        }

        if (isRightLeft) {
            blurToPosition = position + 1;
        } else if (isLeftRight) {
            blurToPosition = position;
        }
    }

    private void updateBlurRect(int position, float positionOffset, int positionOffsetPixels) {
        // In scroll state 2, once a previous offset exists, the smaller of the current and last
        // offsets is used, so the value never exceeds the last one: last 300, now 320 gives 300.
        int visibleOffset = scrollState == 2 && lastOffsetPixels != -1
            ? Math.min(positionOffsetPixels, lastOffsetPixels) : positionOffsetPixels;
        updateBlurPositions(position, positionOffset);

        // Returns before lastOffsetPixels is updated, so a zero offset is not stored.
        if (visibleOffset <= 0) {
            return;
        }

        boolean fromHasHeader = pattern.isHasContentHeader(blurFromPosition);
        boolean toHasHeader = pattern.isHasContentHeader(blurToPosition);
        boolean fromPositionStatus = pattern.getHeaderBlurStatus(blurFromPosition);
        boolean toPositionStatus = pattern.getHeaderBlurStatus(blurToPosition);

        // A destination page with blur status always gets a transparent top container background.
        if (toPositionStatus) {
            if (pattern != null && pattern.getTopContainer() != null) {
                pattern.getTopContainer().setBackground(new ColorDrawable(Color.TRANSPARENT));
            }
        }

        // Swiping from a page without a header to one with a header, the rect shrinks as the page
        // moves: width 1080 and offset 300 give right = 780.
        if (!fromHasHeader && toHasHeader) {
            pattern.getContentHeader(blurToPosition);

            if (pattern.getTopContainer() != null && fromPositionStatus) {
                int rectRight = pattern.getMeasuredWidth() - visibleOffset;
                pattern.setBlurRectRightForTopContainer(rectRight);
            }
        }

        // The reverse case is gated on the destination page's blur status rather than the source
        // page's.
        if (fromHasHeader && !toHasHeader) {
            pattern.getContentHeader(blurFromPosition);

            if (pattern.getTopContainer() != null && toPositionStatus) {
                int rectRight = pattern.getMeasuredWidth() - visibleOffset;
                pattern.setBlurRectRightForTopContainer(rectRight);
            }
        }
        // Stored so the next callback in scroll state 2 can cap its offset against it.
        lastOffsetPixels = positionOffsetPixels;
    }
}
