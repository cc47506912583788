package com.hihonor.uikit.hnblurbasepattern.widget;

/**
 * Runs one of the blur updates of a HnBlurBasePattern, chosen by mode.
 */
public final class BlurPatternRunnable implements Runnable {

    /**
     * Mode that runs applyTopBlurred
     */
    public static final int APPLY_TOP_BLURRED = 0;

    /**
     * Mode that runs applyBottomBlurred
     */
    public static final int APPLY_BOTTOM_BLURRED = 1;

    /**
     * Mode that runs applyBlurred, also used for any other value
     */
    public static final int APPLY_BLURRED = 2;

    public final int mode;

    public final HnBlurBasePattern blurBasePattern;

    public final boolean enabled;

    /**
     * The mode is fixed at construction; run() dispatches on it each time, so one instance can be
     * posted repeatedly with the same effect.
     */
    public BlurPatternRunnable(HnBlurBasePattern blurBasePattern, boolean enabled,int mode) {
        this.mode = mode;
        this.blurBasePattern = blurBasePattern;
        this.enabled = enabled;
    }


    @Override
    public void run() {
        switch (mode) {
            case APPLY_TOP_BLURRED:
                HnBlurBasePattern.applyTopBlurred(blurBasePattern, enabled);
                break;
            case APPLY_BOTTOM_BLURRED:
                HnBlurBasePattern.applyBottomBlurred(blurBasePattern, enabled);
                break;
            case APPLY_BLURRED:
            default:
                // Any mode other than the top and bottom constants falls through to applyBlurred,
                // so an unknown mode still runs the general blur update.
                HnBlurBasePattern.applyBlurred(blurBasePattern, enabled);
                break;
        }
    }
}
