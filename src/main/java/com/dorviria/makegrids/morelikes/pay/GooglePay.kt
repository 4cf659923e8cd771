/*
 * Wraps one Play BillingClient whose purchase updates come back to this object. connect must run
 * before purchase, because purchase only shows a toast while the client is not ready. When ready,
 * purchase looks up the product's details and launches the Play purchase sheet, and
 * onPurchasesUpdated reports each completed item by its first SKU. getInstance returns the
 * existing object, along with its first listener, until release ends the connection and clears it;
 * after that, the next call builds a new client.
 */
package com.dorviria.makegrids.morelikes.pay

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.Toast

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams

/**
 * Google Play purchases of coin packs. Only a purchase that Play reports as PURCHASED reaches the
 * listener; it is then consumed so that the pack can be bought again.
 */
class GooglePay private constructor(context: Context, private val listener: PurchaseListener) : PurchasesUpdatedListener {

    interface PurchaseListener {
        fun onProductPurchased(sku: String?)
    }

    /**
     * The Billing library requires enablePendingPurchases before build; purchases still pending
     * arrive with a state other than PURCHASED and are passed over below.
     */
    private val billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build()

    fun connect() {
        billingClient.startConnection(object : BillingClientStateListener {
            // Readiness is read from billingClient.isReady when a purchase starts.
            override fun onBillingSetupFinished(result: BillingResult) = Unit

            override fun onBillingServiceDisconnected() = Unit
        })
    }

    fun purchase(activity: Activity, productId: String) {
        if (!billingClient.isReady) {
            Toast.makeText(activity, "Google Play billing is unavailable", Toast.LENGTH_SHORT).show()
            return
        }
        val params = SkuDetailsParams.newBuilder().setSkusList(listOf(productId)).setType(BillingClient.SkuType.INAPP).build()
        // This is asynchronous: the purchase sheet opens later, and only if the query succeeds and
        // returns the product. Otherwise nothing happens and no message is shown.
        billingClient.querySkuDetailsAsync(params) { result, skuDetails ->
            val details = skuDetails?.firstOrNull()
            if (result.responseCode == BillingClient.BillingResponseCode.OK && details != null) {
                billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(details).build())
            }
        }
    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
        // A cancelled purchase, an error or a null list ends here, and the listener hears nothing.
        if (result.responseCode != BillingClient.BillingResponseCode.OK || purchases == null) return
        for (purchase in purchases) {
            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                // The SKU is null if the purchase lists none; the listener is called before the
                // consume is even started.
                listener.onProductPurchased(purchase.skus.firstOrNull())
                val params = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                billingClient.consumeAsync(params) { _, _ -> }
            }
        }
    }

    // Play Billing reports purchases through onPurchasesUpdated, not through activity results.
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = Unit

    fun release() {
        billingClient.endConnection()
        instance = null
    }

    companion object {
        private var instance: GooglePay? = null

        fun getInstance(context: Context, listener: PurchaseListener): GooglePay =
            instance ?: GooglePay(context, listener).also { instance = it }
    }
}
