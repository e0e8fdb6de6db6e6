package io.meltavel.metashield.vpn.base

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren

/**
 * With a SupervisorJob, one failing coroutine in uiScope does not cancel its siblings.
 */
open class BaseViewModel : ViewModel() {

    /**
     * Initialize a job that contains all the coroutines for that ViewModel.
     */

    private val job = SupervisorJob()

    /**
     * Initialize all the scopes associated with the ViewModel. Initializing the scope on Dispatchers.Main.
     * The ViewModel has a job in the constructor, and each Coroutine launched in its scope will inherit
     * the job from the ViewModel.
     */

    protected val uiScope = CoroutineScope(Dispatchers.Main + job)

    override fun onCleared() {
        super.onCleared()
        // Cancels running coroutines but leaves the job itself active.
        uiScope.coroutineContext.cancelChildren()
    }
}
