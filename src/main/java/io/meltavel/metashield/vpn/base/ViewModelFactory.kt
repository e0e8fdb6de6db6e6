/*
 * Builds the app's view models from a shared context, API client and preference manager. Vpn,
 * Servers, Settings and Protocols models are cached in a map held by the companion object, so
 * every factory instance and every caller gets the same object until clear() runs. SignIn,
 * Purchase and KillSwitch models are built anew on each request, and unknown classes throw
 * IllegalArgumentException.
 */
package io.meltavel.metashield.vpn.base

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import io.meltavel.metashield.vpn.auth.SignInViewModel
import io.meltavel.metashield.vpn.network.DordeZoApi
import io.meltavel.metashield.vpn.purchase.PurchaseViewModel
import io.meltavel.metashield.vpn.servers.ServersViewModel
import io.meltavel.metashield.vpn.settings.KillSwitchViewModel
import io.meltavel.metashield.vpn.settings.SettingsViewModel
import io.meltavel.metashield.vpn.settings.protocol.ProtocolsViewModel
import io.meltavel.metashield.vpn.utils.SharedPrefManager
import io.meltavel.metashield.vpn.vpn.VpnViewModel

@Suppress("UNCHECKED_CAST")
open class ViewModelFactory(
    private val context: Context,
    private val ksApi: DordeZoApi,
    private val sharedPrefManager: SharedPrefManager
) : ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            // isAssignableFrom is true when the requested class is the listed class or one of its
            // supertypes, so branches are tested in order and the first match decides the result.
            modelClass.isAssignableFrom(SignInViewModel::class.java) ->
                SignInViewModel(context, ksApi, sharedPrefManager)

            modelClass.isAssignableFrom(VpnViewModel::class.java) -> {
                // Example: the first request creates a VpnViewModel and stores it under
                // "VpnViewModel"; a later request from any screen returns that same object.
                if (getViewModel("VpnViewModel") != null) {
                    getViewModel("VpnViewModel")
                } else {
                    VpnViewModel(ksApi, sharedPrefManager).also {
                        addViewModel("VpnViewModel", it)
                    }
                }
            }

            modelClass.isAssignableFrom(ServersViewModel::class.java) -> {
                if (getViewModel("ServersViewModel") != null) {
                    getViewModel("ServersViewModel")
                } else {
                    ServersViewModel(context, ksApi, sharedPrefManager).also {
                        addViewModel("ServersViewModel", it)
                    }
                }
            }
            modelClass.isAssignableFrom(SettingsViewModel::class.java) -> {
                if (getViewModel("SettingsViewModel") != null) {
                    getViewModel("SettingsViewModel")
                } else {
                    SettingsViewModel(context, ksApi, sharedPrefManager).also {
                        addViewModel("SettingsViewModel", it)
                    }
                }
            }
            modelClass.isAssignableFrom(PurchaseViewModel::class.java) ->
                PurchaseViewModel(context, ksApi, sharedPrefManager)
            // Takes no dependencies and is never cached.
            modelClass.isAssignableFrom(KillSwitchViewModel::class.java) -> {
                KillSwitchViewModel()
            }
            modelClass.isAssignableFrom(ProtocolsViewModel::class.java) -> {
                if (getViewModel("ProtocolsViewModel") != null) {
                    getViewModel("ProtocolsViewModel")
                } else {
                    ProtocolsViewModel(context, ksApi, sharedPrefManager).also {
                        addViewModel("ProtocolsViewModel", it)
                    }
                }
            }
            else ->
                throw IllegalArgumentException("Unknown ViewModel class: " + modelClass.name)
        } as T
    }

    companion object {
        /**
         * Static across all factory instances; keys are fixed strings rather than class names, and
         * entries stay until clear() runs.
         */
        private val hashMapViewModel: HashMap<String, ViewModel> = HashMap()
        fun addViewModel(key: String, viewModel: ViewModel) {
            hashMapViewModel[key] = viewModel
        }

        fun getViewModel(key: String): ViewModel? {
            return hashMapViewModel[key]
        }

        /**
         * Drops every cached model so the next create builds fresh ones; instances callers already
         * hold are unaffected.
         */
        fun clear() {
            hashMapViewModel.clear()
        }
    }
}
