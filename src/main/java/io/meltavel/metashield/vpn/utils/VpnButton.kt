/*
 * A custom RelativeLayout that inflates a VPN toggle layout and shows one of four connection
 * states by swapping the blur image and the centre background, and by starting or clearing an
 * endless rotation on the progress image. Every constructor runs initState first, so the lateinit
 * views are bound before any state change. setRealVpnState is the public entry; it delegates to
 * setViewState, which is the only place that updates currentState. startConnecting and
 * startDisconnecting read that state to pick the next one, after cancelling both timers.
 */
package io.meltavel.metashield.vpn.utils

import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import io.meltavel.metashield.vpn.R
import java.util.Timer
import java.util.TimerTask

class VpnButton : RelativeLayout {

  /**
   * Starts as DISCONNECTED, matching the images that initState applies.
   */
  private var currentState: State = State.DISCONNECTED

  private lateinit var bkgView: View

  private lateinit var ivBlur: AppCompatImageView

  private lateinit var ivProgress: AppCompatImageView

  /**
   * The pivot is at half the view's own width and height, so the image spins around its centre.
   */
  private val rotateAnimation = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
      Animation.RELATIVE_TO_SELF, 0.5f)

  fun setRealVpnState(state: State) {
    setViewState(state)
  }

  constructor(context: Context) : super(context) {
    initState()
  }

  constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    initState()
  }

  constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs,
    defStyleAttr) {
    initState()
  }

  /**
   * A cancelled java.util.Timer cannot schedule again, which is why the start and stop methods
   * assign a new Timer before each schedule call.
   */
  private var timerStart = Timer()
  private var timerStop = Timer()
  private val changeStateFreeze = 1500L

  interface VpnButtonCallback {

    fun onChange(state: State)

    fun isVpnAvailable(): Boolean

    fun connectRealVpn()

    fun disconnectRealVpn()

  }

  /**
   * Each findViewById result is forced with !!, so a layout missing one of these ids throws here.
   */
  private fun initState() {
    View.inflate(context, R.layout.vpn_toggle, this)
    ivProgress = findViewById(R.id.img_ray)!!
    ivBlur = findViewById(R.id.iv_button_blur)!!
    bkgView = findViewById(R.id.v_button_center)!!
    ivProgress.visibility = View.INVISIBLE
    ivBlur.setImageResource(R.drawable.img_vpn_toggle_bkg_blur)
    bkgView.setBackgroundResource(R.drawable.btn_vpn_disconnected)
    // Together these settings make one full linear turn every 3000 ms, repeated until
    // clearAnimation is called.
    rotateAnimation.repeatCount = Animation.INFINITE
    rotateAnimation.duration = 3000
    rotateAnimation.interpolator = LinearInterpolator()
  }

  private fun startConnecting() {
    timerStop.cancel()
    timerStart.cancel()
    // From DISCONNECTED the button shows CONNECTING; from any other state, for example
    // DISCONNECTING, it jumps straight to CONNECTED.
    if (currentState == State.DISCONNECTED) {
      timerStart = Timer()
      timerStart.schedule(object : TimerTask() {
        override fun run() {
        }
      }, changeStateFreeze)
      setViewState(State.CONNECTING)
    } else {
      setViewState(State.CONNECTED)
    }
  }

  private fun startDisconnecting() {
    timerStart.cancel()
    timerStop.cancel()
    timerStop = Timer()
    timerStop.schedule(object : TimerTask() {
      override fun run() {
      }
    }, changeStateFreeze)
    // From CONNECTED the button shows DISCONNECTING; from any other state it settles on
    // DISCONNECTED.
    if (currentState == State.CONNECTED) {
      setViewState(State.DISCONNECTING)
    } else {
      setViewState(State.DISCONNECTED)
    }
  }


  /**
   * CONNECTING reuses the disconnected images and DISCONNECTING reuses the connected ones, so the
   * rotation alone marks a state in transition.
   */
  private fun setViewState(state: State) {
    when (state) {
      State.DISCONNECTED -> {
        ivBlur.setImageResource(R.drawable.img_vpn_toggle_bkg_blur)
        bkgView.setBackgroundResource(R.drawable.btn_vpn_disconnected)
        ivProgress.clearAnimation()
      }
      State.CONNECTING -> {
        ivBlur.setImageResource(R.drawable.img_vpn_toggle_bkg_blur)
        bkgView.setBackgroundResource(R.drawable.btn_vpn_disconnected)
        ivProgress.startAnimation(rotateAnimation)
      }
      State.CONNECTED -> {
        ivBlur.setImageResource(R.drawable.img_vpn_toggle_bkg_blur_active)
        bkgView.setBackgroundResource(R.drawable.btn_vpn_connected)
        ivProgress.clearAnimation()
      }
      State.DISCONNECTING -> {
        ivBlur.setImageResource(R.drawable.img_vpn_toggle_bkg_blur_active)
        bkgView.setBackgroundResource(R.drawable.btn_vpn_connected)
        ivProgress.startAnimation(rotateAnimation)
      }
    }
    currentState = state
  }

  /**
   * Scales by densityDpi over the 160 dpi default and truncates the result, so 10 dp at 480 dpi
   * gives 30 px.
   */
  fun dpToPx(dp: Int): Int {
    return (dp * context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT).toInt()
  }

  enum class State {
    DISCONNECTED,
    CONNECTING,
    CONNECTED,
    DISCONNECTING
  }
}
