/*
 * Holds the spring-chain tuning as a fluent builder whose setters return this: stiffness and
 * damping for the normal control spring and for over-scroll spring-back, the damping and stiffness
 * transfers handed to the chain, a delay, and the kval used to derive fling friction. The manager
 * reads the values when it builds the chain, and the transfers, delay and friction change only
 * through its updateSpringChainParam. The two stiffness and damping pairs are also reread at each
 * touch release.
 */
package com.hihonor.uikit.hwscrollview.widget.springchain;

import dynamics.CurveTransfer;
import dynamics.ParamTransfer;
import dynamics.ProportionalTransfer;

public class HwSpringChainParams {
    private static final int DEFAULT_CONTROL_STIFFNESS = 160;
    private static final int DEFAULT_OVER_CONTROL_STIFFNESS = 100;
    private static final int DEFAULT_CONTROL_DAMPING = 60;
    private static final int DEFAULT_OVER_CONTROL_DAMPING = 20;
    /**
     * Fixed movement thresholds in raw touch pixels: a move counts once the finger is 20 from its
     * down point or moves 3 in one event.
     */
    private static final int MIN_SPRING_DELTA = 3;
    private static final int MIN_SPRING_DISTANCE = 20;

    private float controlStiffness = DEFAULT_CONTROL_STIFFNESS;
    private float overControlStiffness = DEFAULT_OVER_CONTROL_STIFFNESS;
    private float controlDamping = DEFAULT_CONTROL_DAMPING;
    private float overControlDamping = DEFAULT_OVER_CONTROL_DAMPING;
    private ParamTransfer<Float> dampingTransfer = new CurveTransfer();
    private ParamTransfer<Float> stiffnessTransfer = new CurveTransfer();
    private long delay = 0;
    /**
     * Start values for transfers made by the curve and proportional setters; no setter changes
     * them, so they stay 0.
     */
    private float stiffnessTransferInit = 0f;
    private float dampingTransferInit = 0f;
    /**
     * At 0 or below, the manager leaves fling friction unchanged.
     */
    private float kval = 0f;

    public float getControlDamping() {
        return controlDamping;
    }

    public float getControlStiffness() {
        return controlStiffness;
    }

    public ParamTransfer<Float> getDampingTransfer() {
        return dampingTransfer;
    }

    public long getDelay() {
        return delay;
    }

    public float getKval() {
        return kval;
    }

    public int getMinSpringDelta() {
        return MIN_SPRING_DELTA;
    }

    public int getMinSpringDistance() {
        return MIN_SPRING_DISTANCE;
    }

    public float getOverControlDamping() {
        return overControlDamping;
    }

    public float getOverControlStiffness() {
        return overControlStiffness;
    }

    public ParamTransfer<Float> getStiffnessTransfer() {
        return stiffnessTransfer;
    }

    public HwSpringChainParams setControlDamping(float controlDamping) {
        this.controlDamping = controlDamping;
        return this;
    }

    public HwSpringChainParams setControlStiffness(float controlStiffness) {
        this.controlStiffness = controlStiffness;
        return this;
    }

    /**
     * Replaces the transfer with a new curve built from dampingTransferInit, dropping any k set
     * earlier, so call the K setter after this one.
     */
    public HwSpringChainParams setCurveDampingTransfer() {
        this.dampingTransfer = new CurveTransfer(dampingTransferInit);
        return this;
    }

    /**
     * Acts only when the damping transfer is already a curve; otherwise the call does nothing, so
     * the matching transfer setter must come first.
     */
    public HwSpringChainParams setCurveDampingTransferK(float k) {
        if (dampingTransfer instanceof CurveTransfer) {
            ((CurveTransfer) dampingTransfer).k = k;
        }
        return this;
    }

    public HwSpringChainParams setCurveStiffnessTransfer() {
        this.stiffnessTransfer = new CurveTransfer(stiffnessTransferInit);
        return this;
    }

    public HwSpringChainParams setCurveStiffnessTransferK(float k) {
        if (stiffnessTransfer instanceof CurveTransfer) {
            ((CurveTransfer) stiffnessTransfer).k = k;
        }
        return this;
    }

    public HwSpringChainParams setDampingTransfer(ParamTransfer<Float> dampingTransfer) {
        this.dampingTransfer = dampingTransfer;
        return this;
    }

    /**
     * Applied only by updateSpringChainParam, not when the chain is first built.
     */
    public HwSpringChainParams setDelay(long delay) {
        this.delay = delay;
        return this;
    }

    public HwSpringChainParams setKval(float kval) {
        this.kval = kval;
        return this;
    }

    public HwSpringChainParams setOverControlDamping(float overControlDamping) {
        this.overControlDamping = overControlDamping;
        return this;
    }

    public HwSpringChainParams setOverControlStiffness(float overControlStiffness) {
        this.overControlStiffness = overControlStiffness;
        return this;
    }

    public HwSpringChainParams setProportionalDampingTransfer() {
        this.dampingTransfer = new ProportionalTransfer(dampingTransferInit);
        return this;
    }

    /**
     * Does nothing unless setProportionalDampingTransfer has already made the damping transfer
     * proportional.
     */
    public HwSpringChainParams setProportionalDampingTransferK(float k) {
        if (dampingTransfer instanceof ProportionalTransfer) {
            ((ProportionalTransfer) dampingTransfer).k = k;
        }
        return this;
    }

    public HwSpringChainParams setProportionalStiffnessTransfer() {
        this.stiffnessTransfer = new ProportionalTransfer(stiffnessTransferInit);
        return this;
    }

    /**
     * Does nothing unless setProportionalStiffnessTransfer has already made the stiffness transfer
     * proportional.
     */
    public HwSpringChainParams setProportionalStiffnessTransferK(float k) {
        if (stiffnessTransfer instanceof ProportionalTransfer) {
            ((ProportionalTransfer) stiffnessTransfer).k = k;
        }
        return this;
    }

    public HwSpringChainParams setStiffnessTransfer(ParamTransfer<Float> stiffnessTransfer) {
        this.stiffnessTransfer = stiffnessTransfer;
        return this;
    }
}
