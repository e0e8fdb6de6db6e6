/*
 * Builds a subscription list by joining the plans returned by the app's backend with Google Play
 * product details, and validates purchases once Play reports them. After billing setup succeeds,
 * the backend plans are fetched and their identifiers posted on getSkuListLiveData. Each
 * product-details response then adds to the stored Play products and rebuilds the recycler items
 * with price and trial data. Because purchaseFromBack is filled in onBillingSetupFinished, that
 * method must run before onProductDetailsResponse. All results reach the UI only through the
 * LiveData fields.
 */
package io.meltavel.metashield.vpn.purchase

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.View

import androidx.lifecycle.MutableLiveData

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener

import com.dordezo.androidkeepsolidcommon.commonsdk.entities.KSPurchaseItem
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.api.VPNUFacade

import io.meltavel.metashield.vpn.R
import io.meltavel.metashield.vpn.base.BaseViewModel
import io.meltavel.metashield.vpn.network.DordeZoApi
import io.meltavel.metashield.vpn.utils.GooglePurchaseBundle
import io.meltavel.metashield.vpn.utils.SharedPrefManager
import io.meltavel.metashield.vpn.utils.models.PurchaseInfo
import io.meltavel.metashield.vpn.utils.recycler.AbstractRecyclerItem
import io.meltavel.metashield.vpn.utils.recycler.PurchaseRecyclerItem
import io.meltavel.metashield.vpn.utils.recycler.TextContentRecyclerItem

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

import java.util.UUID

import kotlin.math.roundToInt

/**
 * Implements all three billing callbacks, so this instance must be registered as the listener for
 * billing setup, purchases and product-details queries.
 */
class PurchaseViewModel(
    private val context: Context,
    private val ksApi: DordeZoApi,
    private val sharedPrefManager: SharedPrefManager
) : BaseViewModel(), ProductDetailsResponseListener, PurchasesUpdatedListener, BillingClientStateListener {

    /**
     * Cleared and refilled on each loadSubscriptions; observers receive a copy.
     */
    private val purchaseItems = mutableListOf<AbstractRecyclerItem>()
    /**
     * Sets the order of the list. A backend plan with no matching Play product is left out.
     */
    private var purchaseFromBack: List<PurchaseInfo> = ArrayList()
    /**
     * Keyed by productId and never cleared, so a later product with the same id replaces the
     * earlier one.
     */
    private val skuDetailsMap = hashMapOf<String, ProductDetails>()
    /**
     * Collects Play products across several responses so each rebuild uses everything received
     * since the last backend load.
     */
    private val loadedFromGooglePurch = mutableListOf<ProductDetails>()

    val isNeedShowProgressBarLiveData = MutableLiveData<Boolean>()
    val updateSubscriptionsListLiveData = MutableLiveData<List<AbstractRecyclerItem>>()
    val showPurchaseDialogLiveData = MutableLiveData<PurchaseRecyclerItem>()
    val showAlertTextLiveData = MutableLiveData<String>()
    val getSkuListLiveData = MutableLiveData<List<String>>()
    val getSkuPurchListLiveData = MutableLiveData<List<String>>()
    /**
     * Set to true when the backend list is empty or fails, or when Play returns a non-OK or empty
     * product response.
     */
    val isNeedClosePurchaseLiveData = MutableLiveData<Boolean>()

    override fun onBillingSetupFinished(result: BillingResult) {
        // On a failed setup nothing loads, and onBillingServiceDisconnected does nothing, so no
        // retry starts from here.
        if (result.responseCode != BillingClient.BillingResponseCode.OK) return
        uiScope.launch {
            try {
                isNeedShowProgressBarLiveData.postValue(true)
                purchaseFromBack = ksApi.getPurchases()
                // An empty backend list still posts an empty identifier list after requesting the
                // close.
                if (purchaseFromBack.isEmpty()) isNeedClosePurchaseLiveData.postValue(true)
                val skuListLive = mutableListOf<String>()
                for (purch in purchaseFromBack) {
                    skuListLive.add(purch.identifier)
                }
                // Cleared before new identifiers go out, so products from an earlier load are not
                // merged into the new list.
                loadedFromGooglePurch.clear()
                getSkuListLiveData.postValue(skuListLive)
            } catch (e: Exception) {
                isNeedClosePurchaseLiveData.postValue(true)
                Log.d("PurchaseViewModel", "PurchaseViewModel loadSubscriptions - error = ${e.message}")
            }
        }
    }

    /**
     * Runs on the IO dispatcher and writes price and trial fields straight into the shared backend
     * PurchaseInfo objects.
     */
    private suspend fun loadSubscriptions(purchasesFromGoogle: List<ProductDetails>) {
        return withContext(Dispatchers.IO) {
            purchaseItems.clear()
            purchasesFromGoogle.forEach { skuDetailsMap[it.productId] = it }

            purchaseFromBack.forEach backPurchase@{ currentPurchase ->
                val currentSku = skuDetailsMap.get(currentPurchase.identifier) ?: return@backPurchase
                // Price comes from the first paid phase of the first offer
                currentSku.subscriptionOfferDetails?.first()?.pricingPhases?.pricingPhaseList?.first { it.priceAmountMicros > 0L }?.let {
                    currentPurchase.priceType = it.priceCurrencyCode
                    // Micros are divided by one million and rounded, for example 4_990_000 gives
                    // 4.99, which rounds to 5.
                    currentPurchase.cost = (it.priceAmountMicros / 1_000_000.0).roundToInt()
                    currentPurchase.priceString = it.formattedPrice
                }
                Log.e("PD", currentSku.toString())
                try {
                    val offerDetails = currentSku.subscriptionOfferDetails?.firstOrNull()
                    // A trial is any zero-priced phase in the first offer. hasTrial is only ever
                    // set to true here and is never reset.
                    val trial = offerDetails?.pricingPhases?.pricingPhaseList?.firstOrNull {
                        it.priceAmountMicros == 0L
                    }
                    if (trial != null) currentPurchase.hasTrial = true
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                purchaseItems.add(PurchaseRecyclerItem(GooglePurchaseBundle(currentPurchase, currentSku)).apply {
                    onClickListener = View.OnClickListener {
                        // The null set on the next line reaches observers before this posted item
                        // does, so observers must ignore null.
                        showPurchaseDialogLiveData.postValue(this as PurchaseRecyclerItem)
                        showPurchaseDialogLiveData.value = null
                    }
                })
            }
            // Always appended as the last item, even when no backend plan matched a Play product.
            purchaseItems.add(TextContentRecyclerItem(context.getString(R.string.S_SUBSCRIPTIONS_DESCRIPTION), 2))
            updateSubscriptionsListLiveData.postValue(ArrayList(purchaseItems))
        }
    }

    override fun onBillingServiceDisconnected() {}

    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
        // Errors and user cancellations are only logged. No alert or close is posted.
        if (result.responseCode != BillingClient.BillingResponseCode.OK || purchases == null) {
            Log.d(
                "PurchaseViewModel",
                "PurchaseViewModel onPurchasesUpdated - error - code = ${result}.responseCode - isCanceled = ${result.responseCode == BillingClient.BillingResponseCode.USER_CANCELED}"
            )
        } else {
            // GlobalScope is not tied to the ViewModel's lifecycle, so validation keeps running
            // after the screen is cleared.
            GlobalScope.launch {
                try {
                    isNeedShowProgressBarLiveData.postValue(true)
                    withContext(Dispatchers.IO) {
                        for (purchase in purchases) {
                            val data = JSONObject()
                            data.put("INAPP_PURCHASE_DATA", purchase.originalJson)
                            data.put("INAPP_DATA_SIGNATURE", purchase.signature)
                            // Each purchase gets a new random id. The payload holds Play's
                            // original JSON together with its signature.
                            val purchaseId = UUID.randomUUID().toString()
                            val purchaseItem = KSPurchaseItem(data.toString(), purchaseId, purchase.isAutoRenewing)
                            VPNUFacade.getInstance().purchaseManager.validatePurchaseItem(purchaseItem)
                            val email = sharedPrefManager.getEmail()
                            val pw = sharedPrefManager.getPassword()
                            // Re-authenticating needs both a stored email and a stored password.
                            // Otherwise (a guest) the account status is reloaded.
                            if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(pw))
                                // Called once for each validated purchase, inside the loop.
                                ksApi.authInKsBackend(false, email, pw, false)
                            else ksApi.updateAccountStatus()
                        }
                    }
                    // Reached only if every purchase validated. Any exception skips this step and
                    // shows the exception message instead.
                    sharedPrefManager.setShowMigrationSheetAfterPurchase(true)
                    showAlertTextLiveData.postValue(context.getString(R.string.S_PURCHASED))
                } catch (e: Exception) {
                    Log.d("PurchaseViewModel", "PurchaseViewModel onPurchasesUpdated - validatePurchaseItem - error = ${e.message}")
                    showAlertTextLiveData.postValue(e.message)
                } finally {
                    // Hides the progress bar on both the success path and the failure path.
                    isNeedShowProgressBarLiveData.postValue(false)
                }
            }
        }
    }

    override fun onProductDetailsResponse(
        responseResult: BillingResult,
        products: List<ProductDetails>
    ) {
        // An empty product list is handled the same as a failed response and closes the screen.
        if (responseResult.responseCode == BillingClient.BillingResponseCode.OK && products.isNotEmpty()) {
            uiScope.launch {
                // Products are added before the rebuild, so each later response rebuilds from
                // everything received so far.
                loadedFromGooglePurch.addAll(products)
                try {
                    loadSubscriptions(loadedFromGooglePurch)
                } catch (e: Exception) {
                    Log.d("PurchaseViewModel", "PurchaseViewModel loadSubscriptions - error = ${e.message}")
                } finally {
                    isNeedShowProgressBarLiveData.postValue(false)
                }
            }
        } else {
            isNeedClosePurchaseLiveData.postValue(true)
        }
    }
}
