package ui.animation;

import android.util.Log;
import android.view.animation.PathInterpolator;

import physics.PhysicsAnimation;
import physics.SpringModel;
import physics.ValueHolder;

/**
 * Interpolator driven by a spring model.
 *
 */
public final class SpringAnimation extends Animation<SpringAnimation> {
    public static final String TAG = SpringAnimation.class.getSimpleName();

    static {
        new PathInterpolator(0.51f, 0.86f, 0.7f, 0.93f);
    }


    /**
     * Creates a spring animation with default parameters.
     */
    public SpringAnimation() {
        super(new ValueHolder());
        // The holder constructor set the threshold to 0.001, so the spring gets 0.00075.
        SpringModel spring = new SpringModel(800f, 15f, valueThreshold * 0.75f);
        // Math.abs(1 - 0) is 1, so this applies the default threshold unchanged.
        spring.setSpringValueThreshold(SpringModel.DEFAULT_VALUE_THRESHOLD * Math.abs(1 - 0));
        spring.snap(0.0f);
        // Runs from 0 to 1 with no initial velocity.
        spring.setEndPosition(1f, 0f, -1);
        model = spring;
    }

    /**
     * SpringAnimation construct
     */
    public SpringAnimation(PhysicsAnimation.Property property, float finalPosition) {
        // No fling model is passed, so model stays null until the spring below is assigned.
        // valueThreshold still comes from the property.
        super(property, null);
        // The threshold is scaled to 0.75. For rotation, 0.1 becomes 0.075.
        SpringModel spring = new SpringModel(228f, 30f, valueThreshold * 0.75f);
        spring.snap(0.0f);
        spring.setEndPosition(finalPosition, 0.0f, -1);
        model = spring;
    }

    /**
     * SpringAnimation construct
     *
     * @param stiffness       stiffness
     * @param dampingRatio    dampingRatio
     * @param finalPosition   finalPosition
     * @param initialVelocity initialVelocity
     */
    public SpringAnimation(float stiffness, float dampingRatio,
                           float finalPosition, float initialVelocity) {
        super(new ValueHolder());
        // Uses a fixed threshold of 0.0015, independent of valueThreshold.
        SpringModel spring = new SpringModel(stiffness,
                dampingRatio,
                0.0015f);
        spring.snap(0.0f);
        spring.setEndPosition(finalPosition, initialVelocity, -1);
        model = spring;
    }

    /**
     * the spring model is predicting the timing
     *
     * @return estimatedDurationMs
     */
    @Override
    public float getDuration() {
        return super.getDuration();
    }

    /**
     * Maps the progress to the spring's normalized position.
     *
     * @param input progress
     * @return float
     */
    @Override
    public float getInterpolation(float input) {
        // The base result is discarded. The value computed below is returned instead.
        super.getInterpolation(input);
        float broadcastCount = 1.0f;
        // Progress of exactly 1.0 returns 1.0 without consulting the model, so the animation ends
        // on its target.
        if (Float.compare(input, 1.0f) != 0) {
            float animationTimeMs = input * super.getDuration() / 1000f;
            float position = model.getPosition(animationTimeMs);
            // Only logs. It does not change the returned value.
            if (model.isAtEquilibrium(animationTimeMs)) {
                Log.i(TAG, ("done at" + animationTimeMs));
            }
            float stableLength = model.getEndPosition() - model.getStartPosition();
            // Adds the size of the first extremum. Non-spring models add 0.
            float totalLength = stableLength + (model instanceof SpringModel
                    ? Math.abs(((SpringModel) model).getFirstExtremumX()) : 0);

            // The running process is not stable
            if (Math.abs(stableLength) < 1e-5f) {
                // When start and end are within 1e-5, progress is measured against the overshoot.
                // For example, position -0.2 with totalLength 0.5 gives 0.6. Without an overshoot
                // there is nothing to move, and the animation counts as done.
                broadcastCount = Math.abs(totalLength) < 1e-5f ? 1.0f : (position + totalLength) / totalLength;
            } else {
                // The normal operation process is stable
                broadcastCount = position / stableLength;
            }
        }
        return broadcastCount;
    }
}
