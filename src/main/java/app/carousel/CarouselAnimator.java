/*
 * Drives the strip's time-based animations by sampling SystemClock.uptimeMillis() against stored
 * start times, with no threads or callbacks of its own. The renderer calls advance() once per
 * frame; advance() writes the settle or fling position into the shared CarouselState scroll
 * offset. The renderer then reads the tap, hint and idle progress values and the two selection
 * timers while drawing. Callers start the pieces: startPress and cancelPress drive the tap and
 * hint fades, fling starts inertial scrolling and startTransition times a change of selection. A
 * fling that dies out hands over to a settle toward the clamped offset.
 */
package app.carousel;

import android.os.SystemClock;
import android.view.animation.DecelerateInterpolator;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CarouselAnimator {
    public static final Companion Companion = new Companion(null);
    private final CarouselBounds bounds;
    private FlingAnimation flingAnimation;
    private HintAnimation hintAnimation;
    private IdleHintAnimation idleAnimation;
    /**
     * startTransition keys this timer to oldIndex with a 1000 ms window; secondaryTimer gets
     * newIndex and an 800 ms window from the same instant.
     */
    private TimedInterpolator primaryTimer;
    private TimedInterpolator secondaryTimer;
    private SettleAnimation settleAnimation;
    private final CarouselState state;
    private TapAnimation tapAnimation;

    /**
     * Holds no members; the public constructor ignores its marker argument and delegates to the
     * private one.
     */
    public static final class Companion {
        private Companion() { }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * Time window keyed to one item index; isRunning and progress both measure elapsed time from
     * startTime.
     */
    public static final class TimedInterpolator {
        private final long durationMillis;
        private final DecelerateInterpolator interpolator;
        private int selectedIndex;
        private long startTime;

        public TimedInterpolator(long durationMillis, DecelerateInterpolator interpolator) {
            Intrinsics.checkNotNullParameter(interpolator, "interpolator");
            this.durationMillis = durationMillis;
            this.interpolator = interpolator;
        }

        public final float progress() {
            // The raw fraction is clamped to [0,1] before easing; e.g. 500 ms into a 1000 ms
            // window gives t = 0.5, which DecelerateInterpolator(3) eases to 1 - 0.5^6 ≈ 0.984.
            float t = ((float) (SystemClock.uptimeMillis() - this.startTime)) / ((float) this.durationMillis);
            return t > 1.0f ? 1.0f : t < 0.0f ? 0.0f : this.interpolator.getInterpolation(t);
        }

        public final int getSelectedIndex() {
            return this.selectedIndex;
        }

        public final boolean isRunning() {
            // At exactly durationMillis elapsed this already reports stopped, and progress()
            // returns 1.
            return SystemClock.uptimeMillis() - this.startTime < this.durationMillis;
        }

        public final void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }

        public final void setStartTime(long startTime) {
            this.startTime = startTime;
        }
    }

    /**
     * Eases the scroll offset between two values over 700 ms with DecelerateInterpolator(1.9). It
     * starts finished, so isRunning is false until start(); finish() ends it without touching the
     * offset.
     */
    public static final class SettleAnimation {
        private boolean finished;
        private float fromValue;
        private long startTime;
        private float toValue;

        public SettleAnimation() {
            this.finished = true;
        }

        private final float progress() {
            // Unclamped; advance reads interpolatedValue only while isRunning holds, which keeps
            // this below 1.
            return (SystemClock.uptimeMillis() - this.startTime) / 700.0f;
        }

        public final float interpolatedValue() {
            // Example: from 0 to -100, 350 ms in, t = 0.5 eases to 1 - 0.5^3.8 ≈ 0.928, giving
            // about -92.8.
            return this.fromValue + (this.toValue - this.fromValue) * new DecelerateInterpolator(1.9f).getInterpolation(progress());
        }

        public final void finish() {
            this.finished = true;
        }

        public final boolean isRunning() {
            return (this.finished || SystemClock.uptimeMillis() - this.startTime >= 700L) ? false : true;
        }

        public final void start(float from, float to) {
            this.fromValue = from;
            this.toValue = to;
            this.finished = false;
            this.startTime = SystemClock.uptimeMillis();
        }
    }

    /**
     * Inertial scroll that needs the outer instance: its deceleration and stop threshold depend on
     * bounds.isOverscrolling(), and each step starts from the current scroll offset. It starts
     * stopped; start() arms it, stepFling runs once per frame, and tryFinish reports the frame on
     * which motion has died out.
     */
    public final class FlingAnimation {
        private float velocity;
        private long lastTime;
        private boolean positive;
        private boolean stopped = true;

        // Still moving while the velocity keeps its initial sign and stays above the speed threshold.
        private final boolean isMoving() {
            // The threshold is 10 units/s while isOverscrolling() is true and 500 otherwise. A
            // sign change also ends the motion, since one long step can carry the velocity past
            // zero.
            return (!this.positive || this.velocity >= 0.0f) && (this.positive || this.velocity <= 0.0f) && Math.abs(this.velocity) > (CarouselAnimator.this.bounds.isOverscrolling() ? 10.0f : 500.0f);
        }

        public final boolean tryFinish() {
            // Returns true only on the call that moves an active fling to stopped, so advance
            // starts a settle once per fling.
            if (this.stopped || isMoving()) {
                return false;
            }
            stop();
            return true;
        }

        public final float stepFling() {
            // Deceleration is recomputed every step from the current velocity. It is -2.5 × v
            // while isOverscrolling() is true and -20 × v otherwise, so speed decays roughly in
            // proportion to itself.
            float acceleration = CarouselAnimator.this.bounds.isOverscrolling() ? velocity / -0.4f : (velocity / -0.4f) * 8.0f;
            final FlingMotion motion = new FlingMotion();
            motion.setAcceleration(acceleration);
            motion.setOrigin(state.getScrollOffset());
            motion.setVelocity(velocity);
            final long time = SystemClock.uptimeMillis();
            final long deltaTime = time - this.lastTime;
            // lastTime comes from start(), so the first step covers the time since the fling
            // began. Example in the gentler case with v = 1000 and 16 ms elapsed: a = -2500, so
            // the new velocity is 1000 - 40 = 960 and the offset moves by 16 - 0.32 = 15.68.
            this.velocity = motion.velocityAt(CarouselAnimator.this.toSeconds(deltaTime));
            this.lastTime = time;
            return motion.evaluate(CarouselAnimator.this.toSeconds(deltaTime));
        }

        public final void stop() {
            this.stopped = true;
        }

        public final boolean isActive() {
            return !this.stopped;
        }

        public final void start(float startVelocity) {
            // The initial sign is kept so isMoving can tell when a step has reversed the
            // direction.
            this.positive = startVelocity > 0.0f;
            this.velocity = startVelocity;
            this.lastTime = SystemClock.uptimeMillis();
            this.stopped = false;
        }
    }

    /**
     * Constant-acceleration motion with t in seconds. FlingAnimation builds a fresh one each frame
     * from the current offset, velocity and derived acceleration, so it carries nothing between
     * frames.
     */
    public static final class FlingMotion {
        private float acceleration;
        private float origin;
        private float velocity;

        public static final Companion Companion = new Companion(null);

        public static final class Companion {
            private Companion() { }

            public Companion(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }
        }

        public final float velocityAt(float t) {
            return this.velocity + (this.acceleration * t);
        }

        public final float evaluate(float t) {
            return this.origin + (this.velocity * t) + ((0.5f * this.acceleration) * t * t);
        }

        public final void setOrigin(float origin) {
            this.origin = origin;
        }

        public final void setVelocity(float velocity) {
            this.velocity = velocity;
        }

        public final void setAcceleration(float acceleration) {
            this.acceleration = acceleration;
        }
    }

    /**
     * Fades from 1 to 0 over 450 ms after an optional delay, and uses the outer state's pressed
     * flag once the window is over. start(delay) puts startTime in the future, and isRunning
     * counts that wait as running.
     */
    public final class HintAnimation {
        private long startTime;

        public HintAnimation() {
        }

        public final float currentProgress() {
            float progress = 0.0f;
            if (!isRunning()) {
                // Outside the animation window the hint is fully shown only while pressed.
                if (!CarouselAnimator.this.state.isPressed()) {
                    return progress;
                }
            } else {
                float t = (SystemClock.uptimeMillis() - this.startTime) / 450.0f;
                float interpolated = new DecelerateInterpolator().getInterpolation(t);
                // During the delay t is negative, so the eased value is negative and the method
                // returns 1. After the delay the value fades: at 225 ms, t = 0.5 eases to 0.75 and
                // 0.25 is returned.
                if (!(interpolated < 0.0f)) {
                    if (interpolated > 1.0f) {
                        return progress;
                    }
                    return 1.0f - interpolated;
                }
            }
            return 1.0f;
        }

        public final boolean isRunning() {
            return SystemClock.uptimeMillis() - this.startTime < 450L;
        }

        public final void reset() {
            // Zero puts the window far in the past, so currentProgress then follows only the
            // pressed flag.
            this.startTime = 0L;
        }

        public final void start(long delay) {
            this.startTime = SystemClock.uptimeMillis() + delay;
        }
    }

    /**
     * The same delayed fade as HintAnimation, but over 1500 ms and independent of the pressed
     * flag: it is 1 during the delay, eases toward 0, and stays 0 once the window has passed.
     */
    public final class IdleHintAnimation {
        private long startTime;

        public IdleHintAnimation() {
        }

        public final float currentProgress() {
            // Example: 750 ms after the delay, t = 0.5 eases to 0.75, so 0.25 is returned.
            float t = (SystemClock.uptimeMillis() - this.startTime) / 1500.0f;
            float progress = new DecelerateInterpolator().getInterpolation(t);
            if (progress < 0.0f) {
                return 1.0f;
            }
            if (progress > 1.0f) {
                return 0.0f;
            }
            return 1.0f - progress;
        }

        public final boolean isRunning() {
            return SystemClock.uptimeMillis() - this.startTime < 1500L;
        }

        public final void reset() {
            this.startTime = 0L;
        }

        public final void start(long delay) {
            this.startTime = SystemClock.uptimeMillis() + delay;
        }
    }

    /**
     * Two phases sampled from timestamps: a press value falling from 1 to 0 over 200 ms and a
     * release value rising from 0 to 1 over 500 ms. press() and release() each zero the other
     * timestamp, so normally only the phase just started is live.
     */
    public static final class TapAnimation {
        private long pressTime;
        private long releaseTime;

        private final float pressProgress() {
            float t = (SystemClock.uptimeMillis() - this.pressTime) / 200.0f;
            // Inside the window this equals (1-t)^1.6; 100 ms after the press it is 0.5^1.6 ≈
            // 0.33.
            return t > 1.0f ? 0.0f : t < 0.0f ? 1.0f : 1.0f - new DecelerateInterpolator(0.8f).getInterpolation(t);
        }

        private final float releaseProgress() {
            // Example: 250 ms after release, t = 0.5 eases to 1 - 0.5^3.8 ≈ 0.93.
            float t = (SystemClock.uptimeMillis() - this.releaseTime) / 500.0f;
            return t > 1.0f ? 1.0f : t < 0.0f ? 0.0f : new DecelerateInterpolator(1.9f).getInterpolation(t);
        }

        private final boolean isPressing() {
            return SystemClock.uptimeMillis() - this.pressTime < 200L;
        }

        private final boolean isReleasing() {
            return SystemClock.uptimeMillis() - this.releaseTime < 500L;
        }

        public final float currentProgress() {
            boolean usePress;
            // When both phases overlap, the more recent one wins.
            if (isPressing() && isReleasing()) {
                usePress = this.releaseTime <= this.pressTime;
            } else {
                usePress = isPressing();
            }
            // With neither phase live, this takes releaseProgress with t past 1, so an idle tap
            // animation reads as 1.
            return usePress ? pressProgress() : releaseProgress();
        }

        public final boolean isActive() {
            return isPressing() || isReleasing();
        }

        public final void press() {
            this.releaseTime = 0L;
            this.pressTime = SystemClock.uptimeMillis();
        }

        public final void release() {
            this.pressTime = 0L;
            this.releaseTime = SystemClock.uptimeMillis();
        }

        public TapAnimation() {
        }
    }

    /**
     * Both selection timers ease with DecelerateInterpolator(3); the other animations begin in
     * their default start state.
     */
    public CarouselAnimator(CarouselState params, CarouselBounds bounds) {
        Intrinsics.checkNotNullParameter(params, "params");
        Intrinsics.checkNotNullParameter(bounds, "bounds");
        this.state = params;
        this.bounds = bounds;
        this.primaryTimer = new TimedInterpolator(1000L, new DecelerateInterpolator(3.0f));
        this.secondaryTimer = new TimedInterpolator(800L, new DecelerateInterpolator(3.0f));
        this.settleAnimation = new SettleAnimation();
        this.flingAnimation = new FlingAnimation();
        this.tapAnimation = new TapAnimation();
        this.hintAnimation = new HintAnimation();
        this.idleAnimation = new IdleHintAnimation();
    }

    /**
     * Example: a 16 ms frame gap becomes 0.016 s, the unit FlingMotion works in for per-second
     * velocities.
     */
    private final float toSeconds(long millis) {
        return ((float) millis) / 1000.0f;
    }

    /**
     * Static accessors exposing the private bounds, state and toSeconds of a given instance; the
     * inner classes in this file reach these members through CarouselAnimator.this instead.
     */
    public static final CarouselBounds access$getBounds(CarouselAnimator carouselAnimator) {
        return carouselAnimator.bounds;
    }

    public static final float access$toSeconds(CarouselAnimator carouselAnimator, long j) {
        return carouselAnimator.toSeconds(j);
    }

    public static final CarouselState access$getState(CarouselAnimator carouselAnimator) {
        return carouselAnimator.state;
    }

    public final void startTransition(int oldIndex, int newIndex) {
        long time = SystemClock.uptimeMillis();
        this.primaryTimer.setSelectedIndex(oldIndex);
        this.primaryTimer.setStartTime(time);
        this.secondaryTimer.setSelectedIndex(newIndex);
        this.secondaryTimer.setStartTime(time);
    }

    public final void updateSettle() {
        // The settle starts from the live offset, so it continues from wherever the fling or drag
        // left it. When the offset is already within limits, from and to are equal and the settle
        // holds still for 700 ms.
        this.settleAnimation.start(this.state.getScrollOffset(), this.bounds.getClampedOffset());
    }

    public final void startPress() {
        this.tapAnimation.press();
        // The hint and idle fades wait 200 ms, the length of the press phase, before they begin.
        this.hintAnimation.start(200L);
        this.idleAnimation.start(200L);
    }

    public final void fling(float velocity) {
        this.flingAnimation.start(velocity);
    }

    public final void cancelPress() {
        this.tapAnimation.release();
        // Resetting moves both fade windows into the past, so they end at once instead of
        // finishing.
        this.hintAnimation.reset();
        this.idleAnimation.reset();
    }

    public final HintAnimation getHintAnimation() {
        return this.hintAnimation;
    }

    public final IdleHintAnimation getIdleAnimation() {
        return this.idleAnimation;
    }

    public final TapAnimation getTapAnimation() {
        return this.tapAnimation;
    }

    public final TimedInterpolator getPrimaryTimer() {
        return this.primaryTimer;
    }

    public final TimedInterpolator getSecondaryTimer() {
        return this.secondaryTimer;
    }

    public final void stopMotion() {
        // Ends both scroll-driving animations and leaves the scroll offset where it is.
        this.settleAnimation.finish();
        this.flingAnimation.stop();
    }

    public final boolean isAnimating() {
        return this.settleAnimation.isRunning() || this.flingAnimation.isActive() || this.tapAnimation.isActive() || this.hintAnimation.isRunning() || this.idleAnimation.isRunning();
    }

    public final boolean isSecondaryActive(int index) {
        return this.secondaryTimer.getSelectedIndex() == index && this.secondaryTimer.isRunning();
    }

    public final boolean isPrimaryActive(int index) {
        return this.primaryTimer.getSelectedIndex() == index && this.primaryTimer.isRunning();
    }

    /**
     * An item counts as animating while either timer is keyed to it and still inside its window.
     */
    public final boolean isActive(int index) {
        return isPrimaryActive(index) || isSecondaryActive(index);
    }

    public final void advance() {
        // Settle is applied first; if a fling is also active, its step overwrites the offset in
        // the same frame.
        if (this.settleAnimation.isRunning()) {
            this.state.setScrollOffset(this.settleAnimation.interpolatedValue());
        }
        // On the frame a fling dies out, a settle toward the clamped offset starts from where the
        // fling stopped, and the fling step is skipped.
        if (this.flingAnimation.tryFinish()) {
            updateSettle();
            return;
        }
        if (this.flingAnimation.isActive()) {
            this.state.setScrollOffset(this.flingAnimation.stepFling());
        }
    }
}
