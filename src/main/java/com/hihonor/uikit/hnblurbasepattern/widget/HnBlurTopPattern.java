/*
 * A relative layout hosting the top area of a blurred page: a toolbar or sub-tab header, a
 * sub-tab, a search view inflated from a stub, a back image and a mask. It also drives a
 * search-view "ceiling" animation. The pattern type, read from style attributes, decides which
 * view counts as the header and whether the animation is supported. onFinishInflate and each
 * setter rerun bindViews, which looks the views up again and, when enabled, wires listeners and
 * builds a new HnSearchViewCeilingAnimation. Search focus shows the search view and the mask;
 * losing focus, a back click or a mask click hides them.
 */
package com.hihonor.uikit.hnblurbasepattern.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SearchView;

import com.hihonor.uikit.hnblurbasepattern.R;
import com.hihonor.uikit.hwresources.utils.HwWidgetCompat;

public class HnBlurTopPattern extends RelativeLayout {
    public static final String TAG = "HnBlurTopPattern";

    /**
     * Used when the style attribute is absent; this value supports neither the ceiling animation
     * nor the sub-tab header.
     */
    public static final int TYPE_UNSET = Integer.MIN_VALUE;

    public static final int TYPE_DEFAULT = 0;

    public static final int TYPE_1 = 1;

    public static final int TYPE_2 = 2;

    public static final int TYPE_3 = 3;

    public static final int TYPE_4 = 4;

    public static final int TYPE_5 = 5;

    public static final int TYPE_6 = 6;

    public static final int TYPE_7 = 7;

    public static final int TYPE_8 = 8;

    public static final int TYPE_9 = 9;

    public ImageView searchBackImg;

    public View searchView;

    public View headerView;

    public View subTab;

    public ViewStub searchViewStub;

    public View maskLayout;

    public boolean searchCeilingAnim = false;

    public View.OnFocusChangeListener focusChangeListener = new FocusChangeHandler(this);

    /**
     * If the search view holds focus, focus is cleared so the focus listener runs the hide;
     * otherwise the hide runs directly.
     */
    public OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (searchView != null && searchCeilingAnim) {
                if (searchView.isFocused()) {
                    searchView.clearFocus();
                } else {
                    hideSearchView();
                }
            }
        }
    };

    /**
     * The same logic, set on the mask only while the search view is shown.
     */
    public OnClickListener headerClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (searchView != null && searchCeilingAnim) {
                if (searchView.isFocused()) {
                    searchView.clearFocus();
                } else {
                    hideSearchView();
                }
            }
        }
    };

    public int patternType;

    public HnSearchViewCeilingAnimation ceilingAnimation;

    public View ceilingTarget;

    public HnBlurTopPattern(Context context) {
        this(context, null, R.attr.hnBlurBasePatternStyle);
    }

    public HnBlurTopPattern(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hnBlurBasePatternStyle);
    }

    public HnBlurTopPattern(Context context, AttributeSet attrs, int blurStyle) {
        // The superclass gets the themed context, while attributes are read with the original
        // context passed in.
        super(wrapWithBlurTheme(context, blurStyle), attrs, blurStyle);
        readStyleAttributes(context, attrs, blurStyle);
    }

    public static Context wrapWithBlurTheme(Context context, int blurStyle) {
        return HwWidgetCompat.wrapContext(context, blurStyle, R.style.Theme_Magic_HnBlurBasePattern);
    }

    /**
     * 获取源控件高度
     *
     * @return int
     */
    public int getHeaderViewHeight() {
        // Reads 0 before bindViews finds a header or before the first measure pass.
        return headerView == null ? 0 : headerView.getMeasuredHeight();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The animation update is queued on the search view instead of running inside this
        // callback.
        if (searchView != null && ceilingAnimation != null) {
            searchView.post(new Runnable() {
                @Override
                public void run() {
                    ceilingAnimation.onConfigurationChanged();
                }
            });
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    public void setMaskLayout(View view) {
        if (view == null) {
            return;
        }
        this.maskLayout = view;
        bindViews();
    }

    public void setSearchCeilingAnim(boolean searchCeilingAnim, View ceilingTarget) {
        // A null target always disables the animation, whatever flag is passed.
        this.searchCeilingAnim = searchCeilingAnim && ceilingTarget != null;
        this.ceilingTarget = ceilingTarget;
        bindViews();
    }

    public void setSearchView(int id) {
        if (searchViewStub == null) {
            return;
        }
        searchViewStub.setLayoutResource(id);
        // Making the stub visible inflates it and removes it from the hierarchy, so the following
        // bindViews sets searchViewStub to null and later calls return early.
        searchViewStub.setVisibility(VISIBLE);
        requestLayout();
        // get view
        bindViews();
    }

    private void bindViews() {
        searchBackImg = (ImageView) findViewById(R.id.blur_search_back_img);
        subTab = findViewById(R.id.blur_hwsubtab);
        searchViewStub = (ViewStub) findViewById(R.id.blur_hwsearchview_placeholder);
        searchView = findViewById(R.id.blur_hwsearchview);
        headerView = findViewById(R.id.blur_toolbar);
        // Types 7, 8 and 9 use the sub-tab header instead of the toolbar as the header view.
        if (hasSubTabHeader()) {
            headerView = findViewById(R.id.blur_hwsubtab_header);
        }

        // Each call with the animation enabled builds a new animation object, replacing the
        // previous one.
        if (supportsCeilingAnim() && searchCeilingAnim) {
            bindFocusListeners();
            createCeilingAnimation();
        }
    }

    private void bindFocusListeners() {
        if (searchView == null || searchBackImg == null) {
            return;
        }
        if (searchView instanceof SearchView) {
            ((SearchView) searchView).setOnQueryTextFocusChangeListener(focusChangeListener);
        }
        if (searchView instanceof android.widget.SearchView) {
            ((android.widget.SearchView) searchView).setOnQueryTextFocusChangeListener(focusChangeListener);
        }
        searchBackImg.setOnClickListener(clickListener);
    }

    private void createCeilingAnimation() {
        if (searchView == null || searchBackImg == null) {
            return;
        }
        HnSearchViewCeilingAnimation.AnimationParams params =
            new HnSearchViewCeilingAnimation.AnimationParams(
                searchView, maskLayout, searchBackImg, ceilingTarget);
        // Only type 4 also passes the sub-tab to the animation.
        if (patternType == TYPE_4) {
            ceilingAnimation = new HnSearchViewCeilingAnimation(headerView, subTab, params);
        } else {
            ceilingAnimation = new HnSearchViewCeilingAnimation(headerView, params);
        }
        if (ceilingAnimation != null) {
            ceilingAnimation.setStatusWithoutMoveAnimator(false);
        }
    }

    private void readStyleAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray ta =
            context.obtainStyledAttributes(attrs, R.styleable.HwBlurTopPattern, defStyleAttr, 0);
        // Falls back to TYPE_UNSET when the attribute is not set.
        patternType = ta.getInteger(R.styleable.HwBlurTopPattern_hnBlurTopPatternType, TYPE_UNSET);
        ta.recycle();
    }

    private boolean supportsCeilingAnim() {
        return patternType == TYPE_1 || patternType == TYPE_2 || patternType == TYPE_4
            || patternType == TYPE_8 || patternType == TYPE_9;
    }

    private boolean hasSubTabHeader() {
        return patternType == TYPE_7 || patternType == TYPE_8 || patternType == TYPE_9;
    }

    /**
     * The mask becomes visible and clickable as the show animation starts, so a tap on it hides
     * the search view again.
     */
    void showSearchView() {
        if (ceilingAnimation == null) {
            return;
        }
        Animator animator = ceilingAnimation.getWholeMoveAnimator(true);
        if (animator == null) {
            return;
        }
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (maskLayout == null) {
                    return;
                }
                maskLayout.setVisibility(View.VISIBLE);
                maskLayout.setOnClickListener(headerClickListener);
            }
        });
        animator.start();
    }

    /**
     * The mask is hidden and its click listener removed only once the hide animation ends.
     */
    void hideSearchView() {
        if (ceilingAnimation == null) {
            return;
        }
        Animator animator = ceilingAnimation.getWholeMoveAnimator(false);
        if (animator == null) {
            return;
        }
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (maskLayout == null) {
                    return;
                }
                maskLayout.setVisibility(View.GONE);
                maskLayout.setOnClickListener(null);
            }
        });
        animator.start();
    }
}
