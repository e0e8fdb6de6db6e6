// Stand-in for Google Play Billing's ProductDetails (see BillingClient): one plain subscription
// offer whose single price phase is made up from the product id (not a real store price).
package com.android.billingclient.api;

import androidx.annotation.Nullable;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Product details invented from the id in this stub, with exactly one subscription offer, unlike
 * Play, which returns store data.
 */
public final class ProductDetails {
  private final String productId;
  private final List<SubscriptionOfferDetails> offers;

  ProductDetails(String productId) {
    this.productId = productId;
    // The price comes from the id's hash, not the store: floorMod gives 0..19, so 4 yields
    // 4,990,000 micros, shown as $4.99.
    long micros = (1 + Math.floorMod(productId.hashCode(), 20)) * 1_000_000L - 10_000L;
    offers = Collections.singletonList(
        new SubscriptionOfferDetails("stand-in-offer:" + productId, new PricingPhase(micros)));
  }

  public String getProductId() {
    return productId;
  }

  @Nullable
  public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
    return offers;
  }

  @Override
  public String toString() {
    return "ProductDetails{productId=" + productId + ", stand-in}";
  }

  public static final class SubscriptionOfferDetails {
    private final String offerToken;
    private final PricingPhases pricingPhases;

    SubscriptionOfferDetails(String offerToken, PricingPhase phase) {
      this.offerToken = offerToken;
      this.pricingPhases = new PricingPhases(Collections.singletonList(phase));
    }

    public String getOfferToken() {
      return offerToken;
    }

    public PricingPhases getPricingPhases() {
      return pricingPhases;
    }
  }

  public static final class PricingPhases {
    private final List<PricingPhase> pricingPhaseList;

    PricingPhases(List<PricingPhase> pricingPhaseList) {
      this.pricingPhaseList = pricingPhaseList;
    }

    public List<PricingPhase> getPricingPhaseList() {
      return pricingPhaseList;
    }
  }

  public static final class PricingPhase {
    private final long priceAmountMicros;

    PricingPhase(long priceAmountMicros) {
      this.priceAmountMicros = priceAmountMicros;
    }

    public long getPriceAmountMicros() {
      return priceAmountMicros;
    }

    /**
     * This is always USD here, whereas Play gives the store's currency.
     */
    public String getPriceCurrencyCode() {
      return "USD";
    }

    public String getFormattedPrice() {
      return String.format(Locale.US, "$%.2f", priceAmountMicros / 1_000_000.0);
    }
  }
}
