package com.norrifen.tvlib.animation;

public interface Animation {
    /**
     * Implementations cast the target to a view holder type, so set it before calling animate.
     */
    public void setTarget(Object mTarget);

    /**
     * Animate
     * @param duration animation duration
     * @param listener animation listener {@link Listener}. It can be null.
     */
    public void animate(int duration, Listener listener);

    public static interface Listener{
        /**
         * Function that will be invoked once the animation ends.
         */
        void onFinish();

        /**
         * Function that will be invoked once the animation starts.
         */
        void onStart();
    }
}
