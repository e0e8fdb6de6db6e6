package io.meltavel.metashield.vpn.base

/**
 * Screen-switching calls a host activity offers to fragments through BaseFragment.showFragment.
 */
interface IActivityCallbacks {
    fun showVpnFragment()
    fun showSubscriptionsFragment()
    fun showServersFragment()
    fun showSettingsFragment()
    fun showKillswitchFragment()
    fun showProtocolsFragment()
}
