/*
 * Lays out a content view beneath a blurred top container, a blurred bottom container and a mask
 * container, and pads the scrolling views so their content runs under both containers. Children
 * are classified by type as they are added, which fixes their drawing slots and, once both
 * containers exist, attaches them to one or two HnBlurController instances. Window insets from the
 * activity's decor view become an AroundPadding that depends on rotation, and that padding feeds
 * the container and content padding during onMeasure. onMeasure measures the top container, then
 * the bottom container, then pads the scrollable views and measures the content; onLayout places
 * the children, recounts blur states and may shift the scrollable view so its first visible item
 * stays put after a top-padding change. Public blur-state setters are posted to the message queue
 * and mark the state as set by the user.
 */
package com.hihonor.uikit.hnblurbasepattern.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Insets;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowInsets;
import android.widget.ListView;

import androidx.appcompat.app.WidgetInstantiator;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hnblurbasepattern.R;
import com.hihonor.uikit.hnblurcontentinterface.widget.HnBlurHeaderFrameLayoutListener;
import com.hihonor.uikit.hnblurcontentinterface.widget.HnSearchCeilingListener;
import com.hihonor.uikit.hnblurswitch.widget.HnBlurSwitch;
import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwcommon.utils.HwReflectUtil;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pattern layout with a blurred top container and a blurred bottom container.
 *
 * @see R.styleable#HnBlurBasePattern_hnTopBlurMaskColor
 * @see R.styleable#HnBlurBasePattern_hnTopMaskColorAlpha
 * @see R.styleable#HnBlurBasePattern_hnBottomBlurMaskColor
 * @see R.styleable#HnBlurBasePattern_hnBottomMaskColorAlpha
 * @see R.styleable#HnBlurBasePattern_hnBlurType
 * @see R.styleable#HnBlurBasePattern_hnBlurEnabled
 * @see R.styleable#HnBlurBasePattern_hnBottomUseTranNav
 * @see R.styleable#HnBlurBasePattern_hnIsSingleScrollable
 * @see R.styleable#HnBlurBasePattern_hnAvoidSplitBar
 * @see R.styleable#HnBlurBasePattern_hnAvoidWaterfall
 * @see R.styleable#HnBlurBasePattern_hnEnableWindowInsetsListener
 * @see R.styleable#HnBlurBasePattern_hnChildContrastEnhance
 * @see R.styleable#HnBlurBasePattern_hnBlurDivider
 * @see R.styleable#HnBlurBasePattern_hnBottomCornerRadius
 * @see R.styleable#HnBlurBasePattern_hnTopCornerRadius
 */
public class HnBlurBasePattern extends ViewGroup {
    /**
     * An invalid value.
     */
    public static final int INVALID_VALUE = -1;

    /**
     * A variable type of pattern.
     */
    public static final int DEFAULT_TYPE = 0;

    /**
     * A fixed type of pattern.
     */
    public static final int LARGE_TITLE_TYPE = 1;

    /**
     * Z translation used for content headers.
     */
    public static final float CONTENT_HEADER_TRANSLATION_Z = 0.01f;

    /**
     * The default mask color alpha.
     */
    private static final float DEFAULT_MASK_ALPHA = 0.82f;

    /**
     * Window modes returned by the activity manager.
     */
    private static final int WINDOW_MODE_PINNED = 102;

    /**
     * Compared only by equality: isFullscreenMode reports false for this mode and for
     * WINDOW_MODE_PINNED, and isPinnedMode matches WINDOW_MODE_PINNED alone.
     */
    private static final int WINDOW_MODE_FREEFORM = 105;

    private static final String LOG_TAG = "HnBlurBasePattern";

    /**
     * Loaded with Class.forName to build the parameter type of the reflective window-mode call; if
     * loading fails, getActivityWindowMode returns INVALID_VALUE.
     */
    private static final String ACTIVITY_CLASS_NAME = "android.app.Activity";

    /**
     * Class looked up by name for the static window-mode method; the call passes a null receiver,
     * so the method must be static.
     */
    private static final String ACTIVITY_MANAGER_EX_CLASS_NAME =
            "com.hihonor.android.app.ActivityManagerEx";

    private static final String GET_ACTIVITY_WINDOW_MODE_METHOD = "getActivityWindowMode";

    private static final int ALIGN_NONE = 0;

    private static final int ALIGN_CENTER = 1;

    private static final int INSET_SIDE_NONE = 0;

    private static final int INSET_SIDE_LEFT = 1;

    private static final int INSET_SIDE_TOP =  2;

    private static final int INSET_SIDE_RIGHT = 3;

    private static final int ANCHOR_MODE_NONE = 0;

    private static final int ANCHOR_MODE_TOP = 1;

    private static final int ANCHOR_MODE_BOTTOM = 2;

    /**
     * Layout params of the pattern children.
     */
    public static class LayoutParams extends MarginLayoutParams {
        /**
         * A constructor from attributes.
         *
         * @param context A {@code Context}.
         * @param attrs An {@code AttributeSet}.
         */
        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * A constructor from size.
         *
         * @param width The width.
         * @param height The height.
         */
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        /**
         * A constructor from layout params.
         *
         * @param source A {@link ViewGroup.LayoutParams}.
         */
        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        /**
         * A constructor from margin layout params.
         *
         * @param source A {@link ViewGroup.MarginLayoutParams}.
         */
        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }
    }

    /**
     * Context passed to the constructor; the insets listener, the decor view tag and the
     * window-mode lookups act only when it is an Activity.
     */
    private Context mContext;

    /**
     * Mask container to draw background colors.
     */
    private HnBlurMaskContainer mMaskContainer;

    /**
     * The content view.
     */
    private View mContentView;

    /**
     * The view whose left and right padding follows the around padding.
     */
    private View mPaddingContentView;

    /**
     * The container of top blur.
     */
    private HnBlurTopContainer mTopContainer;

    /**
     * The container of bottom blur.
     */
    private HnBlurBottomContainer mBottomContainer;

    /**
     * Transparent navigation bar helper of the bottom container.
     */
    private TransparentNavHelper mTransparentNavHelper;

    /**
     * Controller to manage blur behavior.
     */
    private HnBlurController mBlurController;

    /**
     * Controller to manage second blur behavior.
     * In some scenarios (such as a viewpager) where there are two scroll views,
     * it is necessary to control the blur alone.
     */
    private HnBlurController mSecondBlurController;

    /**
     * The scroll view to get the scroll top distance after event scroll.
     */
    private View mScrollableView;

    /**
     * The second scroll view to get the scroll top distance after event scroll.
     * Second scroll view is used in some scenarios where there are two scroll views simultaneously.
     */
    private View mScrollableView2;

    /**
     * The original padding of scrollable view.
     */
    private int mOriginTopPadding;

    /**
     * The top padding after modifying the scroll.
     */
    private int mScrollTopPadding;

    /**
     * Whether the page contains only one scroll view, which is the default case.
     */
    private boolean mIsSingleScrollable;

    /**
     * Fixed padding of scrollable view.
     */
    private int mFixedPaddingTop = INVALID_VALUE;

    /**
     * Fixed padding of scrollable view.
     */
    private int mFixedPaddingBottom = INVALID_VALUE;

    /**
     * Pattern type.
     * <p>
     * The default value is 0. In this case, the height of topContainer will change.
     * If the value is set to 1, the height of topContainer will be fixed.
     * </p>
     */
    public int mPatternType = DEFAULT_TYPE;

    /**
     * Parent pattern, record current fragment position.
     */
    private int mCurFragmentPosition = 0;

    /**
     * Whether avoid split bar.
     */
    private boolean mAvoidSplitBar = false;

    /**
     * Whether to avoid the waterfall area of the screen.
     */
    private boolean mAvoidWaterfall = true;

    /**
     * A switch to indicate whether the around padding avoids insets on the left and right.
     */
    private boolean mNeedAvoidHorizontal = true;

    /**
     * A switch to indicate whether the around padding avoids a horizontal system inset in split-screen mode.
     */
    private boolean mNeedAvoidHorizontalWhenSplit = true;

    /**
     * Master switch for the top and bottom insets: effectiveTop and effectiveBottom return nonzero
     * only when this and the matching side switch are both true. When no around padding exists, it
     * also chooses between bar heights and the containers' own vertical padding.
     */
    private boolean mNeedAvoidVertical = true;

    /**
     * Per-side switches; a side's effective padding is its raw inset only when this switch and the
     * matching horizontal or vertical master switch are both true, and 0 otherwise.
     */
    private boolean mNeedAvoidLeft = true;

    private boolean mNeedAvoidTop = true;

    private boolean mNeedAvoidRight = true;

    private boolean mNeedAvoidBottom = true;

    /**
     * When true, updateBottomContainerPadding keeps the bottom container's current bottom padding
     * and overrides whatever the insets or the navigation bar height would give.
     */
    private boolean mManualBottomPadding = false;

    /**
     * Used by onLayout only when there is no search view: true places the mask container just
     * below the top container's measured height instead of at the top edge.
     */
    private boolean mMaskAvoidTopContainer = false;

    /**
     * When true, onLayout shortens the mask container's laid-out height by the bottom container's
     * measured height; its measured height stays the same.
     */
    private boolean mMaskAvoidBottomContainer = false;

    /**
     * When true, updateTopContainerPadding keeps the top container's current top padding.
     * computeAroundPadding resets it to false on every inset pass, so the setting lasts only until
     * the next insets arrive.
     */
    private boolean mEnableTopOriginPadding = false;

    /**
     * Chooses whether updateScrollbarViewMargin sets the scrollbar view's right margin to the
     * effective right inset or to 0.
     */
    private boolean mScrollBarAvoidRight = true;

    /**
     * Whether to set childContrastEnhance.
     */
    private boolean mChildContrastEnhance;

    /**
     * Top corner radius.
     */
    private float mTopCornerRadius;

    /**
     * Bottom corner radius.
     */
    private float mBottomCornerRadius;

    /**
     * Color of the top mask.
     */
    private int mTopMaskColor;

    /**
     * Alpha of the top mask color.
     */
    private float mTopMaskAlpha;

    /**
     * Color of the bottom mask.
     */
    private int mBottomMaskColor;

    /**
     * Alpha of the bottom mask color.
     */
    private float mBottomMaskAlpha;

    /**
     * Whether to enable blur.
     */
    private boolean mBlurEnabled;

    /**
     * Blur type.
     */
    private int mBlurType;

    /**
     * The default blur type, depending on the night mode.
     */
    private int mDefaultBlurType;

    /**
     * The divider drawn below the top area.
     */
    private Drawable mDivider;

    /**
     * Whether to forbid to draw top divider.
     */
    private boolean mForbidTopDivider;

    /**
     * Whether the blur state was set by the user.
     */
    public boolean mIsSetBlurState;

    /**
     * Whether the top blur state was set by the user.
     */
    public boolean mIsSetTopBlurState;

    /**
     * Whether the bottom blur state was set by the user.
     */
    public boolean mIsSetBottomBlurState;

    /**
     * Record the measured maximum width.
     */
    private int mMeasuredMaxWidth;

    /**
     * Record the measured maximum height.
     */
    private int mMeasuredMaxHeight;

    /**
     * Record the measured maximum state.
     */
    private int mMeasuredState;

    /**
     * Whether the bottom uses a transparent navigation bar.
     */
    private boolean mBottomUseTranNav;

    /**
     * StatusBar height of the phone.
     */
    private int mStatusBarHeight;

    /**
     * NavigationBar height of the phone.
     */
    private int mNavigationBarHeight;

    /**
     * {@code Rect} reused to draw the top divider.
     */
    private Rect mTempRect = new Rect();

    /**
     * Drawing order of the children, keyed by drawing position.
     */
    private Map<Integer, Integer> mChildDrawingOrder = new HashMap<Integer, Integer>();

    /**
     * Created from the constructor context; setContentView(int) inflates with a null root, so the
     * view gets its params from setContentView(View).
     */
    private LayoutInflater mInflater;

    /**
     * Extra view that receives the padding of the top and bottom containers.
     */
    private View mPaddingForView;

    /**
     * Content header info of fragments, keyed by fragment position.
     */
    private Map<Integer, HnBlurFragmentInfo> mFragmentInfos = new HashMap<Integer, HnBlurFragmentInfo>();

    /**
     * Adapter or list position of mAnchorView when it was captured; adjustForAnchorPosition skips
     * the anchor correction when the same view is bound to another position later.
     */
    private int mAnchorPosition;

    /**
     * Top of mAnchorView when it was captured; its later top minus this value is taken from the
     * scroll delta.
     */
    private int mAnchorTop;

    /**
     * First child of the scrollable view, captured when that view's top padding first changes in
     * an adjustment cycle; adjustForAnchorPosition consumes it and clears it.
     */
    private View mAnchorView;

    /**
     * Kept so that a later setSearchCeilingAnim call can remove this listener from the search view
     * before it adds a new one.
     */
    private View.OnLayoutChangeListener mSearchViewLayoutListener;

    /**
     * When true, updateContentViewPadding forces the left and right padding of mPaddingContentView
     * to 0, whatever the around padding is.
     */
    private boolean mClearContentPaddingH = false;

    /**
     * Whether the scrollable view position needs to be adjusted on the next layout.
     */
    private boolean mIsAdjustScrollable = false;

    /**
     * Told the navigation, keyboard and total bottom heights on each pass of computeAroundPadding;
     * null means no heights are reported.
     */
    private BottomInsetsHeightCallback mBottomInsetsCallback;

    /**
     * Read from attributes before setupWindowInsetsListener runs; when false, no decor view
     * listener is installed and mAroundPadding stays null until computeAroundPadding is called
     * directly.
     */
    private boolean mEnableWindowInsetsListener = true;

    /**
     * Status bar mode in landscape: 0 default, 1 show status bar, 2 hide status bar.
     */
    private int mStatusBarLandscapeMode = 0;

    /**
     * Insets that the pattern avoids on each side.
     * The effective values are zero on the sides that must not be avoided.
     */
    public final class AroundPadding {
        /**
         * Raw inset values as last written; the effective getters mask them with the outer
         * pattern's switches, which are read at call time, so a later switch change applies
         * without new insets.
         */
        private Rect mPadding = new Rect();

        /**
         * Private, so only the pattern creates it, in setupWindowInsetsListener or lazily in
         * computeAroundPadding.
         */
        private AroundPadding() {
        }

        private void setLeft(final int left) {
            mPadding.left = left;
        }

        private void setTop(final int top) {
            mPadding.top = top;
        }

        private void setRight(final int right) {
            mPadding.right = right;
        }

        private void setBottom(final int bottom) {
            mPadding.bottom = bottom;
        }

        /**
         * Example: a raw left of 80 with mNeedAvoidHorizontal true but mNeedAvoidLeft false
         * returns 0.
         */
        private int effectiveLeft() {
            if (mNeedAvoidHorizontal && mNeedAvoidLeft) {
                return mPadding.left;
            }
            return 0;
        }

        /**
         * Example: a raw top of 96 returns 96 only while mNeedAvoidVertical and mNeedAvoidTop are
         * both true; otherwise it returns 0.
         */
        private int effectiveTop() {
            if (mNeedAvoidVertical && mNeedAvoidTop) {
                return mPadding.top;
            }
            return 0;
        }

        private int effectiveRight() {
            if (mNeedAvoidHorizontal && mNeedAvoidRight) {
                return mPadding.right;
            }
            return 0;
        }

        private int effectiveBottom() {
            if (mNeedAvoidVertical && mNeedAvoidBottom) {
                return mPadding.bottom;
            }
            return 0;
        }

        /**
         * A new Rect is built from the effective values on each call, so listeners never receive
         * mPadding itself.
         */
        private Rect toRect() {
            return new Rect(effectiveLeft(), effectiveTop(), effectiveRight(), effectiveBottom());
        }
    }

    /**
     * The padding of targets.
     */
    private AroundPadding mAroundPadding;

    /**
     * Last applied around padding, used to detect changes.
     */
    private Rect mPaddingRect;

    /**
     * Invoked at the start of measureAround, after the top and bottom containers have been
     * measured and before any padding derived from them is applied.
     */
    private HnContainerMeasuredCallBack mMeasuredCallBack;

    public HnBlurCallBack mBlurCallBack;

    /**
     * Receives the same four padding values each time setViewPaddingParams applies padding to a
     * view.
     */
    public HnWebViewBlurCallBack mWebViewBlurCallBack;

    /**
     * Header view of current fragment.
     */
    private View mCurContentHeader;

    /**
     * When true, setScrollableViewPosition returns before any scroll correction; the adjustment
     * flag is still cleared.
     */
    private boolean mSearchViewAutoHide = false;

    /**
     * Whether the scrollable view position may be adjusted after layout.
     */
    private boolean mEnableScrollAdjust = true;

    /**
     * Created on the first add; notified of around padding, scrollbar view and search view layout
     * changes, with null entries skipped.
     */
    private List<HnBlurHeaderFrameLayoutListener> mHeaderLayoutListeners;

    /**
     * Scrollbar view.
     */
    private View mScrollbarView;

    /**
     * {@code HnBlurBasePattern} constructor.
     *
     * @param context The application environment.
     */
    public HnBlurBasePattern(Context context) {
        // Delegates with null attributes, so the theme style and Widget_Magic_HnBlurBasePattern
        // supply every value.
        this(context, null);
    }

    /**
     * {@code HnBlurBasePattern} constructor.
     *
     * @param context The application environment.
     * @param attrs The attributes of the XML tag that is inflating the view.
     */
    public HnBlurBasePattern(Context context, AttributeSet attrs) {
        // Uses the theme attribute hnBlurBasePatternStyle as the source of default values.
        this(context, attrs, R.attr.hnBlurBasePatternStyle);
    }

    /**
     * {@code HnBlurBasePattern} constructor.
     *
     * @param context The application environment.
     * @param attrs The attributes of the XML tag that is inflating the view.
     * This value may be {@code null}.
     * @param defStyleAttr An attribute in the current theme that contains a
     * reference to a style resource that supplies default values for
     * the view. Can be 0 to not look for defaults.
     */
    public HnBlurBasePattern(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Order matters: initAttributes sets mEnableWindowInsetsListener and mIsSingleScrollable,
        // which setupWindowInsetsListener and createBlurControllers read. The controllers exist
        // before any inflated child is added, so instantiateChild can configure them.
        initAttributes(context, attrs, defStyleAttr);
        setupWindowInsetsListener();
        mInflater = LayoutInflater.from(context);

        // Create blur controllers.
        createBlurControllers();
    }

    /**
     * Reads the styled attributes with the theme attribute and then Widget_Magic_HnBlurBasePattern
     * as fallbacks. The TypedArray is recycled before the bar heights are read.
     */
    private void initAttributes(final Context context, final AttributeSet attrs,
            final int defStyleAttr) {
        mContext = context;
        // The night-mode bits of the current configuration pick one of two blur-type constants;
        // the result is used only as the default when hnBlurType is absent.
        mDefaultBlurType = ((context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES)
                ? 104 : 100;
        final int patternStyle = R.style.Widget_Magic_HnBlurBasePattern;
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.HnBlurBasePattern, defStyleAttr, patternStyle);

        mBottomCornerRadius = a.getDimension(
                R.styleable.HnBlurBasePattern_hnBottomCornerRadius, 0);
        mTopCornerRadius = a.getDimension(
                R.styleable.HnBlurBasePattern_hnTopCornerRadius, 0);
        mDivider = a.getDrawable(R.styleable.HnBlurBasePattern_hnBlurDivider);

        // Both mask colors fall back to magic_toolbar_bg and both alphas fall back to
        // DEFAULT_MASK_ALPHA, so top and bottom start out identical unless attributes differ.
        mTopMaskColor = a.getColor(R.styleable.HnBlurBasePattern_hnTopBlurMaskColor,
                getResources().getColor(R.color.magic_toolbar_bg));
        mTopMaskAlpha = a.getFloat(R.styleable.HnBlurBasePattern_hnTopMaskColorAlpha, DEFAULT_MASK_ALPHA);
        mBottomMaskColor = a.getColor(R.styleable.HnBlurBasePattern_hnBottomBlurMaskColor,
                getResources().getColor(R.color.magic_toolbar_bg));
        mBottomMaskAlpha = a.getFloat(R.styleable.HnBlurBasePattern_hnBottomMaskColorAlpha, DEFAULT_MASK_ALPHA);

        mBlurType = a.getInt(R.styleable.HnBlurBasePattern_hnBlurType, mDefaultBlurType);
        mBlurEnabled = a.getBoolean(R.styleable.HnBlurBasePattern_hnBlurEnabled, true);
        mBottomUseTranNav = a.getBoolean(R.styleable.HnBlurBasePattern_hnBottomUseTranNav, false);
        mIsSingleScrollable = a.getBoolean(R.styleable.HnBlurBasePattern_hnIsSingleScrollable, true);
        mAvoidSplitBar = a.getBoolean(R.styleable.HnBlurBasePattern_hnAvoidSplitBar, false);
        mEnableWindowInsetsListener = a.getBoolean(R.styleable.HnBlurBasePattern_hnEnableWindowInsetsListener, true);
        mAvoidWaterfall = a.getBoolean(R.styleable.HnBlurBasePattern_hnAvoidWaterfall, true);
        mChildContrastEnhance = a.getBoolean(R.styleable.HnBlurBasePattern_hnChildContrastEnhance, true);
        a.recycle();

        // Fallback bar heights, used by the container padding updates only when mAroundPadding is
        // null.
        mStatusBarHeight = HnPatternHelper.getStatusBarHeight(context);
        mNavigationBarHeight = HnPatternHelper.getNavigationBarHeight(context);

        // Without this, getChildDrawingOrder would not be consulted and the slots recorded in
        // instantiateChild would have no effect.
        setChildrenDrawingOrderEnabled(true);
    }

    /**
     * Installs a listener on the activity's decor view, replacing any listener set there before,
     * so the whole window's insets flow into computeAroundPadding. Creating mAroundPadding here
     * makes the container padding follow insets instead of the fixed bar heights.
     */
    private void setupWindowInsetsListener() {
        View.OnApplyWindowInsetsListener listener = (v, windowInsets) -> handleWindowInsets(v, windowInsets);
        // For a context that is not an Activity, or when the attribute turns it off, no listener
        // is installed.
        if (mEnableWindowInsetsListener && mContext instanceof Activity) {
            mAroundPadding = new AroundPadding();
            ((Activity) mContext).getWindow().getDecorView()
                    .setOnApplyWindowInsetsListener(listener);
        }
    }

    /**
     * The second controller exists only when hnIsSingleScrollable is false; later code checks it
     * for null or checks mIsSingleScrollable first.
     */
    private void createBlurControllers() {
        mBlurController = new HnBlurController(mContext);
        if (!mIsSingleScrollable) {
            mSecondBlurController = new HnBlurController(mContext);
        }
    }

    @Override
    public boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Params of any other type are converted by generateLayoutParams, so the casts to
        // LayoutParams in measure and layout hold.
        return p instanceof LayoutParams;
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    public LayoutParams generateDefaultLayoutParams() {
        // Children added without params fill the pattern in both directions.
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Converts foreign params before adding the child, so the child is already in place when
        // instantiateChild reads its index.
        super.addView(child, index, (!(params instanceof LayoutParams) ? generateLayoutParams(params) : params));
        instantiateChild(child);
    }

    /**
     * Instantiate the children of the {@code HnBlurBasePattern}.
     *
     * @param child Child view.
     */
    public void instantiateChild(View child) {
        // Classifies the child by type. Top, bottom and mask containers take drawing slots 2, 1
        // and 3, and any other child becomes the content view in slot 0, so content draws first,
        // then bottom, top and mask. A slot holds the child index at the time of adding, which
        // stays right only while no child is inserted before it.
        if (child instanceof HnBlurTopContainer) {
            mTopContainer = (HnBlurTopContainer) child;
            mTopContainer.setTopCornerRadius(mTopCornerRadius);
            mChildDrawingOrder.put(2, indexOfChild(mTopContainer));

            // Hands the mask container to the top pattern if the mask was added first;
            // setMaskLayout does nothing while the top pattern or the view is null, and the call
            // at the mask branch covers the other order.
            setMaskLayout(mMaskContainer);
        } else if (child instanceof HnBlurBottomContainer) {
            mBottomContainer = (HnBlurBottomContainer) child;
            // Kept for the transparent-navigation checks in applyBottomBlurred,
            // setBottomBlurEnabled and useTransparentNav.
            mTransparentNavHelper = mBottomContainer.getYoYoBysideHelper();
            mBottomContainer.setDivider(mDivider);
            mBottomContainer.setBottomCornerRadius(mBottomCornerRadius);
            mBottomContainer.setBlurControllers(mBlurController, mSecondBlurController);
            mChildDrawingOrder.put(1, indexOfChild(mBottomContainer));
        } else if (child instanceof HnBlurMaskContainer) {
            mMaskContainer = (HnBlurMaskContainer) child;
            mChildDrawingOrder.put(3, indexOfChild(mMaskContainer));

            setMaskLayout(mMaskContainer);
        } else {
            // Each non-container child replaces mContentView, so the last one added wins;
            // mPaddingContentView is taken from it only while that field is still null.
            mContentView = child;
            if (mContentView != null) {
                mChildDrawingOrder.put(0, indexOfChild(mContentView));
            }
            if (mPaddingContentView == null) {
                mPaddingContentView = mContentView;
            }
        }
        // Controller setup waits until both containers exist. It then runs again on every later
        // add, attaching the containers again and reapplying the stored type, enabled state,
        // colors and alphas.
        if (mTopContainer == null || mBottomContainer == null) {
            HnLogger.info(LOG_TAG, "TopContainer is null or BottomContainer is null");
            return;
        }

        if (mContext instanceof Activity) {
            View decorView = ((Activity) mContext).getWindow().getDecorView();
            // Resolves an id resource by name in another package; the bottom container is stored
            // as a decor view tag only when the id resolves to a positive value.
            int viewId = getResources().getIdentifier("blur_bottom_pattern_id", "id",
                    "androidhnext");
            HnPatternHelper.printDebugLog(LOG_TAG, "viewId:" + viewId);
            if (viewId > 0) {
                decorView.setTag(viewId, mBottomContainer);
            }
        }

        mBlurController.attachContainers(this, mTopContainer,
                mBottomContainer);

        mBlurController.setBlurType(mBlurType);
        mBlurController.setBlurEnabled(mBlurEnabled, false);
        mBlurController.setBlurMaskColor(mTopMaskColor, mBottomMaskColor);
        mBlurController.setBlurMaskColorAlpha(mTopMaskAlpha, mBottomMaskAlpha);

        // The second controller, present only for patterns with more than one scrollable view,
        // gets the same containers and the same stored settings.
        if (!mIsSingleScrollable) {
            mSecondBlurController.attachContainers(this, mTopContainer, mBottomContainer);

            mSecondBlurController.setBlurType(mBlurType);
            mSecondBlurController.setBlurEnabled(mBlurEnabled, false);
            mSecondBlurController.setBlurMaskColor(mTopMaskColor, mBottomMaskColor);
            mSecondBlurController.setBlurMaskColorAlpha(mTopMaskAlpha, mBottomMaskAlpha);
        }
    }

    /**
     * Set mask color for {@code topContainer} and {@code bottomContainer}.
     *
     * @param maskColor expected mask color.
     * @see HnBlurBasePattern#setBottomBlurMaskColor(int)
     * @see HnBlurBasePattern#setTopBlurMaskColor(int)
     */
    public void setBlurMaskColor(final int maskColor) {
        // Both stored colors are updated so that a later instantiateChild reapplies them; the new
        // colors are then pushed to the main controller.
        mTopMaskColor = maskColor;
        mBottomMaskColor = maskColor;
        mBlurController.setTopBlurMaskColor(mTopMaskColor);
        mBlurController.setBottomBlurMaskColor(mBottomMaskColor, true);
    }

    /**
     * Get the hint attribute to distinguish which control.
     *
     * @return itself pattern name.
     */
    public String getHonorWidgetName() {
        return HnBlurBasePattern.class.getName();
    }

    /**
     * Set mask alpha for {@code topContainer} and {@code bottomContainer}.
     *
     * @param maskAlpha expected mask alpha.
     * @see HnBlurBasePattern#setBottomMaskColorAlpha(float)
     * @see HnBlurBasePattern#setTopMaskColorAlpha(float)
     */
    public void setMaskColorAlpha(final float maskAlpha) {
        // Stored alphas are reapplied in instantiateChild; the main controller receives both
        // alphas at once.
        mTopMaskAlpha = maskAlpha;
        mBottomMaskAlpha = maskAlpha;
        mBlurController.setBlurMaskColorAlpha(mTopMaskAlpha, mBottomMaskAlpha);
    }

    /**
     * Set mask color for bottomContainer.
     *
     * @param bottomBlurMaskColor expected mask color for bottomContainer.
     */
    public void setBottomBlurMaskColor(final int bottomBlurMaskColor) {
        // The top color is untouched; the stored value is reapplied if the children are classified
        // again.
        mBottomMaskColor = bottomBlurMaskColor;
        mBlurController.setBottomBlurMaskColor(mBottomMaskColor, true);
    }

    /**
     * Set mask alpha for bottomContainer.
     *
     * @param bottomMaskColorAlpha expected mask alpha for bottomContainer.
     */
    public void setBottomMaskColorAlpha(final float bottomMaskColorAlpha) {
        // Passes the unchanged top alpha along with the new bottom alpha, because the controller
        // takes both in one call.
        mBottomMaskAlpha = bottomMaskColorAlpha;
        mBlurController.setBlurMaskColorAlpha(mTopMaskAlpha, mBottomMaskAlpha);
    }

    /**
     * Set mask color for topContainer.
     *
     * @param topBlurMaskColor expected mask color for topContainer.
     */
    public void setTopBlurMaskColor(final int topBlurMaskColor) {
        // The bottom color is untouched; only the main controller receives the change here.
        mTopMaskColor = topBlurMaskColor;
        mBlurController.setTopBlurMaskColor(mTopMaskColor);
    }

    /**
     * Set mask alpha for topContainer.
     *
     * @param topMaskColorAlpha expected mask alpha for topContainer.
     */
    public void setTopMaskColorAlpha(final float topMaskColorAlpha) {
        // Passes the unchanged bottom alpha along with the new top alpha.
        mTopMaskAlpha = topMaskColorAlpha;
        mBlurController.setBlurMaskColorAlpha(mTopMaskAlpha, mBottomMaskAlpha);
    }

    /**
     * Set the scrollable view
     *
     * @param scrollable view to scroll.
     */
    public void setScrollableView(final View scrollable) {
        // The view would not be set again if same.
        if (mScrollableView == scrollable) {
            return;
        }
        // A new view clears all three user-set flags, so updateBlurCountableStates recounts on the
        // next layout and the blur state comes from the controller again.
        mIsSetBlurState = false;
        mIsSetTopBlurState = false;
        mIsSetBottomBlurState = false;
        mScrollableView = scrollable;
        if (mScrollableView != null) {
            // A content_header_id tag holds the fragment position as an Integer; when present, the
            // top blur is turned off and that position's header becomes the controllers' content
            // header.
            Object fragmentPositionObj = mScrollableView.getTag(R.id.content_header_id);
            if (fragmentPositionObj != null) {
                if (mBlurController.isTopBlurred()) {
                    mBlurController.setTopBlurred(false);
                }
                setCurFragmentPosition((Integer) fragmentPositionObj);
            }
        }
        // A null view detaches the controller's scroll source and skips the layout request.
        if (mScrollableView == null) {
            mBlurController.setScrollableView(null);
            return;
        }
        // The layout request leads to a measure pass, where measureAround applies the container
        // heights to the new view's padding.
        mScrollableView.requestLayout();

        // Only a ViewGroup gets the clip-to-padding rule and becomes the controller's scroll
        // source; any other View is stored but not passed to the controller.
        if (mScrollableView instanceof ViewGroup) {
            final ViewGroup sv = (ViewGroup) mScrollableView;
            setClipToPaddingInner(sv);
            mBlurController.setScrollableView(sv);
        }
        // The padding derived from the container heights is marked as not visible to the user for
        // this scroll view type.
        if (mScrollableView instanceof HwScrollView) {
            ((HwScrollView) mScrollableView).setPaddingAreaVisibleToUser(false);
        }
    }

    /**
     * Update whether the view clips its children to its padding.
     *
     * @param clipToPadding The view to update.
     */
    private void setClipToPaddingInner(final View clipToPadding) {
        // Clipping is turned off when the bottom uses a transparent navigation bar that the device
        // supports and the package is not reported by isPackageInTheme. Otherwise it is on only
        // when blur is off in the pattern and the device blur ability is off, so that content can
        // draw into the padding behind blurred containers.
        if (!(clipToPadding instanceof ViewGroup)) {
            return;
        }
        if (mBottomUseTranNav && TransparentNavHelper.isTransparentNavSupported(mContext)
            && !HnBlurSwitch.isPackageInTheme(mContext.getResources(), mContext.getPackageName())) {
            ((ViewGroup) clipToPadding).setClipToPadding(false);
        } else {
            ((ViewGroup) clipToPadding).setClipToPadding(!isBlurEnabled() && !HnBlurSwitch.isDeviceBlurAbilityOn(mContext));
        }
    }

    /**
     * Set the scrollable views.
     * Second scrollable view is used in some scenarios where there are two scroll views simultaneously.
     *
     * @param scrollable1 view to scroll after TopContainer.
     * @param scrollable2 second view to scroll.
     */
    public void setScrollableViews(final View scrollable1, final View scrollable2) {
        // Ignored in single-scrollable patterns, where mSecondBlurController is null.
        if (mIsSingleScrollable) {
            return;
        }

        // The view would not be set again if same.
        if (mScrollableView == scrollable1 && mScrollableView2 == scrollable2) {
            return;
        }
        mScrollableView = scrollable1;
        if (mScrollableView != null) {
            mScrollableView.requestLayout();
            Object fragmentPositionObj = mScrollableView.getTag(R.id.content_header_id);
            if (fragmentPositionObj != null) {
                if (mBlurController.isTopBlurred()) {
                    mBlurController.setTopBlurred(false);
                }
                setCurFragmentPosition((Integer) fragmentPositionObj);
            }
        }
        mScrollableView2 = scrollable2;
        if (mScrollableView2 != null) {
            mScrollableView2.requestLayout();
        }

        // Each scrollable view drives its own controller: the first the main controller, the
        // second the second controller.
        if (mScrollableView instanceof ViewGroup) {
            final ViewGroup sv1 = (ViewGroup) mScrollableView;
            setClipToPaddingInner(sv1);
            mBlurController.setScrollableView(sv1);
        }
        if (mScrollableView2 instanceof ViewGroup) {
            final ViewGroup sv2 = (ViewGroup) mScrollableView2;
            setClipToPaddingInner(sv2);
            mSecondBlurController.setScrollableView(sv2);
        }
        if (mScrollableView instanceof HwScrollView) {
            ((HwScrollView) mScrollableView).setPaddingAreaVisibleToUser(false);
        }
        if (mScrollableView2 instanceof HwScrollView) {
            ((HwScrollView) mScrollableView2).setPaddingAreaVisibleToUser(false);
        }
    }

    /**
     * Set the padding of a view from the top and bottom container heights.
     *
     * @param view The view to pad.
     */
    public void setViewPaddingParams(View view) {
        // Delegates without forcing, so padding is written only when it differs from the view's
        // current values.
        setViewPaddingParams(view, false);
    }

    /**
     * Set the padding of a view from the top and bottom container heights.
     *
     * @param view The view to pad.
     * @param forceSet Force set the padding.
     */
    public void setViewPaddingParams(View view, boolean forceSet) {
        // Null is ignored, so measureAround can pass fields that may be unset, such as the
        // scrollbar view or the second scrollable view.
        if (view == null) {
            return;
        }
        // Save the original view padding for restore.
        HnPatternHelper.saveViewOriginPadding(view);
        // Left and right padding are kept, so only top and bottom follow the containers.
        int paddingLeft = view.getPaddingLeft();
        int paddingRight = view.getPaddingRight();
        int paddingTop;
        // Large-title patterns keep the view's own top. Otherwise a fixed top from
        // setScrollableViewPaddingTop wins over the top container's measured height. Example: a
        // fixed top of INVALID_VALUE and a top container 180 px tall give a top of 180.
        if (mPatternType == LARGE_TITLE_TYPE) {
            paddingTop = view.getPaddingTop();
        } else {
            paddingTop = mFixedPaddingTop;
            if (paddingTop == INVALID_VALUE) {
                paddingTop = mTopContainer.getMeasuredHeight();
            }
        }
        // The bottom follows the same rule with mFixedPaddingBottom and the bottom container's
        // measured height, in every pattern type.
        int paddingBottom = mFixedPaddingBottom;
        if (paddingBottom == INVALID_VALUE) {
            paddingBottom = mBottomContainer.getMeasuredHeight();
        }
        HnPatternHelper.printDebugLog(LOG_TAG,
                "setViewPaddingParams:paddingTop:" + paddingTop + "paddingBottom:" + paddingBottom);
        if (HnPatternHelper.checkPaddingChanged(view, paddingLeft, paddingTop, paddingRight, paddingBottom)
                || forceSet) {
            // Read before setPadding so that the first change in a cycle can record the top as it
            // was before.
            int oldPaddingTop = view.getPaddingTop();
            view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            if (mWebViewBlurCallBack != null) {
                mWebViewBlurCallBack.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            }
            // For the main scrollable view outside the large-title type, the first change in a
            // cycle records the old top and captures the anchor. mIsAdjustScrollable stays true
            // until onLayout runs setScrollableViewPosition, so later changes in the same cycle
            // move only mScrollTopPadding. Example: an old top of 0 and a new top of 180 lead to a
            // 180 px correction before the anchor movement is subtracted.
            if (mPatternType != LARGE_TITLE_TYPE && view == mScrollableView) {
                mScrollTopPadding = paddingTop;
                if (!mIsAdjustScrollable) {
                    mOriginTopPadding = oldPaddingTop;
                    mIsAdjustScrollable = true;
                    captureAnchorView();
                }
            }
        }
        // The clip rule is reapplied on every call, even when the padding is unchanged, so changes
        // in blur state reach the view.
        setClipToPaddingInner(view);
    }

    /**
     * Callback which is invoked after top container and bottom container measured.
     * Apply the container heights to the padding of the children and measure the content.
     */
    private void measureAround(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs after both containers are measured, so the heights used for padding below are
        // current.
        if (mMeasuredCallBack != null) {
            mMeasuredCallBack.onFinishMeasure();
        }

        if (mPaddingForView != mScrollableView) {
            // Don't set padding twice.
            setViewPaddingParams(mPaddingForView);
        }
        // Views are padded before the content is measured, so the measure below already sees their
        // new padding.
        setViewPaddingParams(mScrollbarView);
        setViewPaddingParams(mScrollableView);
        setViewPaddingParams(mScrollableView2);

        // The content is measured with the pattern's full specs; only its horizontal padding
        // follows the around padding.
        if (mContentView != null) {
            updateContentViewPadding();
            measureChildForAround(mContentView, widthMeasureSpec, heightMeasureSpec);
        }

        if (mMaskContainer != null) {
            measureChildForAround(mMaskContainer, widthMeasureSpec, heightMeasureSpec);
        }

        // Refreshed from the padding the view actually has, which also covers the large-title type
        // where this pass did not change its top.
        if (mScrollableView != null) {
            mScrollTopPadding = mScrollableView.getPaddingTop();
        }
    }

    /**
     * Measures a child by taking into account this {@code HnBlurBasePattern} structure, both paddings and
     * margins. Compute and save the measured maximum width/height to {@link #mMeasuredMaxWidth}
     * and {@link #mMeasuredMaxHeight}.
     *
     * @param child The child to measure.
     * @param parentWidthMeasureSpec The width requirements for this view.
     * @param parentHeightMeasureSpec The height requirements for this view.
     */
    private void measureChildForAround(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        // A GONE child is measured to 0x0 and left out of the maximum size, but its measured state
        // is still merged below.
        if (child.getVisibility() == GONE) {
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
        } else {
            measureChildWithMargins(child, parentWidthMeasureSpec, 0, parentHeightMeasureSpec, 0);
            // The cast holds because addView converts foreign params before adding.
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            mMeasuredMaxWidth = Math.max(mMeasuredMaxWidth, child.getMeasuredWidth() + lp.leftMargin
                    + lp.rightMargin);
            mMeasuredMaxHeight = Math.max(mMeasuredMaxHeight, child.getMeasuredHeight()
                    + lp.topMargin + lp.bottomMargin);
        }

        mMeasuredState = combineMeasuredStates(mMeasuredState, child.getMeasuredState());
    }

    /**
     * Records the insets and returns them as they came, consuming nothing.
     */
    private WindowInsets handleWindowInsets(View v, WindowInsets windowInsets) {
        computeAroundPadding(windowInsets);
        return windowInsets;
    }

    /**
     * Apply the window insets to the around padding according to the screen rotation.
     *
     * @param rotation The screen rotation.
     * @param statusBarInsets The {@code statusBars} inset.
     * @param navigationInsets The {@code navigationBars} inset.
     * @param cutoutInsets The {@code displayCutout} inset.
     * @param systemWindowInsets The {@code systemWindowInsets} inset.
     * @param windowInsets The {@code windowInsets}.
     */
    private void applyInsetsToAround(int rotation, Insets statusBarInsets,
                                     Insets navigationInsets, Insets cutoutInsets, Insets systemWindowInsets,
                                     WindowInsets windowInsets) {
        Rect waterFallRect;
        // isApplied is false only when split avoidance is off and the activity reports a
        // full-screen multi-window mode; then the landscape cutout insets are left out of left and
        // right.
        boolean isApplied = mNeedAvoidHorizontalWhenSplit || !isFullscreenMode(mContext);
        int left = 0;
        int right = 0;
        // Only the left and right of the waterfall rect are used; getWaterfallRect returns an
        // empty rect when the lookup fails, which gives 0 on both sides.
        if (isAvoidWaterfall()) {
            waterFallRect = getWaterfallRect(windowInsets);
            if (waterFallRect != null) {
                left = waterFallRect.left;
                right = waterFallRect.right;
            }
            HnLogger.debug(LOG_TAG, "waterfallRect = " + waterFallRect);
        }

        // Portrait: the sides get only the waterfall insets, the bottom gets the navigation bar,
        // and the top gets the largest of the system window, status bar and cutout tops. Example:
        // status 96, cutout 110 and system window 96 give a top of 110.
        switch (rotation) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                mAroundPadding.setLeft(left);
                mAroundPadding.setRight(right);
                mAroundPadding.setBottom(navigationInsets.bottom);
                int statusCutOutTop = Math.max(statusBarInsets.top, cutoutInsets.top);
                mAroundPadding.setTop(Math.max(systemWindowInsets.top, statusCutOutTop));
                break;
            // The top follows mStatusBarLandscapeMode: 1 takes the larger of the system window and
            // status bar tops, 2 forces 0, and 0 uses the system window top. The right takes the
            // larger of the navigation and waterfall insets, and the left adds the cutout only
            // when isApplied.
            case Surface.ROTATION_90:
                if (mStatusBarLandscapeMode == 1) {
                    mAroundPadding.setTop(Math.max(systemWindowInsets.top, statusBarInsets.top));
                } else if (mStatusBarLandscapeMode == 2) {
                    mAroundPadding.setTop(0);
                } else {
                    mAroundPadding.setTop(systemWindowInsets.top);
                }
                mAroundPadding.setRight(Math.max(navigationInsets.right, right));
                mAroundPadding.setBottom(navigationInsets.bottom);
                mAroundPadding.setLeft(isApplied ? Math.max(cutoutInsets.left, left) : left);
                break;
            // Mirror of the other landscape rotation: the left keeps only the waterfall inset,
            // while the right takes the largest of navigation, waterfall and, when isApplied,
            // cutout. Example: navigation 0, waterfall 20 and cutout 80 with isApplied true give
            // 80.
            case Surface.ROTATION_270:
                mAroundPadding.setLeft(left);
                if (mStatusBarLandscapeMode == 1) {
                    mAroundPadding.setTop(Math.max(systemWindowInsets.top, statusBarInsets.top));
                } else if (mStatusBarLandscapeMode == 2) {
                    mAroundPadding.setTop(0);
                } else {
                    mAroundPadding.setTop(systemWindowInsets.top);
                }
                mAroundPadding.setBottom(navigationInsets.bottom);
                int rightMax = Math.max(navigationInsets.right, right);
                mAroundPadding.setRight(isApplied ? Math.max(rightMax, cutoutInsets.right) : rightMax);
                break;
            // Any other rotation value leaves the previous padding untouched.
            default:
                break;
        }
        // On API 34 and above in pinned mode, a zero effective top is raised to the status bar
        // height. The effective value is tested, so a top that the avoid switches turned off also
        // takes this path, though reads still mask it.
        if (mAroundPadding.effectiveTop() == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                && isPinnedMode(mContext)) {
            mAroundPadding.setTop(HnPatternHelper.getStatusBarHeight(mContext));
        }
    }

    /**
     * Get the waterFall Rect.
     *
     * @param windowInsets The {@code windowInsets} inset.
     * @return The waterfall Rect.
     */
    private Rect getWaterfallRect(WindowInsets windowInsets) {
        // Two reflective steps: a static method on a layout-params class loaded by name gives a
        // side-region object for the insets, and that object's getSafeInsets must return a Rect. A
        // missing method, a null result or a result that is not a Rect each yield an empty Rect.
        Rect resultRect;

        if (windowInsets == null) {
            HnLogger.warning(LOG_TAG, "getWaterFallRect, windowInsets is null!");
            return new Rect();
        }
        // get current side via windowInsets
        Method getDisplaySideRegionMethod = HwReflectUtil.getMethod("getDisplaySideRegion",
                new Class[]{WindowInsets.class}, "com.hihonor.android.view.WindowManagerEx$LayoutParamsEx");
        if (getDisplaySideRegionMethod == null) {
            HnLogger.warning(LOG_TAG, "getWaterFallRect, methodGetDisplaySideRegion is null!");
            return new Rect();
        }
        // A null receiver, as the looked-up method is called as a static method.
        Object resultDisplaySideRegionEx = HwReflectUtil.invokeMethod(null, getDisplaySideRegionMethod,
                new Object[]{windowInsets});
        if (resultDisplaySideRegionEx == null) {
            HnLogger.warning(LOG_TAG, "getWaterFallRect, resultDisplaySideRegionEx is null!");
            return new Rect();
        }
        // get side via current side
        Method getSafeInsetsMethod = HwReflectUtil.getMethod(
                "getSafeInsets", null, "com.hihonor.android.view.DisplaySideRegionEx");
        if (getSafeInsetsMethod == null) {
            HnLogger.warning(LOG_TAG, "getWaterFallRect, methodGetSafeInsets is null!");
            return new Rect();
        }
        Object resultRectObject = HwReflectUtil.invokeMethod(resultDisplaySideRegionEx, getSafeInsetsMethod, null);
        if (resultRectObject instanceof Rect) {
            resultRect = (Rect) resultRectObject;
        } else {
            HnLogger.warning(LOG_TAG, "getWaterFallRect, resultRect not instanceof Rect!");
            return new Rect();
        }
        return resultRect;
    }

    /**
     * Apply the given inset values to the around padding according to the screen rotation.
     *
     * @param rotation The screen rotation.
     * @param left The left inset.
     * @param top The top inset.
     * @param right The right inset.
     * @param bottom The bottom inset.
     */
    private void applyAroundInsetsValues(int rotation, int left, int top, int right, int bottom) {
        switch (rotation) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                mAroundPadding.setLeft(0);
                mAroundPadding.setRight(0);
                mAroundPadding.setBottom(bottom);
                mAroundPadding.setTop(top);
                break;
            case Surface.ROTATION_90:
                if (mStatusBarLandscapeMode == 1) {
                    mAroundPadding.setTop(top);
                } else if (mStatusBarLandscapeMode == 2) {
                    mAroundPadding.setTop(0);
                } else {
                    mAroundPadding.setTop(top);
                }
                mAroundPadding.setRight(right);
                mAroundPadding.setBottom(bottom);
                mAroundPadding.setLeft(left);
                break;
            case Surface.ROTATION_270:
                mAroundPadding.setLeft(0);
                if (mStatusBarLandscapeMode == 1) {
                    mAroundPadding.setTop(top);
                } else if (mStatusBarLandscapeMode == 2) {
                    mAroundPadding.setTop(0);
                } else {
                    mAroundPadding.setTop(top);
                }
                mAroundPadding.setBottom(bottom);
                mAroundPadding.setRight(right);
                break;
            default:
                break;
        }
    }

    /**
     * Synchronizes the old one to the new one
     */
    private void syncAroundPaddingRect() {
        // Compares the effective values with those applied last and requests layout only when one
        // differs, so identical repeated insets cause no relayout. mPaddingRect starts at all
        // zeros, so the first nonzero insets trigger one request.
        if (mPaddingRect == null) {
            mPaddingRect = new Rect();
        }
        // If the padding has changed, requestLayout
        if (mPaddingRect.left != mAroundPadding.effectiveLeft()
            || mPaddingRect.top != mAroundPadding.effectiveTop()
            || mPaddingRect.right != mAroundPadding.effectiveRight()
            || mPaddingRect.bottom != mAroundPadding.effectiveBottom()) {
            mPaddingRect.left = mAroundPadding.effectiveLeft();
            mPaddingRect.top = mAroundPadding.effectiveTop();
            mPaddingRect.right = mAroundPadding.effectiveRight();
            mPaddingRect.bottom = mAroundPadding.effectiveBottom();
            requestLayout();
        }
    }

    /**
     * Apply the status bar height to the top padding in split-screen mode.
     *
     * @see #setAvoidSplitBar(boolean avoidSplitBar)
     */
    private void applyStatusBarTopInset() {
        // Applies only when split-bar avoidance is on and the activity reports a full-screen
        // multi-window mode. It raises the top to at least the status bar height and never lowers
        // it. Example: an effective top of 0 and a status bar of 96 give 96.
        if (!mAvoidSplitBar) {
            return;
        }

        if (!isFullscreenMode(mContext)) {
            return;
        }
        mAroundPadding.setTop(Math.max(mAroundPadding.effectiveTop(),
                HnPatternHelper.getStatusBarHeight(mContext)));
    }

    /**
     * Handles an inset change.
     *
     * @param windowInsets {@code WindowInsets}.
     */
    public void computeAroundPadding(final WindowInsets windowInsets) {
        // Each inset pass resets this switch, so setEnableTopContainerOriginPadding lasts only
        // until the next insets arrive.
        mEnableTopOriginPadding = false;
        int rotation = HnPatternHelper.getScreenRotate(mContext);

        // Created here for callers that pass insets without the decor view listener; from then on
        // the container padding uses insets instead of the bar heights.
        if (mAroundPadding == null) {
            mAroundPadding = new AroundPadding();
        }

        Insets naviBarInsets;
        Insets cutOutInsets;
        Insets statusBarInsets;
        Insets imeBarInsets;
        Insets systemWindowInsets;
        // Uses the typed inset queries of WindowInsets.Type, which need API 30 or later.
        statusBarInsets = windowInsets.getInsets(WindowInsets.Type.statusBars());
        naviBarInsets = windowInsets.getInsets(WindowInsets.Type.navigationBars());
        cutOutInsets = windowInsets.getInsets(WindowInsets.Type.displayCutout());
        imeBarInsets = windowInsets.getInsets(WindowInsets.Type.ime());
        systemWindowInsets = windowInsets.getSystemWindowInsets();

        if (mBottomInsetsCallback != null) {
            int totalBottomHeight = naviBarInsets.bottom;
            int insetsBottom = imeBarInsets.bottom;
            // The keyboard height is the IME bottom minus the navigation bottom, with 0 as the
            // lowest value. Example: IME 900 and navigation 120 give a keyboard of 780 and a total
            // of 900; with the keyboard hidden the IME is 0, so the keyboard is 0 and the total is
            // 120.
            int keyboardHeight = Math.max(0, insetsBottom - totalBottomHeight);
            HnPatternHelper.printDebugLog(LOG_TAG,
                    "navigationBarHeight = " + totalBottomHeight
                            + ", insetsBottom = " + insetsBottom
                            + ", keyboardHeight = " + keyboardHeight);
            mBottomInsetsCallback.onNavigationHeightReceived(totalBottomHeight);
            mBottomInsetsCallback.onKeyboardHeightReceived(keyboardHeight);
            mBottomInsetsCallback.onTotalBottomHeightReceived(
                    keyboardHeight + totalBottomHeight);
        }

        HnPatternHelper.printDebugLog(LOG_TAG,
                "SDK version >= R, computeAroundPadding, screenRotate = " + rotation
                        + ", naviBarInsets = " + naviBarInsets
                        + ", cutOutInsets = " + cutOutInsets
                        + ", statusInsets = " + windowInsets.getInsets(WindowInsets.Type.statusBars())
                        + ", SystemWindowInsets = " + systemWindowInsets
                        + ", windowInsets = " + windowInsets
                        + ", getStatusBarHeight = "
                        + HnPatternHelper.getStatusBarHeight(mContext));
        // Order matters: per-rotation values first, then the split-bar top, then the change check
        // that may request layout. Listeners are notified last on every pass, even when nothing
        // changed.
        applyInsetsToAround(rotation, statusBarInsets, naviBarInsets, cutOutInsets, systemWindowInsets, windowInsets);
        applyStatusBarTopInset();
        syncAroundPaddingRect();
        notifyAroundPaddingChanged();
    }

    /**
     * Each listener gets a fresh Rect of effective values; mAroundPadding is non-null here because
     * computeAroundPadding creates it before calling this.
     */
    private void notifyAroundPaddingChanged() {
        if (mHeaderLayoutListeners != null) {
            for (int i = 0, size = mHeaderLayoutListeners.size(); i < size; i++) {
                HnBlurHeaderFrameLayoutListener listener = mHeaderLayoutListeners.get(i);
                if (listener != null) {
                    listener.aroundPaddingChange(mAroundPadding.toRect());
                }
            }
        }
    }

    /**
     * The current scrollbar view is passed as it is, including null.
     */
    private void notifyScrollbarViewChanged() {
        if (mHeaderLayoutListeners != null) {
            for (int i = 0, size = mHeaderLayoutListeners.size(); i < size; i++) {
                HnBlurHeaderFrameLayoutListener listener = mHeaderLayoutListeners.get(i);
                if (listener != null) {
                    listener.setScrollbarView(mScrollbarView);
                }
            }
        }
    }

    /**
     * Called from the search view's layout listener, so each layout change of the search view
     * reaches every registered listener once.
     */
    private void notifySearchViewLayoutListeners() {
        if (mHeaderLayoutListeners != null) {
            for (int i = 0, size = mHeaderLayoutListeners.size(); i < size; i++) {
                HnBlurHeaderFrameLayoutListener listener = mHeaderLayoutListeners.get(i);
                if (listener != null) {
                    listener.searchViewLayoutChange();
                }
            }
        }
    }

    private int getActivityWindowMode(Context context) {
        return getActivityWindowMode(context, false);
    }

    /**
     * Get the window mode of the activity.
     *
     * @param context The activity context.
     * @param onlyInMultiWindow Return {@link #INVALID_VALUE} when the activity is not in multi-window mode.
     * @return The window mode, or {@link #INVALID_VALUE}.
     */
    private int getActivityWindowMode(Context context, boolean onlyInMultiWindow) {
        // Returns INVALID_VALUE for a context that is not an Activity, when onlyInMultiWindow is
        // set and the activity is not in multi-window mode, when the class cannot be loaded, or
        // when the reflective call yields anything but an Integer, null included.
        if (!(context instanceof Activity)) {
            return INVALID_VALUE;
        }
        Activity activity = (Activity) context;
        if (onlyInMultiWindow && !activity.isInMultiWindowMode()) {
            return INVALID_VALUE;
        }
        Object windowMode;
        try {
            windowMode = HwReflectUtil.callMethod(null, GET_ACTIVITY_WINDOW_MODE_METHOD,
                    new Class[]{Class.forName(ACTIVITY_CLASS_NAME)}, new Object[]{activity},
                    ACTIVITY_MANAGER_EX_CLASS_NAME);
        } catch (ClassNotFoundException e) {
            return INVALID_VALUE;
        }
        if (!(windowMode instanceof Integer)) {
            return INVALID_VALUE;
        }
        return (Integer) windowMode;
    }

    /**
     * Passes onlyInMultiWindow as true, so this reports false outside multi-window mode.
     */
    private boolean isPinnedMode(Context context) {
        return isPinnedMode(getActivityWindowMode(context, true));
    }

    /**
     * Also limited to multi-window mode: true only for a reported mode other than pinned and
     * freeform, and false when no mode is known.
     */
    private boolean isFullscreenMode(Context context) {
        return isFullscreenMode(getActivityWindowMode(context, true));
    }

    private boolean isPinnedMode(int windowMode) {
        return windowMode == WINDOW_MODE_PINNED;
    }

    private boolean isFullscreenMode(int windowMode) {
        return windowMode != INVALID_VALUE && windowMode != WINDOW_MODE_PINNED
                && windowMode != WINDOW_MODE_FREEFORM;
    }

    /**
     * Set the padding of topContainer.
     */
    private void updateTopContainerPadding() {
        // The bottom padding is always kept. With around padding, the sides come from the
        // effective insets and the top from the effective top unless origin padding is enabled.
        // Without it, the sides are kept and the top becomes the status bar height when vertical
        // avoidance is on. Padding is written only when a value differs.
        Rect outRect = new Rect();
        if (mTopContainer == null) {
            HnLogger.warning(LOG_TAG, "setTopContainerPadding,mTopContainer is null.");
            return;
        }
        outRect.bottom = mTopContainer.getPaddingBottom();
        if (mAroundPadding != null) {
            outRect.left = mAroundPadding.effectiveLeft();
            outRect.top = mEnableTopOriginPadding ? mTopContainer.getPaddingTop()
                    : mAroundPadding.effectiveTop();
            outRect.right = mAroundPadding.effectiveRight();
        } else {
            outRect.left = mTopContainer.getPaddingLeft();
            if (mNeedAvoidVertical) {
                outRect.top = mStatusBarHeight;
            } else {
                outRect.top = mTopContainer.getPaddingTop();
            }
            outRect.right = mTopContainer.getPaddingRight();
        }

        if (HnPatternHelper.checkPaddingChanged(mTopContainer, outRect.left, outRect.top,
         outRect.right, outRect.bottom)) {
            mTopContainer.setPadding(outRect.left, outRect.top, outRect.right, outRect.bottom);
        }
        HnPatternHelper.printDebugLog(LOG_TAG, "TopContainer:" + "paddingLeft:" + outRect.left
         + "paddingTop:" + outRect.top + "paddingRight:" + outRect.right
         + "paddingBottom:" + outRect.bottom);
    }

    /**
     * Set the padding of bottomContainer.
     */
    private void updateBottomContainerPadding() {
        // The top padding is always kept. The sides and bottom come from the effective insets, or,
        // without around padding, the sides are kept and the bottom becomes the navigation bar
        // height under vertical avoidance. Example: an effective bottom of 120 gives a bottom
        // padding of 120, unless manual bottom padding keeps the current value.
        Rect outRect = new Rect();
        if (mBottomContainer == null) {
            HnLogger.warning(LOG_TAG, "setBottomContainerPadding,mBottomContainer is null.");
            return;
        }
        outRect.top = mBottomContainer.getPaddingTop();

        if (mAroundPadding != null) {
            outRect.left = mAroundPadding.effectiveLeft();
            outRect.right = mAroundPadding.effectiveRight();
            outRect.bottom = mAroundPadding.effectiveBottom();
        } else {
            outRect.left = mBottomContainer.getPaddingLeft();
            outRect.right = mBottomContainer.getPaddingRight();
            if (mNeedAvoidVertical) {
                outRect.bottom = mNavigationBarHeight;
            } else {
                outRect.bottom = mBottomContainer.getPaddingBottom();
            }
        }

        // Checked last, so manual bottom padding overrides both the inset and the bar height
        // paths.
        if (mManualBottomPadding) {
            outRect.bottom = mBottomContainer.getPaddingBottom();
        }

        if (HnPatternHelper.checkPaddingChanged(mBottomContainer, outRect.left, outRect.top,
         outRect.right, outRect.bottom)) {
            mBottomContainer.setPadding(outRect.left, outRect.top, outRect.right, outRect.bottom);
        }
        HnPatternHelper.printDebugLog(LOG_TAG, "BottomContainer:" + "paddingLeft:" + outRect.left
         + "paddingTop:" + outRect.top + "paddingRight:" + outRect.right
         + "paddingBottom:" + outRect.bottom);
    }

    /**
     * Set the left and right padding of mPaddingContentView.
     */
    private void updateContentViewPadding() {
        // Top and bottom are kept as they are; only the sides follow the effective insets, or stay
        // as they are without around padding.
        Rect outRect = new Rect();
        if (mPaddingContentView == null) {
            HnLogger.warning(LOG_TAG, "setContentViewPadding,mPaddingContentView is null.");
            return;
        }
        outRect.top = mPaddingContentView.getPaddingTop();
        outRect.bottom = mPaddingContentView.getPaddingBottom();
        if (mAroundPadding != null) {
            outRect.left = mAroundPadding.effectiveLeft();
            outRect.right = mAroundPadding.effectiveRight();
        } else {
            outRect.left = mPaddingContentView.getPaddingLeft();
            outRect.right = mPaddingContentView.getPaddingRight();
        }
        // Applied after the inset values, so clearing always wins.
        if (mClearContentPaddingH) {
            outRect.left = 0;
            outRect.right = 0;
        }

        if (HnPatternHelper.checkPaddingChanged(mPaddingContentView, outRect.left, outRect.top,
         outRect.right, outRect.bottom)) {
            mPaddingContentView.setPadding(outRect.left, outRect.top, outRect.right, outRect.bottom);
        }
        HnPatternHelper.printDebugLog(LOG_TAG, "ContentView:" + "paddingLeft:" + outRect.left
         + "paddingTop:" + outRect.top + "paddingRight:" + outRect.right
         + "paddingBottom:" + outRect.bottom);
    }

    /**
     * Recount the blur states of the containers from the blur controllers.
     */
    private void updateBlurCountableStates() {
        // Skipped while the user has set the overall blur state. Otherwise each container's count
        // is rebuilt from 0 as the sum of the controllers' state values, so with two controllers
        // the count can exceed one controller's value; for example, if each reports 1 for the top,
        // the top count is 2.
        if (mIsSetBlurState) {
            return;
        }
        mTopContainer.mCountableBlurState = 0;
        mBottomContainer.mCountableBlurState = 0;
        mBlurController.updateContainerBlurState();
        mBlurController.updateControllerParams();
        mTopContainer.mCountableBlurState += mBlurController.mTopBlurStateAsInt;
        mBottomContainer.mCountableBlurState += mBlurController.mBottomBlurStateAsInt;
        if (mSecondBlurController != null) {
            mSecondBlurController.updateContainerBlurState();
            mSecondBlurController.updateControllerParams();
            mTopContainer.mCountableBlurState += mSecondBlurController.mTopBlurStateAsInt;
            mBottomContainer.mCountableBlurState += mSecondBlurController.mBottomBlurStateAsInt;
        }
    }

    @Override
    public int getChildDrawingOrder(int childCount, int position) {
        // A position with no recorded slot falls back to the default order; slots 0 to 3 are
        // recorded in instantiateChild.
        if (mChildDrawingOrder != null && mChildDrawingOrder.containsKey(position)) {
            return mChildDrawingOrder.get(position);
        } else {
            return super.getChildDrawingOrder(childCount, position);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Every visible child is placed at the left padding plus its left margin and keeps its
        // measured size; only the vertical position depends on its role.
        final int count = getChildCount();
        final int parentLeft = getPaddingLeft();
        final int parentTop = getPaddingTop();
        final int parentBottom = b - t - getPaddingBottom();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                final LayoutParams lp = (LayoutParams) child.getLayoutParams();
                final int width = child.getMeasuredWidth();
                int height = child.getMeasuredHeight();

                final int left;
                final int top;

                left = lp.leftMargin + parentLeft;
                // The bottom container sits on the bottom edge. Example: a pattern 2000 px tall
                // with no padding or margin and a container 200 px tall gives a top of 1800.
                if (child == mBottomContainer) {
                    top = parentBottom - height - lp.bottomMargin;
                } else if (child == mMaskContainer) {
                    // With a search view, the mask starts below the top container's top padding
                    // plus the search view height, so the search view stays uncovered. Example:
                    // top padding 96 and a search view 150 px tall give a top of 246.
                    if (mTopContainer.getTopPattern() != null && mTopContainer.getTopPattern().getSearchView() != null) {
                        // Layout mask container below the search view.
                        final int maskTopHeight = mTopContainer.getTopPattern().getSearchView().getMeasuredHeight();
                        top = mTopContainer.getPaddingTop() + (parentTop + lp.topMargin + maskTopHeight);
                    } else if (!mMaskAvoidTopContainer) {
                        top = parentTop + lp.topMargin;
                    } else {
                        top = mTopContainer.getMeasuredHeight() + (parentTop + lp.topMargin);
                    }
                    // Only the laid-out height shrinks, so the mask ends above the bottom
                    // container while its measured height stays the same.
                    if (mMaskAvoidBottomContainer) {
                        height -= mBottomContainer.getMeasuredHeight();
                    }
                } else {
                    // Content and any other child start at the top; the content reaches under the
                    // top container through padding, not through an offset.
                    top = parentTop + lp.topMargin;
                }

                child.layout(left, top, left + width, top + height);
            }
        }
        // The controllers are told only after every child has its final position.
        if (mBottomContainer != null && mBlurController != null) {
            mBlurController.onLayoutFinished();
        }
        if (mBottomContainer != null && mSecondBlurController != null) {
            mSecondBlurController.onLayoutFinished();
        }
        // Recounted after layout so that the blur states reflect the new positions.
        updateBlurCountableStates();
        HnLogger.info(LOG_TAG, "mEnableScrollAdjust = " + mEnableScrollAdjust
                + " mIsAdjustScrollableViewPosition = " + mIsAdjustScrollable);
        // The correction runs once per cycle, because setScrollableViewPosition clears
        // mIsAdjustScrollable before doing anything else.
        if (mEnableScrollAdjust && mIsAdjustScrollable) {
            setScrollableViewPosition(mScrollableView);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Reset because measureChildForAround only raises these values.
        mMeasuredMaxWidth = 0;
        mMeasuredMaxHeight = 0;
        mMeasuredState = 0;

        // The height before this pass; a different height after measuring shows the scrollable
        // views need new padding.
        final int initTopHeight = mTopContainer.getMeasuredHeight();
        int resolveSizeAndState;
        // In the large-title type, the top container is measured to zero size and left out of the
        // maximum size, and only the scrollbar margin is updated. Otherwise its padding is
        // refreshed from the insets before it is measured normally.
        if (mPatternType == LARGE_TITLE_TYPE) {
            mTopContainer.measure(
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
            updateScrollbarViewMargin();
        } else {
            updateTopContainerPadding();
            measureChildForAround(mTopContainer, widthMeasureSpec, heightMeasureSpec);
        }
        // Relayout the scrollable views when the measured height of topContainer changes.
        if (mFixedPaddingTop == INVALID_VALUE && initTopHeight != mTopContainer.getMeasuredHeight()) {
            if (mScrollableView != null) {
                mScrollableView.requestLayout();
            }
            if (mScrollableView2 != null) {
                mScrollableView2.requestLayout();
            }
        }

        // Update bottomContainer padding.
        updateBottomContainerPadding();
        // Measured before measureAround, so its height is ready when the scrollable views are
        // padded.
        measureChildForAround(mBottomContainer, widthMeasureSpec, heightMeasureSpec);
        measureAround(widthMeasureSpec, heightMeasureSpec);

        int bottomWidth;
        int bottomHeight;
        if (mPatternType == LARGE_TITLE_TYPE) {
            // Measure again when the bottomContainer size changes after the secondary measure.
            bottomWidth = mBottomContainer.getMeasuredWidth();
            bottomHeight = mBottomContainer.getMeasuredHeight();
            // measureAround adds to the same maxima, so this second pass can only raise the
            // pattern's size.
            measureChildForAround(mBottomContainer, widthMeasureSpec, heightMeasureSpec);
            if (bottomWidth != mBottomContainer.getMeasuredWidth()
                || bottomHeight != mBottomContainer.getMeasuredHeight()) {
                measureAround(widthMeasureSpec, heightMeasureSpec);
            }
        }

        // Correct measured size with own padding and minimum size.
        mMeasuredMaxWidth += getPaddingLeft() + getPaddingRight();
        // The pattern's own padding is added after the children are measured, then the suggested
        // minimum sizes act as lower bounds.
        mMeasuredMaxHeight += getPaddingTop() + getPaddingBottom();
        mMeasuredMaxHeight = Math.max(mMeasuredMaxHeight, getSuggestedMinimumHeight());
        mMeasuredMaxWidth = Math.max(mMeasuredMaxWidth, getSuggestedMinimumWidth());

        // Set measured dimension.
        resolveSizeAndState = resolveSizeAndState(mMeasuredMaxWidth, widthMeasureSpec, mMeasuredState);
        // The height state is shifted by MEASURED_HEIGHT_STATE_SHIFT, as resolveSizeAndState
        // expects for the height dimension.
        setMeasuredDimension(resolveSizeAndState,
                resolveSizeAndState(mMeasuredMaxHeight, heightMeasureSpec, mMeasuredState << MEASURED_HEIGHT_STATE_SHIFT));

    }

    private void setScrollableViewPosition(View scrollableView) {
        HnLogger.info(LOG_TAG, "mIsSearchViewAutoHide = " + mSearchViewAutoHide);
        // Cleared first, so every early return below also ends this cycle; the anchor remains set
        // in those cases until the next capture or correction.
        mIsAdjustScrollable = false;

        if (scrollableView instanceof ListView) {
            final ListView listView = (ListView) scrollableView;
            // With no adapter there is no item count to check against, so no correction is made.
            if (listView.getAdapter() == null) {
                return;
            }
            int listviewCount = listView.getAdapter().getCount();

            // An anchor that is still a child but maps to a position at or beyond the item count
            // is stale, so the correction is cancelled.
            if (mAnchorView != null && listView.indexOfChild(mAnchorView) != -1) {
                int positionForView = listView.getPositionForView(mAnchorView);
                if (positionForView >= listviewCount) {
                    HnLogger.error(LOG_TAG, "positionForView = " + positionForView
                            + " listviewCount = " + listviewCount
                            + " The position of anchor view is greater than itemcount");
                    return;
                }
            }

        } else if (scrollableView instanceof RecyclerView) {
            final RecyclerView recycleView = (RecyclerView) scrollableView;
            if (mAnchorView != null && recycleView.indexOfChild(mAnchorView) != -1) {
                RecyclerView.ViewHolder holder = recycleView.getChildViewHolder(mAnchorView);
                RecyclerView.Adapter adapter = recycleView.getAdapter();
                // As for the list: a stale anchor beyond the item count cancels the correction.
                if (holder != null && adapter != null
                        && holder.getAbsoluteAdapterPosition() >= adapter.getItemCount()) {
                    return;
                }
            }
        }
        if (mSearchViewAutoHide) {
            return;
        }

        // The delta is the top padding added since capture minus how far the anchor has moved
        // since, and the result goes to HnPatternHelper.adjustScrollableViewPosition. Example:
        // padding from 0 to 180 with the anchor moving from 0 to 180 gives 0; with the anchor
        // unmoved it gives 180.
        int initialAdjustment = mScrollTopPadding - mOriginTopPadding;
        int finalAdjustment = adjustForAnchorPosition(initialAdjustment);
        HnPatternHelper.adjustScrollableViewPosition(scrollableView, finalAdjustment);
    }

    /**
     * Correct the scroll delta by the movement of the anchor view.
     *
     * @param delta The scroll delta.
     * @return The corrected delta.
     */
    private int adjustForAnchorPosition(int delta) {
        // Consumes the anchor by clearing it at once. With no anchor it returns 0, so no scroll.
        // If the anchor has left mScrollableView or is bound to another position, it returns the
        // delta unchanged, because the anchor's top no longer tracks the same item.
        HnLogger.info(LOG_TAG, "checkAnchorPosition: delta:" + delta);
        final View anchor = mAnchorView;
        mAnchorView = null;
        if (anchor == null) {
            HnLogger.info(LOG_TAG, "checkAnchorPosition: anchor is null, don't scroll.");
            return 0;
        }

        final ViewParent parent = anchor.getParent();
        if (parent != mScrollableView) {
            HnLogger.info(LOG_TAG, "anchor has detached!");
            return delta;
        }

        if (mScrollableView instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) mScrollableView;
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(anchor);
            if (holder != null) {
                int startPosition = mAnchorPosition;
                int newPosition = holder.getAbsoluteAdapterPosition();
                if (startPosition != newPosition) {
                    HnLogger.info(LOG_TAG, "Binding position has changed, prev:" + mAnchorPosition
                            + " now:" + newPosition);
                    return delta;
                }
            }
        } else if (mScrollableView instanceof ListView) {
            ListView listView = (ListView) mScrollableView;
            int start = mAnchorPosition;
            int newPosition = listView.getPositionForView(anchor);
            if (start != newPosition) {
                HnLogger.info(LOG_TAG, "Binding position has changed, prev:" + mAnchorPosition
                        + " now:" + newPosition);
                return delta;
            }
        }

        // Example: a delta of 180 with the anchor moved from 0 to 60 returns 120.
        int height = anchor.getTop() - mAnchorTop;
        HnLogger.info(LOG_TAG, "anchor change:" + height);
        delta -= height;
        return delta;
    }

    /**
     * Captures the first child, its top and its position. For a ViewGroup that is neither a
     * RecyclerView nor a ListView, the position field keeps its earlier value; for a view that is
     * not a ViewGroup, or an empty one, nothing is captured.
     */
    private void captureAnchorView() {
        if (!(mScrollableView instanceof ViewGroup)) {
            return;
        }
        ViewGroup scrollableView = (ViewGroup) mScrollableView;
        if (scrollableView.getChildCount() <= 0) {
            return;
        }
        mAnchorView = scrollableView.getChildAt(0);
        mAnchorTop = mAnchorView.getTop();
        HnLogger.info(LOG_TAG, "anchorView: " + mAnchorView);

        if (mScrollableView instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) mScrollableView;
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(mAnchorView);
            // A null holder leaves the earlier mAnchorPosition in place.
            if (holder != null) {
                mAnchorPosition = holder.getAbsoluteAdapterPosition();
            }
            HnLogger.info(LOG_TAG, "recyclerView holder:" + holder + " anchorPosition:"
                    + mAnchorPosition);
        } else if (mScrollableView instanceof ListView) {
            ListView listView = (ListView) mScrollableView;
            mAnchorPosition = listView.getPositionForView(mAnchorView);
            HnLogger.info(LOG_TAG, "listview anchorPosition:" + mAnchorPosition);
        }
    }

    /**
     * Only MarginLayoutParams are changed, and layout is not requested here; it runs only when
     * both the scrollbar view and the around padding exist.
     */
    private void updateScrollbarViewMargin() {
        if (mScrollbarView != null && mAroundPadding != null) {
            ViewGroup.LayoutParams lp = mScrollbarView.getLayoutParams();
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ((MarginLayoutParams) lp).rightMargin = mScrollBarAvoidRight
                        ? mAroundPadding.effectiveRight() : 0;
            }
        }
    }

    /**
     * The divider goes under the current content header when the scrollable view is tagged with
     * one. Otherwise it goes under the top container, narrowed on each side by the top corner
     * radius. Example: a container from 0 to 1080 with a radius of 24 gives a divider from 24 to
     * 1056, as tall as the drawable's intrinsic height.
     */
    private void drawTopDivider(Canvas canvas) {
        View header = getContentHeaderFromViewTag(mScrollableView);
        boolean hasContentHeader = header != null;
        if (!hasContentHeader) {
            header = mTopContainer;
        }
        float inset = hasContentHeader ? 0.0f : mTopCornerRadius;
        if (mDivider != null && header != null) {
            // The shared mTempRect is reused so drawing allocates no Rect.
            Rect bounds = mTempRect;
            bounds.left = (int) (header.getLeft() + inset);
            bounds.right = (int) (header.getRight() - inset);
            bounds.top = header.getBottom();
            bounds.bottom = mDivider.getIntrinsicHeight() + header.getBottom();
            mDivider.setBounds(bounds);
            mDivider.draw(canvas);
        }
    }

    /**
     * Runs from the posted message, so mIsSetBlurState becomes true only when the state is
     * applied.
     */
    private void applyBlurred(boolean isBlurred) {
        mIsSetBlurState = true;
        mBlurController.setBlurred(isBlurred);
    }

    private void applyTopBlurred(boolean isBlurred) {
        mIsSetTopBlurState = true;
        mBlurController.setTopBlurred(isBlurred);
    }

    /**
     * With transparent navigation enabled, the bottom is forced to not blurred, whatever was
     * asked.
     */
    private void applyBottomBlurred(boolean isBlurred) {
        HnLogger.info(LOG_TAG, "post setBottomBlurred isBlurred= " + isBlurred);
        mIsSetBottomBlurState = true;
        if (mBlurController != null) {
            if (mTransparentNavHelper != null && mTransparentNavHelper.isTransparentNavEnabled()) {
                mBlurController.setBottomBlurred(false);
            } else {
                mBlurController.setBottomBlurred(isBlurred);
            }
        }
    }

    /**
     * Returns null when the instantiator yields anything other than a pattern.
     */
    public static HnBlurBasePattern instantiate(Context context) {
        Object instance = WidgetInstantiator.instantiate(context, 1, 1, context, HnBlurBasePattern.class, context,
                HnBlurBasePattern.class);
        if (instance instanceof HnBlurBasePattern) {
            return (HnBlurBasePattern) instance;
        }
        return null;
    }

    public void setBottomBlurEnabled(boolean enabled, boolean isUserSet) {
        if (mBlurController != null) {
            mBlurController.setBottomBlurEnabled(enabled, isUserSet);
        }
    }

    public void setBlurRect(Rect rect) {
        mBlurController.setBlurRect(rect);
    }

    public void setBlurRect(int left, int top, int right, int bottom) {
        Rect rect = new Rect(left, top, right, bottom);
        mBlurController.setBlurRect(rect);
    }

    /**
     * Deferred with post, so the blur state and the user-set flag take effect on a later turn of
     * the view's message queue, not during this call.
     */
    public void setBlurred(boolean isBlurred) {
        post(() -> applyBlurred(isBlurred));
    }

    public void setBlurred(int start, int end) {
        mBlurController.setBlurred(start, end);
    }

    /**
     * The view is inflated with a null root and then added through setContentView(View), where
     * instantiateChild classifies it as content.
     */
    public void setContentView(int layoutResId) {
        mContentView = mInflater.inflate(layoutResId, null);
        setContentView(mContentView);
    }

    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * addView runs instantiateChild, which assigns mContentView again, since this view is not a
     * container.
     */
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        mContentView = view;
        addView(view, params);
    }

    public void setSearchCeilingAnim(boolean isCeiling, View view) {
        // Checked here as well as in the three-argument form, so a missing top pattern is logged
        // and ignored.
        if (mTopContainer.getTopPattern() == null) {
            HnLogger.error(LOG_TAG, "setSearchCeilingAnim: mTopContainer.getTopPattern() is null");
            return;
        }
        setSearchCeilingAnim(isCeiling, view, null);
    }

    public void setSearchCeilingAnim(boolean isCeiling, View view, HnSearchCeilingListener listener) {
        if (mTopContainer.getTopPattern() == null) {
            HnLogger.error(LOG_TAG, "setSearchCeilingAnim: mTopContainer.getTopPattern() is null");
            return;
        }
        // The animation is started before the search view is looked up, so it runs even when no
        // search view exists to listen on.
        mTopContainer.getTopPattern().setSearchCeilingAnim(isCeiling, view, listener);
        View searchView = mTopContainer.getTopPattern().getSearchView();
        if (searchView == null) {
            HnLogger.error(LOG_TAG,
                    "setSearchCeilingAnim: mTopContainer.getTopPattern().getSearchView() is null");
            return;
        }
        // The listener of an earlier call is replaced, so each layout change notifies once.
        searchView.removeOnLayoutChangeListener(mSearchViewLayoutListener);
        mSearchViewLayoutListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                    int oldLeft, int oldTop, int oldRight, int oldBottom) {
                notifySearchViewLayoutListeners();
            }
        };
        searchView.addOnLayoutChangeListener(mSearchViewLayoutListener);
    }

    /**
     * Duplicates are allowed; a listener added twice is notified twice, and each remove takes out
     * one occurrence.
     */
    public void addBlurHeaderFrameLayoutListener(HnBlurHeaderFrameLayoutListener listener) {
        if (mHeaderLayoutListeners == null) {
            mHeaderLayoutListeners = new ArrayList<>();
        }
        mHeaderLayoutListeners.add(listener);
    }

    /**
     * Requires the bottom container to have been added; the view is passed straight to it.
     */
    public void addBottomView(View view) {
        mBottomContainer.addView(view);
    }

    /**
     * A second call for the same position replaces the earlier info.
     */
    public void addFragmentContentHeaderInfo(int position, View blurArea) {
        if (mFragmentInfos != null) {
            HnPatternHelper.printDebugLog(LOG_TAG,
                    "addFragmentContentHeaderInfo position=" + position + ", blurArea=" + blurArea);
            mFragmentInfos.put(position, new HnBlurFragmentInfo(position, blurArea));
        }
    }

    /**
     * Requires the top container to have been added; the view is passed straight to it.
     */
    public void addTopView(View view) {
        mTopContainer.addView(view);
    }

    public void clearBottomView() {
        if (mBottomContainer.getChildCount() != 0) {
            mBottomContainer.removeAllViews();
        }
    }

    public void clearTopView() {
        if (mTopContainer.getChildCount() != 0) {
            mTopContainer.removeAllViews();
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The divider is drawn after the children, so it appears on top of them.
        super.dispatchDraw(canvas);
        if (mBlurController == null) {
            return;
        }
        // With one controller, only that controller's divider flag counts; with two, either flag
        // draws the divider once.
        if (mSecondBlurController == null) {
            if (mBlurController.isDrawTopDivider() && !mForbidTopDivider) {
                drawTopDivider(canvas);
            }
            return;
        }
        if ((mBlurController.isDrawTopDivider() && !mForbidTopDivider)
                || (mSecondBlurController.isDrawTopDivider() && !mForbidTopDivider)) {
            drawTopDivider(canvas);
        }
    }

    public HnBlurController getBlurController() {
        return mBlurController;
    }

    public int getBlurType() {
        return mBlurController.getBlurType();
    }

    public int getBottomContainerHeight() {
        return mBottomContainer.getMeasuredHeight();
    }

    public BottomInsetsHeightCallback getBottomInsetsHeightCallback() {
        return mBottomInsetsCallback;
    }

    /**
     * Returns null unless info was recorded for the position and it reports a fragment head view.
     */
    public View getContentHeader(int position) {
        View view = null;
        if (mFragmentInfos != null && mFragmentInfos.containsKey(position)) {
            HnBlurFragmentInfo info = mFragmentInfos.get(position);
            if (info != null && info.isFragmentHeadView()) {
                view = info.getBlurArea();
            }
        }
        return view;
    }

    /**
     * The content_header_id tag must hold the fragment position as an Integer; an untagged view
     * gives null.
     */
    public View getContentHeaderFromViewTag(View view) {
        if (view == null) {
            return null;
        }
        Object fragmentPositionObj = view.getTag(R.id.content_header_id);
        if (fragmentPositionObj != null) {
            return getContentHeader((Integer) fragmentPositionObj);
        }
        return null;
    }

    public View getCurContentHeader() {
        return getContentHeader(mCurFragmentPosition);
    }

    public boolean getHeaderBlurStatus(int position) {
        if (mFragmentInfos != null && mFragmentInfos.containsKey(position)) {
            HnBlurFragmentInfo info = mFragmentInfos.get(position);
            if (info == null) {
                return false;
            }
            return info.isBlur();
        }
        return false;
    }

    public LayoutInflater getLayoutInflater() {
        return mInflater;
    }

    public int getPatternType() {
        return mPatternType;
    }

    public View getScrollableView() {
        return mScrollableView;
    }

    /**
     * Returns the fixed value, which is INVALID_VALUE when the bottom padding follows the
     * container height.
     */
    public int getScrollableViewPaddingBottom() {
        return mFixedPaddingBottom;
    }

    public boolean getSearchViewAutoHide() {
        return mSearchViewAutoHide;
    }

    public HnBlurController getSecondBlurController() {
        return mSecondBlurController;
    }

    public View getTopContainer() {
        return mTopContainer;
    }

    public int getTopContainerHeight() {
        return mTopContainer.getMeasuredHeight();
    }

    public HnWebViewBlurCallBack getWebViewBlurCallBack() {
        return mWebViewBlurCallBack;
    }

    /**
     * Invalidates only the strip where the top divider is drawn, then lets the bottom container
     * invalidate its own divider; mDivider must be set.
     */
    public void invalidateDivider() {
        View header = getContentHeaderFromViewTag(mScrollableView);
        if (header == null) {
            header = mTopContainer;
        }
        invalidate(header.getLeft(), header.getBottom(), header.getRight(),
                mDivider.getIntrinsicHeight() + header.getBottom());
        mBottomContainer.invalidateDivider();
    }

    public boolean isAvoidSplitBar() {
        return mAvoidSplitBar;
    }

    public boolean isAvoidWaterfall() {
        return mAvoidWaterfall;
    }

    public boolean isBlurEnabled() {
        return mBlurController.isBlurEnabled();
    }

    public boolean isBottomBlurEnabled() {
        return mBlurController.isBottomBlurEnabled();
    }

    public boolean isChildContrastEnhance() {
        return mChildContrastEnhance;
    }

    public boolean isCurHasContentHeader() {
        return getCurContentHeader() != null;
    }

    public boolean isDeviceBlurAbilityOn() {
        return mBlurController.isDeviceBlurAbilityOn();
    }

    public boolean isEnableScrollAdjust() {
        return mEnableScrollAdjust;
    }

    public boolean isHasContentHeader(int position) {
        return getContentHeader(position) != null;
    }

    public boolean isMaskAvoidBottomContainer() {
        return mMaskAvoidBottomContainer;
    }

    public boolean isNeedAvoidHorizontal() {
        return mNeedAvoidHorizontal;
    }

    public boolean isNeedAvoidHorizontalWhenSplit() {
        return mNeedAvoidHorizontalWhenSplit;
    }

    public boolean isNeedAvoidTop() {
        return mNeedAvoidTop;
    }

    public boolean isNeedAvoidVertical() {
        return mNeedAvoidVertical;
    }

    public boolean isTopBlurEnabled() {
        return mBlurController.isTopBlurEnabled();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // Marks both containers as not yet updated, so the controller applies their state again
        // after a configuration change.
        super.onConfigurationChanged(configuration);
        if (mBlurController != null) {
            mBlurController.mIsTopHasUpdated = false;
            mBlurController.mIsBottomHasUpdated = false;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Content header info is dropped on detach, so it must be added again after the pattern is
        // reattached.
        if (mFragmentInfos != null) {
            mFragmentInfos.clear();
        }
        HnPatternHelper.printDebugLog(LOG_TAG, "onDetachedFromWindow");
    }

    public void recordCurHeaderBlurStatus(boolean isBlur) {
        // Records only for the current position, and only if info for it was added before.
        if (mFragmentInfos != null && mFragmentInfos.containsKey(mCurFragmentPosition)) {
            HnBlurFragmentInfo info = mFragmentInfos.get(mCurFragmentPosition);
            if (info == null) {
                return;
            }
            info.setBlur(isBlur);
        }
    }

    public void removeBlurHeaderFrameLayoutListener(HnBlurHeaderFrameLayoutListener listener) {
        if (mHeaderLayoutListeners != null) {
            mHeaderLayoutListeners.remove(listener);
        }
    }

    @Override
    public void removeView(View view) {
        // Only this overload clears mContentView; other ways of removing children leave it set.
        if (view == mContentView) {
            mContentView = null;
        }
        super.removeView(view);
    }

    /**
     * Setting false clears all three user flags and lets the controller recompute the blur state
     * at once.
     */
    public void setApplyUserBlurState(boolean isApply) {
        HnLogger.info(LOG_TAG, "setApplyUserBlurState isApply = " + isApply);
        mIsSetBlurState = isApply;
        mIsSetTopBlurState = isApply;
        mIsSetBottomBlurState = isApply;
        if (!isApply) {
            mBlurController.updateBlurState();
        }
    }

    /**
     * Read by applyStatusBarTopInset, so the change takes effect on the next inset pass.
     */
    public void setAvoidSplitBar(boolean avoidSplitBar) {
        mAvoidSplitBar = avoidSplitBar;
    }

    /**
     * Read by applyInsetsToAround, so the change takes effect on the next inset pass.
     */
    public void setAvoidWaterfall(boolean avoidWaterfall) {
        mAvoidWaterfall = avoidWaterfall;
    }

    public void setBlurCallBack(HnBlurCallBack blurCallBack) {
        mBlurCallBack = blurCallBack;
    }

    /**
     * Stored so that instantiateChild reapplies it; here the controller receives true as the
     * second argument, whereas instantiateChild passes false.
     */
    public void setBlurEnabled(boolean blurEnabled) {
        mBlurEnabled = blurEnabled;
        mBlurController.setBlurEnabled(blurEnabled, true);
    }

    /**
     * The rect spans from the origin to the given right edge and the top container's current
     * measured height.
     */
    public void setBlurRectRightForTopContainer(int right) {
        Rect rect = new Rect(0, 0, right, mTopContainer.getMeasuredHeight());
        mBlurController.setBlurRect(rect);
    }

    /**
     * Stored for instantiateChild and passed to both controllers when the second exists.
     */
    public void setBlurType(int blurType) {
        mBlurType = blurType;
        mBlurController.setBlurType(blurType);
        if (mSecondBlurController != null) {
            mSecondBlurController.setBlurType(blurType);
        }
    }

    /**
     * With transparent navigation enabled, bottom blur is turned off whatever was asked.
     */
    public void setBottomBlurEnabled(boolean enabled) {
        if (mTransparentNavHelper != null && mTransparentNavHelper.isTransparentNavEnabled()) {
            setBottomBlurEnabled(false, false);
        } else {
            setBottomBlurEnabled(enabled, false);
        }
    }

    /**
     * Deferred with post; applyBottomBlurred sets the user flag and checks transparent navigation
     * when it runs.
     */
    public void setBottomBlurred(boolean isBlurred) {
        post(() -> applyBottomBlurred(isBlurred));
    }

    public void setBottomInsetsHeightCallback(BottomInsetsHeightCallback callback) {
        mBottomInsetsCallback = callback;
    }

    /**
     * Sets the drawable as the current background and records it as the original one.
     */
    public void setBottomOriginalBackground(Drawable drawable) {
        mBottomContainer.setBackground(drawable);
        mBottomContainer.setOriginalBackground(drawable);
    }

    public void setClearContentViewPaddingH(boolean clearContentPaddingH) {
        mClearContentPaddingH = clearContentPaddingH;
    }

    public void setContainerMeasuredCallBack(HnContainerMeasuredCallBack callBack) {
        mMeasuredCallBack = callBack;
    }

    public void setContentHeight(int height) {
        mBlurController.setContentHeight(height);
    }

    /**
     * The header may be null when no info was added for the position; both controllers receive it
     * either way.
     */
    public void setCurFragmentPosition(int position) {
        mCurFragmentPosition = position;
        mCurContentHeader = getCurContentHeader();
        mBlurController.setBlurContentHeader(mCurContentHeader);
        if (mSecondBlurController != null) {
            mSecondBlurController.setBlurContentHeader(mCurContentHeader);
        }
        HnPatternHelper.printDebugLog(LOG_TAG,
                "setCurFragmentPosition: mCurFragmentPosition=" + mCurFragmentPosition);
    }

    public void setEnableScrollAdjust(boolean enableScrollAdjust) {
        HnLogger.info(LOG_TAG, "setEnableScrollAdjust = " + enableScrollAdjust);
        mEnableScrollAdjust = enableScrollAdjust;
    }

    /**
     * Reset by the next computeAroundPadding, so it must be set again after each inset change.
     */
    public void setEnableTopContainerOriginPadding(boolean enableTopOriginPadding) {
        mEnableTopOriginPadding = enableTopOriginPadding;
    }

    /**
     * Invalidates the divider areas at once so the change shows without waiting for other redraws.
     */
    public void setForbidDrawTopDivider(boolean forbidTopDivider) {
        mForbidTopDivider = forbidTopDivider;
        invalidateDivider();
    }

    public void setManualBottomPadding(boolean manualBottomPadding) {
        mManualBottomPadding = manualBottomPadding;
    }

    public void setMaskAvoidBottomContainer(boolean maskAvoidBottomContainer) {
        mMaskAvoidBottomContainer = maskAvoidBottomContainer;
    }

    public void setMaskAvoidTopContainer(boolean maskAvoidTopContainer) {
        mMaskAvoidTopContainer = maskAvoidTopContainer;
    }

    public void setMaskLayout(View view) {
        if (mTopContainer != null && mTopContainer.getTopPattern() != null && view != null) {
            mTopContainer.getTopPattern().setMaskLayout(view);
        }
    }

    /**
     * Only stores the switches; their effect shows the next time the effective values are read, in
     * measure or on an inset pass.
     */
    public void setNeedAvoid(boolean needAvoidLeft, boolean needAvoidTop, boolean needAvoidRight,
            boolean needAvoidBottom) {
        mNeedAvoidLeft = needAvoidLeft;
        mNeedAvoidTop = needAvoidTop;
        mNeedAvoidRight = needAvoidRight;
        mNeedAvoidBottom = needAvoidBottom;
    }

    /**
     * Sets the horizontal master switch, sets the left and right switches to the same value, and
     * resets the top and bottom switches to true.
     */
    public void setNeedAvoidHorizontal(boolean needAvoidHorizontal) {
        mNeedAvoidHorizontal = needAvoidHorizontal;
        setNeedAvoid(needAvoidHorizontal, true, needAvoidHorizontal, true);
    }

    public void setNeedAvoidHorizontalWhenSplit(boolean needAvoidHorizontalWhenSplit) {
        mNeedAvoidHorizontalWhenSplit = needAvoidHorizontalWhenSplit;
    }

    /**
     * Also resets left, right and bottom to true, undoing any earlier per-side setNeedAvoid
     * choice.
     */
    public void setNeedAvoidTop(boolean needAvoidTop) {
        setNeedAvoid(true, needAvoidTop, true, true);
    }

    /**
     * Sets the vertical master switch, sets the top and bottom switches to the same value, and
     * resets left and right to true.
     */
    public void setNeedAvoidVertical(boolean needAvoidVertical) {
        mNeedAvoidVertical = needAvoidVertical;
        setNeedAvoid(true, needAvoidVertical, true, needAvoidVertical);
    }

    /**
     * The new view first takes the padding last applied to the old one, so it starts from the
     * current inset padding before the next measure.
     */
    public void setPaddingContentView(View view) {
        if (mPaddingContentView != null && view != null) {
            view.setPadding(mPaddingContentView.getPaddingLeft(), mPaddingContentView.getPaddingTop(),
                    mPaddingContentView.getPaddingRight(), mPaddingContentView.getPaddingBottom());
        }
        mPaddingContentView = view;
    }

    /**
     * Padded at once and again on every measure through measureAround.
     */
    public void setPaddingForView(View view) {
        mPaddingForView = view;
        setViewPaddingParams(view);
    }

    /**
     * Takes effect on the next measure, where it decides how the top container and the scrollable
     * view's top padding are handled.
     */
    public void setPatternType(int patternType) {
        mPatternType = patternType;
    }

    public void setScrollBarNeedAvoidRight(boolean scrollBarAvoidRight) {
        mScrollBarAvoidRight = scrollBarAvoidRight;
    }

    public void setScrollTopDistance(int distance) {
        mBlurController.setScrollTopDistance(distance);
    }

    /**
     * INVALID_VALUE makes the bottom padding follow the bottom container's height again.
     */
    public void setScrollableViewPaddingBottom(int paddingBottom) {
        mFixedPaddingBottom = paddingBottom;
    }

    /**
     * Also tells the main controller the top height; INVALID_VALUE makes the top padding follow
     * the top container's height again.
     */
    public void setScrollableViewPaddingTop(int paddingTop) {
        mFixedPaddingTop = paddingTop;
        mBlurController.setTopHeight(paddingTop);
    }

    /**
     * Listeners are told at once; the view's padding and margin are updated on the next measure.
     */
    public void setScrollbarView(View scrollbarView) {
        mScrollbarView = scrollbarView;
        notifyScrollbarViewChanged();
    }

    public void setSearchView(int searchViewId) {
        if (mTopContainer.getTopPattern() == null) {
            return;
        }
        mTopContainer.getTopPattern().setSearchView(searchViewId);
    }

    public void setSearchViewAutoHide(boolean autoHide) {
        HnLogger.info(LOG_TAG, "setSearchViewAutoHide= " + autoHide);
        mSearchViewAutoHide = autoHide;
    }

    /**
     * True sets mode 1 and false sets mode 2; once called, the default mode 0 cannot be restored.
     */
    public void setShowStatusBarLandscape(boolean isShow) {
        if (isShow) {
            mStatusBarLandscapeMode = 1;
        } else {
            mStatusBarLandscapeMode = 2;
        }
    }

    public void setTopBlurEnabled(boolean enabled) {
        mBlurController.setTopBlurEnabled(enabled);
    }

    /**
     * Deferred with post; applyTopBlurred marks the top state as set by the user when it runs.
     */
    public void setTopBlurred(boolean isBlurred) {
        post(() -> applyTopBlurred(isBlurred));
    }

    public void setTopOriginalBackground(Drawable originalBackground) {
        mTopContainer.setBackground(originalBackground);
        // Recorded directly on the container field, unlike the bottom container, which uses a
        // setter.
        mTopContainer.mOriginalBackground = originalBackground;
    }

    public void setWebViewBlurCallBack(HnWebViewBlurCallBack webViewBlurCallBack) {
        HnPatternHelper.printDebugLog(LOG_TAG, "setWebViewBlurCallBack callBack = " + webViewBlurCallBack);
        mWebViewBlurCallBack = webViewBlurCallBack;
    }

    /**
     * Acts only while an adjustment is pending and the scrollable view is a RecyclerView. It
     * replaces the captured anchor with the item at the given position if that item is attached;
     * otherwise the earlier anchor stays.
     */
    public void setupAnchorPosition(int position) {
        HnLogger.info(LOG_TAG, "setupAnchorPosition:" + position);
        if (mIsAdjustScrollable && mScrollableView instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) mScrollableView;
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
            if (holder != null) {
                mAnchorView = holder.itemView;
                mAnchorTop = mAnchorView.getTop();
                mAnchorPosition = position;
            }
        }
    }

    public void useTransparentNav(boolean useTransparentNav) {
        if (mTransparentNavHelper != null) {
            // Does nothing when the bottom container has not been added, since the helper comes
            // from it.
            mTransparentNavHelper.useTransparentNav(this, useTransparentNav);
        }
    }
}
