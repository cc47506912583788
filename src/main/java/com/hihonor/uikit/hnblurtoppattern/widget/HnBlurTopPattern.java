/*
 * A RelativeLayout top bar that, for some pattern types, links a search view, a back image, an
 * optional mask layout and a bound view into a HnSearchViewCeilingAnimation. The pattern type is
 * read once in the constructor. bindViews runs after inflation and again on each call to
 * setMaskLayout, setSearchCeilingAnim or setSearchView; each time it looks up the children again
 * and, for ceiling types with the animation enabled, resets the listeners and builds a new
 * animation. When the query text gains focus, the move animation plays and shows the mask. Losing
 * focus, or a click on the back image or mask, plays the back animation, which hides the mask.
 */
package com.hihonor.uikit.hnblurtoppattern.widget;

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

import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.hnblurcontentinterface.widget.HnBlurTopPatternInterface;
import com.hihonor.uikit.hnblurcontentinterface.widget.HnSearchCeilingListener;
import com.hihonor.uikit.hnblurtoppattern.R;
import com.hihonor.uikit.hwresources.utils.HwWidgetCompat;

/**
 * 毛玻璃顶部模块
 */
public class HnBlurTopPattern extends RelativeLayout implements HnBlurTopPatternInterface {
    /**
     * Only some values are checked: 1, 2, 4, 8 and 9 are ceiling types, 7, 8 and 9 use the sub-tab
     * as header, and 4 also passes the sub-tab to the animation.
     */
    private static final int TYPE_0 = 0;
    private static final int TYPE_1 = 1;
    private static final int TYPE_2 = 2;
    private static final int TYPE_3 = 3;
    private static final int TYPE_4 = 4;
    private static final int TYPE_5 = 5;
    private static final int TYPE_6 = 6;
    private static final int TYPE_7 = 7;
    private static final int TYPE_8 = 8;
    private static final int TYPE_9 = 9;

    private static final String TAG = "HnBlurTopPattern";

    /**
     * Matches no TYPE value, so a layout without the attribute is neither a ceiling type nor a
     * sub-tab header type and gets no animation.
     */
    private static final int DEFAULT_PATTERN_TYPE = Integer.MIN_VALUE;

    /**
     * Stays false until setSearchCeilingAnim gets a non-null bound view. It gates listener setup,
     * both click handlers and the focus-driven animations.
     */
    private boolean mIsCeilingAnimEnable = false;
    private int mPatternType;
    private View mSearchView;
    private View mHeaderView;
    private View mSubTabView;
    private View mMaskLayout;
    private ImageView mSearchBack;
    private ViewStub mSearchViewContainer;
    private HnSearchViewCeilingAnimation mSearchAnimation;
    private View mBindedView;
    private HnSearchCeilingListener mHnSearchCeilingListener;
    /**
     * One shared instance, registered on whichever SearchView class the search view turns out to
     * be.
     */
    private OnFocusChangeListener mFocusChange = new FocusChangeListener(this);
    private OnClickListener mSearchBackOnClick = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Clicks are ignored while the ceiling animation is disabled, so the callback below is
            // skipped too.
            if (mSearchView == null || !mIsCeilingAnimEnable) {
                HnPatternHelper.printDebugLog(TAG, "onClick: mSearchView is null or mIsCeilingAnimEnable="
                        + mIsCeilingAnimEnable);
                return;
            }
            // Clearing focus fires FocusChangeListener, which plays the back animation itself. The
            // animation is played directly only when neither the view nor its text field is
            // focused, so it never runs twice for one click.
            if (mSearchView.hasFocus()) {
                mSearchView.clearFocus();
            } else {
                HnBlurTopPattern.this.playBackAnimation();
            }
            // The callback runs after either branch, so it fires whether or not focus had to be
            // cleared.
            if (mHnSearchCeilingListener != null) {
                mHnSearchCeilingListener.searchBackOnClick(view);
            }
        }
    };
    private OnClickListener mMaskLayoutOnClick = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mSearchView == null || !mIsCeilingAnimEnable) {
                HnPatternHelper.printDebugLog(TAG, "onClick: mSearchView is null or mIsCeilingAnimEnable="
                        + mIsCeilingAnimEnable);
                return;
            }
            // Same focus-or-animate choice as the back image click, so the mask and the back arrow
            // close the search in the same way.
            if (mSearchView.hasFocus()) {
                mSearchView.clearFocus();
            } else {
                HnBlurTopPattern.this.playBackAnimation();
            }
            if (mHnSearchCeilingListener != null) {
                mHnSearchCeilingListener.maskLayoutOnClick(view);
            }
        }
    };

    /**
     * 构造器
     *
     * @param context 上下文
     */
    public HnBlurTopPattern(Context context) {
        this(context, null);
    }

    /**
     * 构造器
     *
     * @param context 上下文
     * @param attrs   属性集合
     */
    public HnBlurTopPattern(Context context, AttributeSet attrs) {
        // Falls back to the shared blur base pattern style attribute when the caller gives none.
        this(context, attrs, R.attr.hnBlurBasePatternStyle);
    }

    /**
     * 构造器
     *
     * @param context  上下文
     * @param attrs    属性集合
     * @param defStyle 默认风格
     */
    public HnBlurTopPattern(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes are read through the themed context, not the raw one, so the pattern type is
        // read before any child exists and before onFinishInflate first calls bindViews.
        readStyleAttributes(wrapWithBlurTheme(context, defStyle), attrs, defStyle);
    }

    private static Context wrapWithBlurTheme(Context context, int defStyle) {
        return HwWidgetCompat.wrapContext(context, defStyle, R.style.Theme_Magic_HnBlurBasePattern);
    }

    /**
     * 绑定结束searchViewStub设置完id
     */
    private void bindViews() {
        // Can run many times. Before setSearchView fills the placeholder stub, the search view
        // lookup may be null, and the ceiling setup below then logs and returns.
        mSearchBack = findViewById(R.id.blur_search_back_img);
        mSubTabView = findViewById(R.id.blur_hwsubtab);
        mSearchViewContainer = findViewById(R.id.blur_hwsearchview_placeholder);
        mSearchView = findViewById(R.id.blur_hwsearchview);
        mHeaderView = findViewById(R.id.blur_toolbar);
        // For types 7, 8 and 9 the sub-tab header takes the toolbar's place as the view the
        // animation moves.
        if (isSubTabHeaderType()) {
            mHeaderView = findViewById(R.id.blur_hwsubtab_header);
        }
        HnPatternHelper.printDebugLog(TAG, "mIsCeilingAnimEnable =" + mIsCeilingAnimEnable);
        // When this check fails, any animation built on an earlier call is kept, not cleared.
        if (isCeilingType() && mIsCeilingAnimEnable) {
            initSearchListeners();
            initSearchCeilingAnimation();
        }
    }

    private void initSearchListeners() {
        if (mSearchView == null || mSearchBack == null) {
            HnPatternHelper.printDebugLog(TAG, "initSearchAnimation: mSearchView=" + mSearchView
                    + ", mSearchBack=" + mSearchBack);
            return;
        }
        // Both the androidx and the framework SearchView are handled through their query text
        // focus callback. Any other view type gets no focus listener, so only the back image and
        // mask can start the back animation.
        if (mSearchView instanceof SearchView) {
            ((SearchView) mSearchView).setOnQueryTextFocusChangeListener(mFocusChange);
        }
        if (mSearchView instanceof android.widget.SearchView) {
            ((android.widget.SearchView) mSearchView).setOnQueryTextFocusChangeListener(mFocusChange);
        }
        mSearchBack.setOnClickListener(mSearchBackOnClick);
    }

    private void initSearchCeilingAnimation() {
        if (mSearchView == null || mSearchBack == null || mHeaderView == null) {
            HnPatternHelper.printDebugLog(TAG, "initSearchAnimation: mSearchView=" + mSearchView
                    + ", mSearchBack=" + mSearchBack + ", mHeaderView=" + mHeaderView);
            return;
        }
        // The mask and bound view are passed as they are now and may still be null. A later
        // setMaskLayout rebuilds the params.
        HnSearchViewCeilingAnimation.AnimationParams params =
                new HnSearchViewCeilingAnimation.AnimationParams(mSearchView, mMaskLayout, mSearchBack, mBindedView);
        // Type 4 is the only ceiling type that also animates the sub-tab, for example a toolbar
        // plus tab row moving together.
        if (mPatternType == TYPE_4) {
            mSearchAnimation = new HnSearchViewCeilingAnimation(mHeaderView, mSubTabView, params);
        } else {
            mSearchAnimation = new HnSearchViewCeilingAnimation(mHeaderView, params);
        }
        if (mSearchAnimation != null) {
            mSearchAnimation.setStatusWithoutMoveAnimator(false);
        }
    }

    private void readStyleAttributes(Context context, AttributeSet attrs, int defStyle) {
        // No defStyle is passed here, so the value comes from the XML attributes or the wrapped
        // theme. The array is recycled at once because only one integer is needed.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HwBlurTopPattern);
        mPatternType = a.getInteger(R.styleable.HwBlurTopPattern_hnBlurTopPatternType, DEFAULT_PATTERN_TYPE);
        a.recycle();
    }

    /**
     * 是否显示吸顶动画
     *
     * @return 是否显示
     */
    private boolean isCeilingType() {
        // Example: type 4 gives true here and false for the sub-tab header check, so the toolbar
        // is animated. Type 8 gives true for both, so the sub-tab header is animated.
        return mPatternType == TYPE_1 || mPatternType == TYPE_2 || mPatternType == TYPE_4
                || mPatternType == TYPE_8 || mPatternType == TYPE_9;
    }

    /**
     * 我们认为展示subTab作为Header的情况
     *
     * @return 是否作为Header的情况
     */
    private boolean isSubTabHeaderType() {
        return mPatternType == TYPE_7 || mPatternType == TYPE_8 || mPatternType == TYPE_9;
    }

    private void playMoveAnimation() {
        if (mSearchAnimation == null) {
            HnPatternHelper.printDebugLog(TAG, "moveAnimation: mSearchAnimation is null");
            return;
        }
        // true asks for the forward move. If no animator is returned, nothing plays and the mask
        // stays as it was.
        final Animator moveAnimator = mSearchAnimation.getWholeMoveAnimator(true);
        if (moveAnimator == null) {
            return;
        }
        // The mask appears at the start so it covers the content during the move, and its click
        // listener is attached only while it is shown.
        moveAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (mMaskLayout == null) {
                    return;
                }
                mMaskLayout.setVisibility(View.VISIBLE);
                mMaskLayout.setOnClickListener(mMaskLayoutOnClick);
            }
        });
        moveAnimator.start();
    }

    private void playBackAnimation() {
        if (mSearchAnimation == null) {
            HnPatternHelper.printDebugLog(TAG, "backAnimation: mSearchAnimation is null");
            return;
        }
        final Animator backAnimator = mSearchAnimation.getWholeMoveAnimator(false);
        if (backAnimator == null) {
            return;
        }
        // The mask is hidden only at the end, so it stays visible during the back move. Its
        // listener is removed so clicks on a hidden mask do nothing.
        backAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (mMaskLayout == null) {
                    return;
                }
                mMaskLayout.setVisibility(View.GONE);
                mMaskLayout.setOnClickListener(null);
            }
        });
        backAnimator.start();
    }

    public String getHonorWidgetName() {
        // Gives the fully qualified class name.
        return HnBlurTopPattern.class.getName();
    }

    @Override
    public View getSearchView() {
        return mSearchView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mSearchView == null || mSearchAnimation == null) {
            HnPatternHelper.printDebugLog(TAG, "onConfigurationChanged: mSearchView=" + mSearchView
                    + ", mSearchAnimation=" + mSearchAnimation);
            return;
        }
        // Posting defers the animation's own update to a later message loop pass, after the
        // current configuration dispatch has finished.
        mSearchView.post(new Runnable() {
            @Override
            public void run() {
                mSearchAnimation.onConfigurationChanged();
            }
        });
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only once inflation ends, so the first lookups happen here.
        bindViews();
    }

    @Override
    public void setMaskLayout(View layout) {
        // A null layout is ignored and the earlier mask, if any, is kept.
        if (layout == null) {
            return;
        }
        mMaskLayout = layout;
        // Rebinding builds the animation again so it includes the new mask.
        bindViews();
    }

    @Override
    public void setSearchCeilingAnim(boolean isEnable, View bindedView,
            HnSearchCeilingListener listener) {
        // A null bound view forces the animation off. Example: setSearchCeilingAnim(true, null, l)
        // leaves the flag false, and clicks return before reaching l.
        if (bindedView == null) {
            mIsCeilingAnimEnable = false;
        } else {
            mIsCeilingAnimEnable = isEnable;
        }
        mBindedView = bindedView;
        HnPatternHelper.printDebugLog(TAG, "isEnable =" + isEnable + ", bindedView=" + bindedView);
        bindViews();
        // Set after bindViews. The click and focus handlers read this field when they fire, so the
        // new listener is used from the next event on.
        mHnSearchCeilingListener = listener;
    }

    @Override
    public void setSearchView(int layoutInt) {
        if (mSearchViewContainer == null) {
            HnPatternHelper.printDebugLog(TAG, "setSearchView: mSearchViewContainer is null");
            return;
        }
        // The layout must be set before the stub is made visible, because making a ViewStub
        // visible inflates it.
        mSearchViewContainer.setLayoutResource(layoutInt);
        mSearchViewContainer.setVisibility(VISIBLE);
        requestLayout();
        bindViews();
    }

    /**
     * 焦点变化监听器
     */
    private static class FocusChangeListener implements OnFocusChangeListener {
        /**
         * The outer pattern is reached through this explicit field because the class is static.
         */
        private final HnBlurTopPattern owner;

        /**
         * 构造器
         *
         * @param owner 持有对象
         */
        public FocusChangeListener(HnBlurTopPattern owner) {
            this.owner = owner;
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // The callback is notified before any animation, even when the animation is disabled.
            if (owner.mHnSearchCeilingListener != null) {
                owner.mHnSearchCeilingListener.onFocusChange(view, hasFocus);
            }
            // When the search view is not attached to a window, the animation is posted on it and
            // runs later.
            if (owner.mSearchView.isAttachedToWindow()) {
                playAnimator(hasFocus);
            } else {
                owner.mSearchView.post(new FocusPostRunnable(this, hasFocus));
            }
        }

        private void playAnimator(boolean hasFocus) {
            // Checked when the animation plays, not when focus changed, so turning the animation
            // off before a posted run skips it.
            if (!owner.mIsCeilingAnimEnable) {
                HnPatternHelper.printDebugLog(TAG, "playAnimator: mIsCeilingAnimEnable="
                        + owner.mIsCeilingAnimEnable);
                return;
            }
            if (hasFocus) {
                owner.playMoveAnimation();
            } else {
                owner.playBackAnimation();
            }
        }

        /**
         * Holds the focus value from the time of the event, so a delayed run plays the direction
         * that was asked for then.
         */
        private static class FocusPostRunnable implements Runnable {
            private final FocusChangeListener listener;
            private final boolean hasFocus;

            FocusPostRunnable(FocusChangeListener listener, boolean hasFocus) {
                this.listener = listener;
                this.hasFocus = hasFocus;
            }

            @Override
            public void run() {
                listener.playAnimator(hasFocus);
            }
        }
    }
}
