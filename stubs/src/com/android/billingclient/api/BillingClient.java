// Stand-in for Google Play Billing's BillingClient (the library is not served here). Only the
// members the app calls. It answers unpaid: setup succeeds, products are made up from the ids
// asked for, and a purchase flow ends cancelled with no purchase. Only a test may make the next
// flow paid, through the package-private payNextFlowForTest.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import org.json.JSONException;
import org.json.JSONObject;

public class BillingClient {
  /** Set only by tests (same package, src/test): the next flow delivers a purchase. */
  static boolean payNextFlowForTest;

  private final Context context;
  private final PurchasesUpdatedListener listener;
  private final Handler main = new Handler(Looper.getMainLooper());

  private BillingClient(Context context, PurchasesUpdatedListener listener) {
    this.context = context;
    this.listener = listener;
  }

  public static Builder newBuilder(Context context) {
    return new Builder(context);
  }

  public void startConnection(BillingClientStateListener stateListener) {
    main.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
  }

  public void endConnection() {}

  public void queryProductDetailsAsync(
      QueryProductDetailsParams params, ProductDetailsResponseListener detailsListener) {
    List<ProductDetails> details = new ArrayList<>();
    for (QueryProductDetailsParams.Product product : params.productList) {
      details.add(new ProductDetails(product.productId));
    }
    main.post(
        () -> detailsListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), details));
  }

  public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
    List<Purchase> purchases = null;
    int code = BillingResponseCode.USER_CANCELED;
    if (payNextFlowForTest) {
      payNextFlowForTest = false;
      try {
        JSONObject json = new JSONObject();
        json.put("packageName", context.getPackageName());
        json.put("productId", params.productDetailsParamsList.get(0).productDetails.getProductId());
        json.put("purchaseToken", UUID.randomUUID().toString());
        json.put("purchaseTime", System.currentTimeMillis());
        json.put("autoRenewing", true);
        purchases = Collections.singletonList(new Purchase(json.toString(), "stand-in-signature"));
        code = BillingResponseCode.OK;
      } catch (JSONException e) {
        throw new IllegalStateException(e);
      }
    }
    BillingResult result = new BillingResult(code);
    List<Purchase> delivered = purchases;
    main.post(() -> listener.onPurchasesUpdated(result, delivered));
    return new BillingResult(BillingResponseCode.OK);
  }

  public static final class Builder {
    private final Context context;
    private PurchasesUpdatedListener listener;

    private Builder(Context context) {
      this.context = context;
    }

    public Builder enablePendingPurchases() {
      return this;
    }

    public Builder setListener(PurchasesUpdatedListener listener) {
      this.listener = listener;
      return this;
    }

    public BillingClient build() {
      return new BillingClient(context, listener);
    }
  }

  public interface SkuType {
    String SUBS = "subs";
  }

  public interface BillingResponseCode {
    int OK = 0;
    int USER_CANCELED = 1;
  }
}
