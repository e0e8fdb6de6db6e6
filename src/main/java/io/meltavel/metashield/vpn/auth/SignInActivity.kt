/*
 * Sign-in screen that shows an injected SignInFragment as its default fragment in the container
 * layout set up by BaseActivity.
 */
package io.meltavel.metashield.vpn.auth

import android.os.Bundle
import dagger.Lazy
import io.meltavel.metashield.vpn.R
import io.meltavel.metashield.vpn.base.BaseActivity
import javax.inject.Inject

class SignInActivity : BaseActivity() {

    @Inject
    internal lateinit var providerSignInFragment: Lazy<SignInFragment>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override val layoutRes: Int
        get() = R.layout.activity_sign_in

    override val containerId: Int
        get() = R.id.fragment_container

    override val defaultFragment: SignInFragment
        get() = providerSignInFragment.get()
}
