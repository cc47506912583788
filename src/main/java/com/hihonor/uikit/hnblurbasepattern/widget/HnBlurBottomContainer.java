/*
 * Bottom bar frame layout that clips its top corners to a rounded shape. It draws an optional
 * divider along its top edge when a blur controller asks for one, and on each layout it picks the
 * blur mask color from whether it has visible content. Background assignments go through a
 * TransparentNavHelper, which turns them transparent when it reports a transparent background, and
 * the helper is applied to the view on every layout. Callers supply the controllers, corner radius
 * and divider through setters before the view lays out and draws.
 */
package com.hihonor.uikit.hnblurbasepattern.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import com.hihonor.uikit.hnblurbasepattern.R;
import com.hihonor.uikit.hncurvatureround.widget.HnCurvatureRoundUtils;

/**
 * HnBlurBottomContainer
 */
public class HnBlurBottomContainer extends FrameLayout {
    private static final int DEFAULT_BLUR_STATE = 0;

    public int mCountableBlurState = 0;

    public final Drawable mTransparentBackground = new ColorDrawable(Color.TRANSPARENT);

    public Drawable mBlurredBackground;

    private Drawable originalBackground;

    private Path clipPath = new Path();

    private RectF clipBounds = new RectF();

    private Rect dividerBounds = new Rect();

    private Drawable divider;

    private HnBlurController blurController;

    private HnBlurController secondBlurController;

    private TransparentNavHelper yoYoBysideHelper;

    private float bottomCornerRadius;

    private int cardMaskColor;

    private int toolbarMaskColor;

    public HnBlurBottomContainer(Context context) {
        this(context, null);
    }

    public HnBlurBottomContainer(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hnBlurBasePatternStyle);
    }

    public HnBlurBottomContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A defStyleRes of 0 leaves defaults to the theme attribute alone; hnTransparentNav is
        // true unless the attributes turn it off.
        TypedArray typedArray = context
                .obtainStyledAttributes(attrs, R.styleable.HnBlurBottomContainer,
                        defStyleAttr, DEFAULT_BLUR_STATE);
        boolean enableTransparentNav = typedArray
                .getBoolean(R.styleable.HnBlurBottomContainer_hnTransparentNav, true);
        typedArray.recycle();
        // Captures any background already set from XML or the style; when there is none, the
        // toolbar color becomes both the remembered and the applied background.
        originalBackground = getBackground();
        mBlurredBackground = new ColorDrawable(Color.TRANSPARENT);
        if (originalBackground == null) {
            originalBackground = new ColorDrawable(getResources().getColor(
                    R.color.magic_toolbar_bg));
            setBackground(originalBackground);
        }
        setClickable(true);
        cardMaskColor = getResources().getColor(R.color.magic_color_bg_cardview);
        toolbarMaskColor = getResources().getColor(R.color.magic_toolbar_bg);
        // The helper is created last, so setBackground calls made earlier during construction see
        // it as null and apply the drawable unchanged.
        yoYoBysideHelper = new TransparentNavHelper(context, enableTransparentNav);
    }

    @SuppressLint("NewApi")
    @Override
    public void dispatchDraw(Canvas canvas) {
        canvas.save();
        clipPath.reset();
        // With a zero radius no clip or outline is set up, and children draw unclipped.
        if (Float.compare(bottomCornerRadius, 0f) != 0) {
            // top corners use bottomCornerRadius, bottom corners are 0
            float[] radii = new float[]{bottomCornerRadius, bottomCornerRadius, bottomCornerRadius,
                    bottomCornerRadius, 0f, 0f, 0f, 0f};
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            clipBounds.set(0, 0, width, height);
            HnCurvatureRoundUtils.clipCanvasWithType(getContext(),
                    canvas,
                    clipPath,
                    HnCurvatureRoundUtils.getWidgetsRoundType(this),
                    clipBounds,
                    radii);
            // The outline reuses clipPath, so clipping to the outline matches the rounded canvas
            // clip; a new provider is installed on every draw.
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setPath(clipPath);
                }
            });
            setClipToOutline(true);
        }
        super.dispatchDraw(canvas);
        // The divider is drawn after the children so it sits on top of them, and when there is a
        // second controller either one asking for it is enough. blurController has no null check,
        // so setBlurControllers must run before the first draw.
        if (secondBlurController == null) {
            if (blurController.isDrawBottomDivider()) {
                drawDivider(canvas);
            }
        } else if (blurController.isDrawBottomDivider() || secondBlurController
                .isDrawBottomDivider()) {
            drawDivider(canvas);
        }
        canvas.restore();
    }

    public String getHonorWidgetName() {
        return HnBlurBottomContainer.class.getName();
    }

    public Drawable getOriginalBackground() {
        return originalBackground;
    }

    /**
     * Drawing bottom divider line
     *
     * @param canvas canvas
     */
    private void drawDivider(Canvas canvas) {
        if (divider != null) {
            // The divider is inset by the radius at both ends to clear the rounded corners: for
            // width 400 and radius 24 it spans x 24 to 376, from y 0 down to its intrinsic height.
            dividerBounds.left = (int) bottomCornerRadius;
            dividerBounds.right = (int) (getRight() - getLeft() - bottomCornerRadius);
            dividerBounds.top = 0;
            dividerBounds.bottom = divider.getIntrinsicHeight();
            divider.setBounds(dividerBounds);
            divider.draw(canvas);
        }
    }

    public void invalidateDivider() {
        // Repaints only the top strip the divider occupies; divider must already be set, because
        // it is dereferenced without a check.
        invalidate(0, 0, getMeasuredWidth(), divider.getIntrinsicHeight());
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A height equal to the vertical padding means the children take no space, and that counts
        // like having no children: with padding 8 and 8, a height of 16 picks the card mask color
        // and a height of 56 the toolbar one.
        if (getChildCount() == 0) {
            blurController.setBottomBlurMaskColor(cardMaskColor, false);
        } else if (this.getHeight() != getPaddingTop() + getPaddingBottom()) {
            blurController.setBottomBlurMaskColor(toolbarMaskColor, false);
        } else {
            blurController.setBottomBlurMaskColor(cardMaskColor, false);
        }
        yoYoBysideHelper.applyTo(this);
    }

    @Override
    public void setBackground(Drawable drawable) {
        // In the transparent case the requested drawable is never applied, so originalBackground
        // is what keeps the intended background.
        if (yoYoBysideHelper != null && yoYoBysideHelper.isTransparentBackground()) {
            super.setBackground(mTransparentBackground);
        } else {
            super.setBackground(drawable);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        if (yoYoBysideHelper != null && yoYoBysideHelper.isTransparentBackground()) {
            super.setBackgroundColor(Color.TRANSPARENT);
        } else {
            super.setBackgroundColor(color);
        }
    }

    /**
     * controller2 may be null, in which case dispatchDraw consults only controller1.
     */
    public void setBlurControllers(HnBlurController controller1, HnBlurController controller2) {
        this.blurController = controller1;
        this.secondBlurController = controller2;
    }

    public void setBottomCornerRadius(float bottomCornerRadius) {
        this.bottomCornerRadius = bottomCornerRadius;
    }

    public void setDivider(Drawable divider) {
        this.divider = divider;
    }

    public void setOriginalBackground(Drawable originalBackground) {
        this.originalBackground = originalBackground;
    }

    public TransparentNavHelper getYoYoBysideHelper() {
        return yoYoBysideHelper;
    }
}
