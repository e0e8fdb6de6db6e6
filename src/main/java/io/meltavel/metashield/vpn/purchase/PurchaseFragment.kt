/*
 * Subscription purchase screen that connects Play Billing to PurchaseViewModel. The fragment owns
 * the BillingClient and the views, while the model receives every billing callback: purchase
 * updates, connection state and product-details results. The model drives the screen through
 * LiveData: it publishes product id lists, which the fragment turns into product-details queries,
 * then a chosen item, which starts the billing flow, plus progress, alert and close signals. The
 * client must be built in onCreate before onCreateView starts its connection, and the connection
 * is ended again in onDestroyView.
 */
package io.meltavel.metashield.vpn.purchase

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.QueryProductDetailsParams
import io.meltavel.metashield.vpn.R
import io.meltavel.metashield.vpn.base.BaseFragment
import io.meltavel.metashield.vpn.base.IOnBackPressed
import io.meltavel.metashield.vpn.databinding.FragmentPurchaseBinding
import io.meltavel.metashield.vpn.utils.ShowMsgManager
import io.meltavel.metashield.vpn.utils.recycler.BaseRecyclerAdapter
import io.meltavel.metashield.vpn.utils.recycler.PurchaseRecyclerItem
import javax.inject.Inject

class PurchaseFragment @Inject constructor() : BaseFragment(), IOnBackPressed {
    private lateinit var model: PurchaseViewModel
    private lateinit var binding: FragmentPurchaseBinding
    private lateinit var billingClient : BillingClient
    private val adapter: BaseRecyclerAdapter = BaseRecyclerAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment through the injected factory, so the model survives
        // configuration changes while the BillingClient is rebuilt in each onCreate.
        model = ViewModelProviders.of(this, viewModelFactory).get(PurchaseViewModel::class.java)
        // The billing library requires pending purchases to be enabled before build; setListener
        // routes purchase updates to the model.
        billingClient = BillingClient.newBuilder(requireActivity().applicationContext)
            .enablePendingPurchases()
            .setListener(model)
            .build()
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentPurchaseBinding.inflate(inflater, container, false)
        binding.model = model
        subscribe()
        // The model also receives the setup and disconnect callbacks; each view creation opens a
        // connection that onDestroyView closes.
        billingClient.startConnection(model)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        billingClient.endConnection()
    }


    private fun subscribe() {
        applyStatusBarSpacerHeight(binding.insetTopSpacer)
        binding.purchaseRecycler.layoutManager = LinearLayoutManager(activity)
        binding.purchaseRecycler.adapter = adapter
        binding.btnClose.setOnClickListener { activity?.onBackPressed() }
        // Null is treated like false and hides the dialog.
        model.isNeedShowProgressBarLiveData.observe(viewLifecycleOwner, Observer {
            if (it == true)
                showProgressbarDialog()
            else
                hideProgressbarDialog()
        })
        model.updateSubscriptionsListLiveData.observe(viewLifecycleOwner, Observer { items ->
            adapter.addBatch(items)
        })
        model.showPurchaseDialogLiveData.observe(viewLifecycleOwner, Observer {
            if (it != null)
                showPurchaseDialog(it)
        })
        // Empty text is ignored, and the value is reset to empty after showing so a re-attached
        // observer does not show the same alert again; the OK button navigates back.
        model.showAlertTextLiveData.observe(viewLifecycleOwner, Observer {
            if (TextUtils.isEmpty(it))
                return@Observer
            ShowMsgManager.showAlertDialog(
                requireActivity(),
                requireActivity().getString(R.string.S_INFORMATION),
                it,
                requireActivity().getString(R.string.S_OK),
                { activity?.onBackPressed() }
            ).show()
            model.showAlertTextLiveData.value = ""
        })
        model.isNeedClosePurchaseLiveData.observe(viewLifecycleOwner, Observer {
            if (it == true)
                closePurchases()
        })
        // Both id lists lead to the same kind of subscription query, and both answers go to the
        // same model callback.
        model.getSkuListLiveData.observe(viewLifecycleOwner, Observer {
            if(it!=null && it.isNotEmpty()) {
                getSkuDetails(it)
            }
        })
        model.getSkuPurchListLiveData.observe(viewLifecycleOwner, Observer {
            if(it!=null && it.isNotEmpty()) {
                getSkuPurchDetails(it)
            }
        })
    }

    /**
     * Each id becomes a subscription product in one async request, e.g. ["a", "b"] yields two
     * products and a single response to the model.
     */
    private fun getSkuDetails(skuList:List<String>) {
        val skuDetailsList:MutableList<QueryProductDetailsParams.Product> = ArrayList()
        if (skuList.isNotEmpty()) {
            for (item in skuList) {
                skuDetailsList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(item).setProductType(BillingClient.SkuType.SUBS).build())
            }
        }
        val params = QueryProductDetailsParams.newBuilder()
        params.setProductList(skuDetailsList)
        billingClient.queryProductDetailsAsync(params.build(),model)
    }

    private fun getSkuPurchDetails(skuList:List<String>) {
        val skuDetailsList:MutableList<QueryProductDetailsParams.Product> = ArrayList()
        if (skuList.isNotEmpty()) {
            for (item in skuList) {
                skuDetailsList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(item).setProductType(BillingClient.SkuType.SUBS).build())
            }
        }
        val params = QueryProductDetailsParams.newBuilder()
        params.setProductList(skuDetailsList)
        billingClient.queryProductDetailsAsync(params.build(),model)
    }

    /**
     * Uses the first subscription offer's token; the details must carry at least one offer,
     * otherwise the !! or the index throws.
     */
    private fun showPurchaseDialog(item: PurchaseRecyclerItem) {
        val productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
            .setProductDetails(item.purchaseBundle.skuDetails).setOfferToken(item.purchaseBundle.skuDetails.subscriptionOfferDetails!![0].offerToken)
            .build()
        val flowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(listOf(productDetailsParams))
            .build()
        // Skipped once the fragment is detached from its activity.
        if (activity != null)
            billingClient.launchBillingFlow(requireActivity(),flowParams)
    }

    /**
     * Shows the connection-problem toast, drops any progress dialog and leaves the screen.
     */
    private fun closePurchases() {
        ShowMsgManager.showLongToast(
            requireActivity(),
            getString(R.string.S_INTERNET_PROBLEM)
        )
        hideProgressbarDialog()
        activity?.onBackPressed()
    }

    override fun onBackPressed(): Boolean = false

    override val layoutRes: Int get() = R.layout.fragment_purchase
}
