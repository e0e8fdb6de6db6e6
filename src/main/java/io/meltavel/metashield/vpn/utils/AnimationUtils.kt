/*
 * Animates a view's translationY, alpha and scale, mostly through ValueAnimators grouped in an
 * AnimatorSet, and in showSlideUpNow through the view's own ViewPropertyAnimator. Each
 * one-argument overload passes DEFAULT_SLIDE_ANIMATION_DURATION to its two-argument form. The show
 * methods make the view VISIBLE before animating. The hide methods never change visibility, so the
 * view stays laid out at alpha 0 or moved off by its height. Most methods first call
 * v.animate().cancel(), which stops only animations begun through v.animate(), such as the one
 * showSlideUpNow starts.
 */
package io.meltavel.metashield.vpn.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.view.View

class AnimationUtils {
    companion object {
        /**
         * Length in ms of one pulse of startLightAnimation; each of its repeats takes this long
         * again.
         */
        const val DURATION_LIGHT = 1500
        const val DEFAULT_SLIDE_ANIMATION_DURATION = 300
        const val DEFAULT_FADE_ANIMATION_DURATION = 250
        const val DEFAULT_ULTRA_FAST_ANIMATION = 50
        const val DEFAULT_FAST_ANIMATION = 100
        const val DEFAULT_ROTATE_ANIMATION_DURATION = 150

        /**
         * Slides the view up from its own height below into place; the work is posted so height is
         * read after the view, just made VISIBLE, has been laid out.
         */
        internal fun slideUp(v: View) {
            v.visibility = View.VISIBLE
            v.post(Runnable {
                val slideUpAnimator = ValueAnimator.ofFloat(v.height.toFloat(), 0f)
                    .apply {
                        addUpdateListener { valueAnimator -> v.translationY = valueAnimator.animatedValue as Float}
                    }

                AnimatorSet().apply {
                    play(slideUpAnimator)
                    // Duration set on the AnimatorSet is applied to every child animator,
                    // overriding their own.
                    duration = DEFAULT_SLIDE_ANIMATION_DURATION.toLong()
                }.start()
            })
        }

        internal fun hideSlideUpWithAlpha(v: View) {
            hideSlideUpWithAlpha(v, DEFAULT_SLIDE_ANIMATION_DURATION)
        }

        /**
         * Moves the view up by its measured height while fading it out, e.g. measuredHeight 120
         * gives translationY 0 to -120 and alpha 1 to 0 over 300 ms by default.
         */
        internal fun hideSlideUpWithAlpha(v: View, animationDuration: Int) {
            v.animate().cancel()

            // measuredHeight is read at call time; if the view has not been measured it is 0 and
            // only the fade shows.
            val slideUpAnimator = ValueAnimator.ofFloat(0f, -v.measuredHeight.toFloat())
                .apply { addUpdateListener { valueAnimator -> v.translationY = valueAnimator.animatedValue as Float }}

            val alphaAnimator = ValueAnimator.ofFloat(1f, 0f)
                .apply { addUpdateListener { valueAnimator -> v.alpha = valueAnimator.animatedValue as Float }}

            AnimatorSet()
                .apply {
                    play(slideUpAnimator).with(alphaAnimator)
                    duration = animationDuration.toLong()
                }
                .start()
        }

        internal fun hideSlideDownWithAlpha(v: View) {
            hideSlideDownWithAlpha(v, DEFAULT_SLIDE_ANIMATION_DURATION)
        }

        /**
         * Same downward move as hideSlideDownWithAlpha but without fading, so the view stays
         * opaque.
         */
        internal fun hideSlideDown(v: View) {
            v.animate().cancel()

            val slideDownAnimator = ValueAnimator.ofFloat(0f, v.measuredHeight.toFloat())
                .apply { addUpdateListener { valueAnimator -> v.translationY = valueAnimator.animatedValue as Float }}

            AnimatorSet()
                .apply {
                    play(slideDownAnimator)
                    duration = DEFAULT_SLIDE_ANIMATION_DURATION.toLong()
                }
                .start()
        }

        internal fun hideSlideDownWithAlpha(v: View, animationDuration: Int) {
            v.animate().cancel()

            val slideDownAnimator = ValueAnimator.ofFloat(0f, v.measuredHeight.toFloat())
                .apply { addUpdateListener { valueAnimator -> v.translationY = valueAnimator.animatedValue as Float }}

            val alphaAnimator = ValueAnimator.ofFloat(1f, 0f)
                .apply { addUpdateListener { valueAnimator -> v.alpha = valueAnimator.animatedValue as Float }}

            AnimatorSet()
                .apply {
                    play(slideDownAnimator).with(alphaAnimator)
                    duration = animationDuration.toLong()
                }
                .start()
        }

        internal fun showSlideDownWithAlpha(v: View) {
            showSlideDownWithAlpha(v, AnimationUtils.DEFAULT_SLIDE_ANIMATION_DURATION)
        }

        /**
         * Brings the view in from one height above its resting place while fading it in.
         */
        internal fun showSlideDownWithAlpha(v: View, animationDuration: Int) {
            v.animate().cancel()
            v.visibility = View.VISIBLE
            // Alpha is zeroed before the animator starts so the view does not show at full opacity
            // for a frame.
            v.alpha = 0f

            val slideDownAnimator = ValueAnimator.ofFloat(-v.measuredHeight.toFloat(), 0f)
                .apply { addUpdateListener { valueAnimator -> v.translationY = valueAnimator.animatedValue as Float } }

            val alphaAnimator = ValueAnimator.ofFloat(0f, 1f)
                .apply { addUpdateListener { valueAnimator -> v.alpha = valueAnimator.animatedValue as Float }}

            AnimatorSet()
                .apply {
                    play(slideDownAnimator).with(alphaAnimator)
                    duration = animationDuration.toLong()
                }
                .start()
        }

        internal fun showSlidedUpWithAlpha(v: View) {
            showSlidedUpWithAlpha(v, AnimationUtils.DEFAULT_SLIDE_ANIMATION_DURATION)
        }

        /**
         * Mirror of showSlideDownWithAlpha that enters from one height below instead of above.
         */
        internal fun showSlidedUpWithAlpha(v: View, animationDuration: Int) {
            v.animate().cancel()
            v.visibility = View.VISIBLE
            v.alpha = 0f

            val slideUpAnimator = ValueAnimator.ofFloat(v.measuredHeight.toFloat(), 0f)
                .apply { addUpdateListener { valueAnimator -> v.translationY = valueAnimator.animatedValue as Float } }

            val alphaAnimator = ValueAnimator.ofFloat(0f, 1f)
                .apply { addUpdateListener { valueAnimator -> v.alpha = valueAnimator.animatedValue as Float }}

            AnimatorSet()
                .apply {
                    play(slideUpAnimator).with(alphaAnimator)
                    duration = animationDuration.toLong()
                }
                .start()
        }

        /**
         * Pulses the view, dimming to half alpha and shrinking to 90% scale and back, both
         * animators running side by side.
         */
        fun startLightAnimation(v: View) {
            v.animate().cancel();

            val alphaAnimator = ValueAnimator.ofFloat(1f, 0.5f, 1f)
                .apply { addUpdateListener { valueAnimator ->  v.alpha = valueAnimator.animatedValue as Float} }

            val zoomAnimator = ValueAnimator.ofFloat(1f, 0.9f, 1f)
                .apply { addUpdateListener { valueAnimator ->
                    val zoom = valueAnimator.animatedValue as Float
                    v.scaleX = zoom
                    v.scaleY = zoom
                }}

            // repeatCount 20 means 21 passes in all, so with 1500 ms each the pulse lasts about
            // 31.5 s.
            alphaAnimator.repeatCount = 20
            zoomAnimator.repeatCount = 20

            AnimatorSet()
                .apply {
                    duration = DURATION_LIGHT.toLong()
                    play(alphaAnimator).with(zoomAnimator)
                }
                .start()
        }

        fun showSlideUp(v: View) {
            showSlideUp(v, AnimationUtils.DEFAULT_SLIDE_ANIMATION_DURATION)
        }

        fun showSlideUp(v: View, animDuration: Int) {
            v.animate().cancel()
            v.visibility = View.VISIBLE
            // A positive height means layout has happened, so the start offset can be computed at
            // once.
            if (v.height > 0) {
                showSlideUpNow(v, animDuration)
            } else {
                // Height is unknown until layout, so wait for it
                v.post { showSlideUpNow(v, animDuration) }
            }
        }

        private fun showSlideUpNow(v: View, animDuration: Int) {
            // Starting offset equals the full height, so the view begins just below where it
            // rests.
            v.translationY = v.height.toFloat()
            v.animate().translationY(0f).setDuration(animDuration.toLong()).setListener(object:  AnimatorListenerAdapter() {
                // Cancel is routed to the end handler so an interrupted slide still leaves
                // translationY at 0.
                override fun onAnimationCancel(animation: Animator) {
                    onAnimationEnd(animation)
                }

                override fun onAnimationEnd(animation: Animator) {
                    v.translationY = 0f
                }
            })
        }

    }
}
