/*
 * Drives a spring-chain drag effect for the children of a linear layout inside a scroll view: each
 * child gets a touch listener and a spring in one chain, and dragging a child moves the chain's
 * control spring while the other springs follow it. Touch down makes the touched child the control
 * and seeds it with its displayed position. Moves add finger deltas, scaled by an over-scroll
 * resistance rate at either scroll edge. Release turns the scroll view's velocity into an
 * estimated fling distance and animates the chain toward that end, clamped to the scroll range,
 * while spring updates on the touched child scroll the view and the other children take
 * translations relative to the shared offset.
 */
package com.hihonor.uikit.hwscrollview.widget.springchain;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;

import dynamics.BaseAnimation;
import dynamics.ChainSpring;
import dynamics.FlingModel;
import dynamics.ParamTransfer;
import dynamics.SpringChain;
import dynamics.SpringUpdateListener;
import dynamics.ValueHolder;

import fling.VelocityFling;

import resistance.OverScrollResistance;

import java.util.ArrayList;

public class HwSpringChainManager {

    private static final String TAG = "HwSpringChainManager";
    private static final int DEFAULT_VELOCITY_UNITS = 1000;
    private static final float DEFAULT_DRAG_RATIO = 0.5f;
    private static final int DEFAULT_VELOCITY_UNITS_MOTION = 1000;
    private static final int MAX_OVER_SCROLL_VELOCITY = 5000;
    private static final int INVALID_POINTER_ID = -1;
    /**
     * Finger travel since touch down, with edge resistance applied; added to touchOffset it gives
     * the control spring's value.
     */
    private float accumulatedDrag;
    private VelocityFling flingAnimator;
    private SpringChain springChain;
    private HwSpringChainParams params;
    private LinearLayout scrollLayout;
    private View touchedView;
    private HwScrollView scrollView;
    /**
     * Chain value last turned into scrolling; a non-touched child's translation is its spring
     * value minus this, and endToPos treats 0 as the top bound and -scrollRange as the bottom
     * bound.
     */
    private float offset = 0;
    /**
     * Largest scrollY, used by the edge checks and by the clamp in endToPos; stays 0 until
     * setScrollRange is called.
     */
    private int scrollRange;
    private OverScrollResistance overScrollHelper;
    private float lastTouchY;
    private float touchDownY;
    private int activePointerId;
    /**
     * Control spring's start value at touch down: offset plus the touched child's translation.
     */
    private float touchOffset;
    private int childCount = 0;
    /**
     * Spring and listener of a pending inertia spring-back, kept so the next touch down can detach
     * the listener before it fires.
     */
    private ChainSpring overObserved;
    private BaseAnimation.UpdateListener overListener;

    /**
     * Creates the manager and builds the spring chain for the children of the layout.
     *
     * @param hwScrollView hwScrollView
     * @param linearLayout hwScrollView child
     * @param springChainParams HwSpringChainParams
     */
    public HwSpringChainManager(HwScrollView hwScrollView, LinearLayout linearLayout,
            HwSpringChainParams springChainParams) {
        // Any null argument leaves every field unset and no child gets a touch listener, so no
        // touch ever reaches the chain.
        if (hwScrollView == null || linearLayout == null || springChainParams == null) {
            HnLogger.error(TAG, "HwSpringChainManager, param error");
            return;
        }
        this.scrollLayout = linearLayout;
        this.scrollView = hwScrollView;
        this.params = springChainParams;
        createChildrenSpringChains();
    }

    private boolean onRowTouch(View view, MotionEvent event) {
        return handleRowTouch(view, event);
    }

    private void onRowTouchDown(View view, MotionEvent event) {
        activePointerId = event.getPointerId(0);
        // Example: offset -300 with the child still translated by 12 mid-spring gives touchOffset
        // -288, so the drag starts without a jump.
        touchOffset = offset + view.getTranslationY();
        touchedView = view;
        touchDownY = lastTouchY = event.getRawY();
        accumulatedDrag = 0;
        int index = scrollLayout.indexOfChild(touchedView);
        // A new touch drops the spring-back that a fling was still waiting for.
        if (overListener != null) {
            // The slot is set to null rather than removed, the same way the listener detaches
            // itself in endInertiaOver.
            int pending = overObserved.updateListeners.indexOf(overListener);
            if (pending >= 0) {
                overObserved.updateListeners.set(pending, null);
            }
            overListener = null;
        }
        // Cancelling first stops any running spring-back or fling before the control index moves
        // to the touched child.
        springChain.cancel();
        springChain.setControlIndex(index);
        BaseAnimation control = springChain.getControlAnimation();
        control.setValue(touchOffset);
        BaseAnimation.ChainListener listener = control.chainListener;
        // Pushing the new value through the chain listener lets the other springs start following
        // from it.
        if (listener != null) {
            ((SpringChain) listener).notifyValueChanged(control, true, touchOffset, control.velocity);
        }
    }

    private void onRowTouchMove(View view, MotionEvent event) {
        // Moves are ignored while the pointer recorded at touch down is absent from the event.
        int pointerIndex = event.findPointerIndex(activePointerId);
        if (pointerIndex == INVALID_POINTER_ID) {
            return;
        }

        final float y = event.getRawY();
        float deltaY = y - lastTouchY;
        lastTouchY = y;
        // Small jitter is dropped: a move counts only once the finger is 20 px from its down point
        // or jumps at least 3 px in one event; lastTouchY still advances, so skipped deltas are
        // lost.
        if (Math.abs(y - touchDownY) < params.getMinSpringDistance()
                && Math.abs(deltaY) < params.getMinSpringDelta()) {
            return;
        }

        float nextDrag = accumulatedDrag + deltaY;
        int scrollRange = this.scrollRange;
        // At the top (scrollY 0) pulling down, or at the bottom (scrollY equal to scrollRange)
        // pushing up, the delta is scaled by the resistance rate for the total distance from touch
        // down.
        if ((scrollView.getScrollY() == 0 && nextDrag > 0)
                || (scrollView.getScrollY() == scrollRange && nextDrag < 0)) {
            nextDrag = accumulatedDrag
                    + overScrollHelper.getRate(Math.abs(y - touchDownY)) * deltaY;
        }
        accumulatedDrag = nextDrag;

        BaseAnimation control = springChain.getControlAnimation();
        // Example: touchOffset -288 and accumulatedDrag 40 set the control to -248.
        float value = touchOffset + accumulatedDrag;
        control.setValue(value);
        BaseAnimation.ChainListener listener = control.chainListener;
        if (listener != null) {
            ((SpringChain) listener).notifyValueChanged(control, true, value, control.velocity);
        }
    }

    /**
     * Clears the touched child's own translation and shifts every other child by offset - dragDst,
     * the same amount the view was just scrolled by, so that scroll does not move them on screen.
     */
    private void updateSiblingTranslations(View view, int index, float dragDst) {
        if (view == null) {
            return;
        }
        view.setTranslationY(0);

        for (int childIndex = 0; childIndex < scrollLayout.getChildCount(); childIndex++) {
            if (childIndex == index) {
                continue;
            }
            View sibling = scrollLayout.getChildAt(childIndex);
            if (sibling != null) {
                sibling.setTranslationY(sibling.getTranslationY() + offset - dragDst);
            }
        }
    }

    /**
     * Routes each action to the down, move or up handler and returns false on every path, so the
     * child's own touch handling still runs.
     */
    private boolean handleRowTouch(View view, MotionEvent ev) {
        if (view == null || ev == null) {
            return false;
        }

        int action = ev.getAction();

        int[] scrollLocation = new int[] {0, 0};
        view.getLocationOnScreen(scrollLocation);

        int actionIndex = ev.getActionIndex();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                onRowTouchDown(view, ev);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A further pointer restarts or ends the drag only when its id is 0; other
                // pointers are ignored.
                if (ev.getPointerId(actionIndex) != 0) {
                    return false;
                }
                onRowTouchDown(view, ev);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (ev.getPointerId(actionIndex) != 0) {
                    return false;
                }
                onRowTouchUp(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                onRowTouchMove(view, ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onRowTouchUp(ev);
                break;
            default:
                HnLogger.info(TAG, "handleRowTouch default");
        }
        return false;
    }

    /**
     * The end position is where the control was dragged to plus the fling model's estimated
     * distance for the scroll view's current velocity.
     */
    private void onRowTouchUp(MotionEvent ev) {
        int pointerIndex = ev.findPointerIndex(activePointerId);
        if (pointerIndex != INVALID_POINTER_ID) {
            // 处理touch up
            float flingStart = 0;
            float velocity = scrollView.getVelocityY();
            // 起速方向
            int cbVelocity = (int) velocity;
            // The velocity is truncated to int, so a magnitude under 1 gives no fling and the end
            // position is the dragged position.
            if (cbVelocity != 0) {
                // 初始化起速方程
                FlingModel flingModel = (FlingModel) flingAnimator.model;
                // Speed and sign are stored separately, and the model is marked dirty so
                // updateEstimates recomputes estimatedDistance.
                flingModel.startVelocity = Math.abs(velocity);
                flingModel.direction = Math.signum(velocity);
                flingModel.dirty = true;

                // 起速产生最大位置偏移量
                flingModel.updateEstimates();
                flingStart = flingModel.estimatedDistance;
            } else {
                HnLogger.error(TAG, "handleRowTouch ACTION_UP velocity is zero.");
            }

            // 计算手指松开时子节点orientation位置
            final float curPos = accumulatedDrag + touchOffset + flingStart;

            // 体验优化，计算dest的positon
            endToPos(curPos, cbVelocity);
        }
        lastTouchY = 0;
    }

    /**
     * Valid end positions run from -scrollRange to 0; with scrollRange 1000, curPos 150 becomes 0
     * and curPos -1200 becomes -1000.
     */
    private void endToPos(float curPos, int velocity) {
        HnLogger.info(TAG, "endToPos, dest " + curPos + " velocity " + velocity
                + " mScrollRange " + scrollRange);
        float destPos = curPos;
        int minPos = -scrollRange;
        if (curPos > 0) {
            destPos = 0;
        } else if (curPos < minPos) {
            destPos = minPos;
        } else {
            HnLogger.info(TAG, "endToPos, destPos is not changed");
        }
        springChain.cancel();
        // Inside the range, the control spring animates straight to the end position with the
        // normal stiffness and damping.
        if (destPos == curPos) {
            springChain.setDamping(params.getControlDamping());
            springChain.setStiffness(params.getControlStiffness());
            springChain.getControlAnimation().animateTo(destPos, velocity);
            return;
        }
        // 使用跟随回弹
        boolean up = destPos < curPos;
        // Past the top (up) the first child is watched; past the bottom, the last one.
        int observerNum = up ? 0 : springChain.animations.size() - 1;
        // If the edge child's value (translation plus offset) is already beyond the bound, it
        // springs back at once; otherwise the chain first flies on and springs back once that
        // child reaches the bound.
        if ((up && scrollLayout.getChildAt(observerNum).getTranslationY() + offset > destPos)
                || (!up && scrollLayout.getChildAt(observerNum).getTranslationY() + offset < destPos)) {
            endFollowOver(observerNum, destPos, velocity);
            return;
        }
        // 惯性回弹
        endInertiaOver(observerNum, destPos, curPos, velocity, up);
    }

    /**
     * Velocity is clamped to plus or minus 5000 (8000 becomes 5000), the edge child becomes the
     * control, and the over-scroll stiffness and damping are used.
     */
    private void endFollowOver(int observerNum, float destPos, int velocity) {
        HnLogger.info(TAG, "endToPos, use follow handle over, observerNum " + observerNum);
        int cbVelocity = velocity <= MAX_OVER_SCROLL_VELOCITY ? velocity : MAX_OVER_SCROLL_VELOCITY;
        cbVelocity = cbVelocity >= -MAX_OVER_SCROLL_VELOCITY ? cbVelocity : -MAX_OVER_SCROLL_VELOCITY;
        springChain.setControlIndex(observerNum);

        // 切换动弹跟随回弹参数
        springChain.setDamping(params.getOverControlDamping());
        springChain.setStiffness(params.getOverControlStiffness());
        springChain.getControlAnimation().animateTo(destPos, cbVelocity);
    }

    /**
     * The chain first animates toward the unclamped curPos with the normal parameters; a listener
     * on the edge child's spring waits until its value crosses destPos, then detaches itself,
     * cancels the chain and springs back from there with the over-scroll parameters and the
     * velocity at the crossing.
     */
    private void endInertiaOver(int observerNum, float destPos, float curPos,
            int velocity, boolean up) {
        HnLogger.info(TAG, "endToPos, use inertia over, observerNum " + observerNum);
        final ChainSpring observedAnimation = (ChainSpring) springChain.animations.get(observerNum);
        // Stored so onRowTouchDown can null this listener's slot if a new touch comes before the
        // crossing.
        overObserved = observedAnimation;
        overListener = new BaseAnimation.UpdateListener() {
            @Override
            public void onAnimationUpdate(BaseAnimation animation, float value, float velocity) {
                if ((up && value >= destPos) || (!up && value <= destPos)) {
                    ArrayList<BaseAnimation.UpdateListener> listeners =
                            ((ChainSpring) springChain.animations.get(observerNum)).updateListeners;
                    final int index = listeners.indexOf(this);
                    if (index >= 0) {
                        listeners.set(index, null);
                    }

                    springChain.cancel();
                    springChain.setControlIndex(observerNum);
                    // 切换动弹跟随回弹参数
                    springChain.setDamping(params.getOverControlDamping());
                    springChain.setStiffness(params.getOverControlStiffness());
                    springChain.getControlAnimation().animateTo(destPos, velocity);
                }
            }
        };
        observedAnimation.addUpdateListener(overListener);
        springChain.setDamping(params.getControlDamping());
        springChain.setStiffness(params.getControlStiffness());
        springChain.getControlAnimation().animateTo(curPos, velocity);
    }

    /**
     * Creates a spring animation for every child of the scroll layout and links them into one chain.
     */
    public void createChildrenSpringChains() {
        if (scrollLayout == null || scrollView == null) {
            HnLogger.error(TAG, "createChildrenSpringChains, mScrollLayout or mHwScrollView is null");
            return;
        }

        // With splitting off, a second finger's events go to the child already touched instead of
        // to another child.
        scrollLayout.setMotionEventSplittingEnabled(false);
        childCount = scrollLayout.getChildCount();

        flingAnimator = new VelocityFling(DEFAULT_VELOCITY_UNITS);
        // 配置SpringChain
        SpringChain springChainAll = new SpringChain(childCount);

        // 每个弹簧都更新posetion同时start
        springChainAll.startTogether = true;
        // Normal control stiffness and damping are the chain's starting values; the delay is
        // applied only in updateSpringChainParam.
        this.springChain = springChainAll;
        springChainAll.setStiffness(params.getControlStiffness());
        springChainAll.setDamping(params.getControlDamping());

        // 配置curve
        ParamTransfer<Float> dampingTransfer = params.getDampingTransfer();
        ParamTransfer<Float> currentDamping = springChainAll.dampingTransfer;
        // A transfer is swapped in and paramsChanged raised only when it differs from the chain's
        // by both reference and equals.
        if (currentDamping == dampingTransfer
                || (currentDamping != null && currentDamping.equals(dampingTransfer))) {
            dampingTransfer = currentDamping;
        } else {
            springChainAll.paramsChanged.compareAndSet(false, true);
        }
        springChainAll.dampingTransfer = dampingTransfer;

        ParamTransfer<Float> stiffnessTransfer = params.getStiffnessTransfer();
        ParamTransfer<Float> currentStiffness = springChainAll.stiffnessTransfer;
        if (currentStiffness == stiffnessTransfer
                || (currentStiffness != null && currentStiffness.equals(stiffnessTransfer))) {
            stiffnessTransfer = currentStiffness;
        } else {
            springChainAll.paramsChanged.compareAndSet(false, true);
        }
        springChainAll.stiffnessTransfer = stiffnessTransfer;

        overScrollHelper = new OverScrollResistance(DEFAULT_VELOCITY_UNITS);
        for (int index = 0; index < childCount; index++) {
            View child = scrollLayout.getChildAt(index);
            if (child == null || springChain == null) {
                continue;
            }

            // 给子节点设置onTouchListener
            child.setOnTouchListener((view, event) -> onRowTouch(view, event));

            // 配置子spring回调
            SpringUpdateListener animationHandle = new SpringUpdateListener() {
                @Override
                public void onAnimationUpdate(BaseAnimation animation, float value, float velocity) {
                    // The index is looked up on each update, so it follows the child's current
                    // place in the layout.
                    int index = scrollLayout.indexOfChild(child);
                    // The touched child's value drives scrolling: past either edge it stays as
                    // translation against an offset pinned to 0 or -scrollRange; otherwise the
                    // view scrolls by the change and offset follows the value.
                    if (touchedView != null && touchedView == child) {
                        // 边界滑动处理部分
                        if (scrollView.getScrollY() == 0 && value > 0) {
                            offset = 0;
                            child.setTranslationY(value - offset);
                            return;
                        }
                        int scrollRange = HwSpringChainManager.this.scrollRange;
                        if (scrollView.getScrollY() == HwSpringChainManager.this.scrollRange
                                && value < -scrollRange) {
                            offset = -scrollRange;
                            child.setTranslationY((int) (value - offset));
                            return;
                        }

                        // 除touch的orientation其余子节点translationY重置
                        scrollView.scrollBy(0, (int) (offset - value));
                        // A translation left on the touched child is cleared, and the siblings are
                        // shifted to match the scroll.
                        if (Float.compare(child.getTranslationY(), 0f) != 0) {
                            updateSiblingTranslations(child, index, value);
                        }
                        offset = value;
                    } else {
                        // Example: value -250 with offset -300 shows the child 50 px below its
                        // laid-out place.
                        child.setTranslationY(value - offset);
                    }
                }
            };

            // 将子节点的弹簧加入弹簧链，超出容量时复用第一个
            Log.i("SpringChain", "addObject: listener=" + animationHandle);
            // A pooled spring is reused when available; otherwise a new one is built with the
            // chain's stiffness, damping and any threshold set.
            ChainSpring childSpring = (ChainSpring) springChain.animationPool.acquire();
            if (childSpring == null) {
                childSpring = new ChainSpring(new ValueHolder(), springChain.stiffness, springChain.damping);
                if (Float.compare(springChain.threshold, Float.MAX_VALUE) != 0) {
                    childSpring.setThreshold(springChain.threshold);
                }
            } else {
                childSpring.reinit(null, null, springChain.stiffness, springChain.damping, 1.0f, 0.0f);
            }
            if (springChain.animations.size() > springChain.maxSize - 1) {
                Log.i("SpringChain", "addObject: remove first");
                childSpring = (ChainSpring) springChain.animations.get(0);
                springChain.animations.remove(0);
                childSpring.reset();
                springChain.animationPool.release(childSpring);
            }
            childSpring.addUpdateListener(animationHandle);
            // Through this link the touch handlers reach SpringChain.notifyValueChanged from the
            // control animation.
            childSpring.chainListener = springChain;
            int position = springChain.animations.size();
            springChain.animations.add(position, childSpring);
            // With no control chosen yet (Integer.MIN_VALUE), distance is measured from -1, so
            // position 0 gets distance 1 and position 3 gets distance 4.
            int controlIndex = -1;
            if (springChain.controlIndex != Integer.MIN_VALUE) {
                controlIndex = springChain.controlIndex;
            }
            springChain.configureAnimation(childSpring, Math.abs(position - controlIndex));
        }
    }

    /**
     * setScrollRange
     *
     * @param scrollRange scrollRange
     */
    public void setScrollRange(int scrollRange) {
        // Must be kept equal to the scroll view's largest scrollY, or the edge resistance and the
        // end clamp use the wrong bound.
        this.scrollRange = scrollRange;
    }

    /**
     * Applies the current params to the spring chain and the fling model.
     */
    public void updateSpringChainParam() {
        // Reapplies params to an existing chain; unlike chain creation, it also sets the delay.
        if (springChain != null) {
            springChain.setStiffness(params.getControlStiffness());
            springChain.setDamping(params.getControlDamping());

            ParamTransfer<Float> dampingTransfer = params.getDampingTransfer();
            ParamTransfer<Float> currentDamping = springChain.dampingTransfer;
            if (currentDamping == dampingTransfer
                    || (currentDamping != null && currentDamping.equals(dampingTransfer))) {
                dampingTransfer = currentDamping;
            } else {
                springChain.paramsChanged.compareAndSet(false, true);
            }
            springChain.dampingTransfer = dampingTransfer;

            ParamTransfer<Float> stiffnessTransfer = params.getStiffnessTransfer();
            ParamTransfer<Float> currentStiffness = springChain.stiffnessTransfer;
            if (currentStiffness == stiffnessTransfer
                    || (currentStiffness != null && currentStiffness.equals(stiffnessTransfer))) {
                stiffnessTransfer = currentStiffness;
            } else {
                springChain.paramsChanged.compareAndSet(false, true);
            }
            springChain.stiffnessTransfer = stiffnessTransfer;

            springChain.delay = params.getDelay();
        }
        float kval = params.getKval();
        // Fling friction is tied to control damping: damping 60 with kval 2 gives 60 / 2 * -4.2 =
        // -126; the default kval of 0 leaves friction unchanged and skips the division.
        if (flingAnimator != null && kval > 0) {
            FlingModel flingModel = (FlingModel) flingAnimator.model;
            flingModel.friction = params.getControlDamping() / kval * -4.2f;
            flingModel.dirty = true;
        }
    }
}
