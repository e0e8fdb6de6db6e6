/*
 * Lists the tunneling protocols in a RecyclerView fed by ProtocolsViewModel and shows or hides
 * per-protocol description blocks from the model's LiveData flags. onCreateView inflates the
 * binding, hands it the model and attaches all observers, and only then calls viewSubscribed on
 * the model. Observers are tied to viewLifecycleOwner, so they are dropped with the view and
 * re-added on the next onCreateView without duplicates. A true restart flag navigates to the VPN
 * screen and is then cleared.
 */
package io.meltavel.metashield.vpn.settings.protocol

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import io.meltavel.metashield.vpn.R
import io.meltavel.metashield.vpn.base.BaseFragment
import io.meltavel.metashield.vpn.base.IOnBackPressed
import io.meltavel.metashield.vpn.databinding.FragmentProtocolsBinding
import io.meltavel.metashield.vpn.utils.recycler.BaseRecyclerAdapter
import javax.inject.Inject

/**
 * Fragment allowing user to select the tunneling protocol for the VPN connection.
 */
class ProtocolsFragment @Inject constructor() : BaseFragment(), IOnBackPressed {

    override val layoutRes: Int get() = R.layout.fragment_protocols

    private lateinit var binding: FragmentProtocolsBinding
    private lateinit var model: ProtocolsViewModel
    /**
     * Created once per fragment instance and reattached to each new RecyclerView, so it outlives
     * view recreation.
     */
    private val adapter = BaseRecyclerAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        model = ViewModelProviders.of(this, viewModelFactory).get(ProtocolsViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentProtocolsBinding.inflate(inflater, container, false)
        binding.model = model
        subscribe()
        // Runs after subscribe so the observers are already attached when the model reacts to the
        // view being ready.
        model.viewSubscribed()
        return binding.root
    }

    private fun subscribe() {
        applyStatusBarSpacerHeight(binding.insetTopSpacer)
        binding.protocolsRecycler.layoutManager = LinearLayoutManager(activity)
        binding.protocolsRecycler.adapter = adapter

        binding.btnClose.setOnClickListener {
            activity?.onBackPressed()
        }

        model.updateProtocolListLiveData.observe(viewLifecycleOwner, Observer { list ->
            adapter.addBatch(list, true)
        })

        model.vpnRestartedLiveData.observe(viewLifecycleOwner, Observer { restart ->
            if (restart) {
                showFragment("VpnFragment")
                // Reset to false after navigating, because LiveData replays its last value to
                // observers registered with a new view and would otherwise trigger the navigation
                // again.
                model.vpnRestartedLiveData.value = false
            }
        })

        // Each flag is inverted before use: true hides the block, false shows it.
        model.hideIkeDescLiveData.observe(viewLifecycleOwner, Observer { isVisible ->
            setIkeDescVisible(!isVisible)
        })

        model.hideOvpnDescLiveData.observe(viewLifecycleOwner, Observer { isVisible ->
            setOvpnDescVisible(!isVisible)
        })

        model.hideWiseDescLiveData.observe(viewLifecycleOwner, Observer { isHidden ->
            setWiseDescVisible(!isHidden)
        })

        model.hideWireGuardDescLiveData.observe(viewLifecycleOwner, Observer { isHidden ->
            setWireguardDescVisible(!isHidden)
        })

        model.hideWiseTlsDescLiveData.observe(viewLifecycleOwner, Observer { })
    }

    private fun setWiseDescVisible(isVisible: Boolean) {
        // GONE rather than INVISIBLE, so a hidden block takes no space in the layout.
        binding.llWiseProtoBlock.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    private fun setOvpnDescVisible(isVisible: Boolean) {
        binding.llOvpnProtoBlock.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    private fun setIkeDescVisible(isVisible: Boolean) {
        binding.llIkeProtoBlock.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    private fun setWireguardDescVisible(isVisible: Boolean) {
        binding.llWireguardProtoBlock.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun onBackPressed(): Boolean {
        return false
    }

}
