package io.meltavel.metashield.vpn.base

/**
 * BaseActivity checks this only on the topmost fragment.
 */
interface IOnBackPressed {
    /**
     * If you return true the back press will not be taken into account, otherwise the activity will act naturally
     */
    fun onBackPressed(): Boolean
}
