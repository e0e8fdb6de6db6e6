/*
 * Shows the server list screen and connects its views to ServersViewModel. The model is created in
 * onCreate, and onCreateView inflates the binding and then wires everything. From then on, the
 * model's LiveData drives the progress dialog, feeds item batches into the adapter and triggers
 * back navigation. Search input is sent back to the model as either a search query or a plain
 * resubscribe.
 */
package io.meltavel.metashield.vpn.servers

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import io.meltavel.metashield.vpn.R
import io.meltavel.metashield.vpn.base.BaseFragment
import io.meltavel.metashield.vpn.base.IOnBackPressed
import io.meltavel.metashield.vpn.databinding.FragmentServersBinding
import io.meltavel.metashield.vpn.utils.SearchView
import io.meltavel.metashield.vpn.utils.recycler.BaseRecyclerAdapter

import javax.inject.Inject

class ServersFragment @Inject constructor() : BaseFragment(), IOnBackPressed {
    private val adapter = BaseRecyclerAdapter()
    private lateinit var model: ServersViewModel
    private lateinit var binding: FragmentServersBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs in onCreate, before onCreateView reads `model`, so the lateinit property is
        // set by the time the binding and observers use it.
        model = ViewModelProviders.of(this, this.viewModelFactory).get(ServersViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        this.binding = FragmentServersBinding.inflate(inflater, container, false)
        this.binding.model = this.model
        // This must follow the binding assignment because subscribe reads binding views.
        this.subscribe()
        return this.binding.getRoot()
    }

    private fun subscribe() {
        this.applyStatusBarSpacerHeight(this.binding.insetTopSpacer)

        this.binding.serversRecycler.layoutManager = LinearLayoutManager(activity)
        this.binding.serversRecycler.adapter = this.adapter

        // The first load passes true. The later resubscribes from the search callbacks pass false.
        this.model.subscribe(true)

        // A null value is treated as hidden.
        this.model.isNeedShowProgressBarLiveData.observe(viewLifecycleOwner, Observer { isShown -> if (isShown != null && isShown) this@ServersFragment.showProgressbarDialog() else this@ServersFragment.hideProgressbarDialog() })

        this.model.updateServersListLiveData.observe(viewLifecycleOwner, Observer { adapterData -> this@ServersFragment.adapter.addBatch(adapterData) })

        // The flag is reset to false after navigating back. LiveData replays its last value to new
        // observers, so a true left in place would pop the screen again whenever the view is
        // recreated.
        this.model.showVpnFragmentLiveData.observe(viewLifecycleOwner, Observer{ show ->
            if (show) {
                activity?.onBackPressed()
                model.showVpnFragmentLiveData.setValue(false)
            }
        })

        this.binding.serversClose.setOnClickListener { activity?.onBackPressed() }

        this.binding.serversSearchView.searchCallback = object : SearchView.SearchCallback {
            override fun onChange(search: String) {
                // An empty query resubscribes instead of searching. Clearing the field behaves the
                // same as onCancel.
                if (TextUtils.isEmpty(search)) {
                    this@ServersFragment.model.subscribe(false)
                } else {
                    this@ServersFragment.model.searchItems(search)
                }
            }

            override fun onCancel() {
                this@ServersFragment.model.subscribe(false)
            }
        }
    }

    override val layoutRes: Int get() {
        return R.layout.fragment_servers
    }

    override fun onBackPressed(): Boolean {
        return false
    }
}
