package ui.animation;

import android.view.animation.Interpolator;

import physics.FlingModel;
import physics.PhysicalModel;
import physics.PhysicsAnimation;
import physics.ValueHolder;

import java.math.BigDecimal;

/**
 * Animation
 */
public abstract class Animation<T extends Animation<T>> implements Interpolator {
    /**
     * Holder-based construction leaves this null until a subclass assigns it. getDuration,
     * getTotalChange and getInterpolation all read it.
     */
    public PhysicalModel model;

    /**
     * valueThreshold
     * smallest change of the animated value that is still visible
     */
    public float valueThreshold;

    /**
     * THRESHOLD_LARGE number: : 0.1
     */
    public static final float THRESHOLD_LARGE =
            new BigDecimal(1.0).divide(new BigDecimal("10")).floatValue();

    /**
     * THRESHOLD_MEDIUM number: : 0.00390625
     */
    public static final float THRESHOLD_MEDIUM =
            new BigDecimal(1.0).divide(new BigDecimal("256")).floatValue();

    /**
     * THRESHOLD_SMALL number: : 0.002
     */
    public static final float THRESHOLD_SMALL =
            new BigDecimal(1.0).divide(new BigDecimal("500")).floatValue();

    /**
     * THRESHOLD_TINY number: : 0.001
     */
    public static final float THRESHOLD_TINY =
            new BigDecimal(1.0).divide(new BigDecimal("1000")).floatValue();

    /**
     * construct with a value holder
     *
     * @param holder holder of the animated value
     */
    public Animation(ValueHolder holder) {
        this.model = null;
        new HolderProperty(holder);
        // Holder-based animations use the smallest threshold, 0.001.
        valueThreshold = THRESHOLD_TINY;
    }

    /**
     * construct
     *
     * @param minimumVisibleChange how big do their change have to be
     * @param model                params of model
     */
    public Animation(PhysicsAnimation.Property minimumVisibleChange, FlingModel model) {
        // May be null, as when SpringAnimation passes null. Subclasses may replace it.
        this.model = model;
        // The threshold depends on the property: 0.1 for rotations, 1/256 for alpha, 0.002 for
        // scale, and 1.0 for anything else.
        if (minimumVisibleChange == PhysicsAnimation.ROTATION
                || minimumVisibleChange == PhysicsAnimation.ROTATION_X
                || minimumVisibleChange == PhysicsAnimation.ROTATION_Y) {
            valueThreshold = THRESHOLD_LARGE;
        } else if (minimumVisibleChange == PhysicsAnimation.ALPHA) {
            valueThreshold = THRESHOLD_MEDIUM
            ;
        } else if (minimumVisibleChange == PhysicsAnimation.SCALE_X
                || minimumVisibleChange == PhysicsAnimation.SCALE_Y) {
            valueThreshold = THRESHOLD_SMALL;
        } else {
            valueThreshold = 1.0f;
        }
    }

    public float getTotalChange() {
        // Absolute distance from start to end. For example, start 0 and end -300 give 300.
        return Math.abs(model.getEndPosition() - model.getStartPosition());
    }

    /**
     * Maps the progress to the model's position relative to the total change.
     */
    @Override
    public float getInterpolation(float input) {
        // Converts progress to model time. For example, input 0.5 with a duration of 600 gives
        // 0.3.
        float animationTimeMs = getDuration() * input / 1000f;
        float position = model.getPosition(animationTimeMs);
        // Position as a fraction of the total change. For example, position 150 of 300 gives 0.5.
        return position / getTotalChange();
    }

    public float getDuration() {
        return model.getEstimatedDuration();
    }
}
