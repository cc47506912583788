/*
 * Interpolator driven by a FlingModel built from a start velocity. Progress is the model's
 * position divided by its end position. getStateAtTime turns a progress fraction into a time and
 * samples position, velocity and acceleration there.
 */
package ui.animation;

import physics.FlingModel;
import physics.MotionState;
import physics.PhysicsAnimation;

/**
 * fling animation
 */
public final class FlingAnimation extends Animation<FlingAnimation> {
    /**
     * construct fling animation
     *
     * @param startVelocity start velocity
     */
    public FlingAnimation(float startVelocity) {
        // If X matches none of the base constructor's special properties, valueThreshold is 1.0,
        // and the model threshold set next becomes 0.75.
        super(PhysicsAnimation.X, new FlingModel(startVelocity));
        ((FlingModel) model).setValueThreshold(valueThreshold * 0.75f);
    }

    /**
     * Uses the end position alone, not end minus start, so inherited getInterpolation returns
     * position divided by end position.
     */
    @Override
    public float getTotalChange() {
        return model.getEndPosition();
    }

    public MotionState getStateAtTime(float frameTime) {
        // The input is scaled by the duration over 1000. For example, frameTime 0.5 with an 800
        // duration samples the model at time 0.4.
        float time = frameTime * getDuration() / 1000f;
        float position = model.getPosition(time);
        float velocity = model.getVelocity(time);
        float acceleration = model.getAcceleration(time);
        return new MotionState(time, position, velocity, acceleration);
    }
}
