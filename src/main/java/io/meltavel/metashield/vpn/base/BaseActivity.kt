/*
 * Base for single-container activities. Subclasses supply a layout, a container id and a default
 * fragment, which onCreate places once under a fixed tag. The activity also draws behind a
 * transparent status bar and records the top inset in statusBarHeight for fragments to read. Back
 * presses go to the top fragment first; after that the activity either handles them itself or
 * removes the top fragment.
 */
package io.meltavel.metashield.vpn.base

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import com.bumptech.glide.manager.SupportRequestManagerFragment
import dagger.android.support.DaggerAppCompatActivity
import io.meltavel.metashield.vpn.R

abstract class BaseActivity : DaggerAppCompatActivity() {

    companion object {
        private const val DEFAULT_FRAGMENT_TAG = "DefaultFragment"
    }

    /**
     * Top inset in pixels as last reported by the window; stays 25 until the first insets callback
     * runs.
     */
    internal var statusBarHeight: Int = 25

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(layoutRes)

        // Only on a fresh start, because after recreation the fragment manager restores the
        // default fragment itself and replacing it here would build a second instance.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .replace(containerId, defaultFragment, DEFAULT_FRAGMENT_TAG)
                .commitAllowingStateLoss()
        }

        val window = window
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets content extend under the status bar, which is why the top inset is tracked and
            // handed to fragments.
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            window.statusBarColor = Color.TRANSPARENT
            window.decorView.rootView.setOnApplyWindowInsetsListener { view, insets ->
                val top = insets.systemWindowInsetTop

                statusBarHeight = top

                // Only the default fragment is told the new inset; other fragments read
                // statusBarHeight instead. After recreation that is the instance the fragment
                // manager restored under its tag.
                (supportFragmentManager.findFragmentByTag(DEFAULT_FRAGMENT_TAG) as? BaseFragment
                    ?: defaultFragment).onTopInsetSet(top)

                view.onApplyWindowInsets(insets)
                insets
            }
        }
    }

    open override fun onBackPressed() {

        val list = supportFragmentManager.fragments

        // The topmost fragment gets the first chance, and returning true from it ends handling
        // here.
        val onBackPressed = list.last() as? IOnBackPressed

        if (onBackPressed == null || !onBackPressed.onBackPressed()) {

            // A Glide request-manager fragment can sit in the list without being a screen, so two
            // entries with one of them being that fragment still counts as one real screen.
            val containsRequest = (list.size == 2 && list.any { it is SupportRequestManagerFragment })

            val isOneFrag = when{
                containsRequest -> list.size == 2
                else -> list.size == 1
            }
            // Example: [default] or [default, request fragment] fall through to the activity's own
            // back behavior, while [default, servers] removes the servers fragment with an
            // exit-to-bottom animation.
            if (isOneFrag) {
                super.onBackPressed()
            } else {
                supportFragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.freeze_translation, R.anim.exit_to_bottom)
                    .remove(list[list.size - 1])
                    .commitAllowingStateLoss()
            }
        }
    }

    internal abstract val layoutRes: Int
    internal abstract val containerId: Int
    internal abstract val defaultFragment: BaseFragment
}
