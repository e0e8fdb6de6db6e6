package io.meltavel.metashield.vpn.settings

import io.meltavel.metashield.vpn.base.BaseViewModel

/**
 * ViewModel for the fragment providing instruction to enable "Always-On" mode
 */
class KillSwitchViewModel(): BaseViewModel() {

}
