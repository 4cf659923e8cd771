/*
 * Tests StoreActivity as it is reached from MainActivity's store entry: the pack grid, the
 * starting balance, and how purchase reports change it. Purchases never go through a real Play
 * Store. report feeds a purchase JSON straight into store.googlePay.onPurchasesUpdated with the
 * given purchaseState. The controller is kept as a field so @After can take the store through
 * destroy after each test.
 */
package com.dorviria.makegrids.morelikes

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.dorviria.makegrids.morelikes.activity.EditActivity
import com.dorviria.makegrids.morelikes.activity.MainActivity
import com.dorviria.makegrids.morelikes.activity.StoreActivity
import com.dorviria.makegrids.morelikes.model.StoreCatalog

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class StoreTest {
    /**
     * Building the store from the intent MainActivity actually started also tests that the store
     * entry targets StoreActivity.
     */
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup().get().let { home ->
        home.findViewById<View>(R.id.tv_store).performClick()
        Robolectric.buildActivity(StoreActivity::class.java, shadowOf(home).nextStartedActivity).setup()
    }
    private val store = controller.get()
    /**
     * A getter, so every read shows the TextView's current text after each report.
     */
    private val balance get() = store.findViewById<TextView>(R.id.tv_store_number).text.toString()

    // Plays the Play Store reporting a purchase in the given state (0 purchased, 4 pending).
    private fun report(productId: String, state: Int) = store.googlePay.onPurchasesUpdated(
        BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
        mutableListOf(Purchase("""{"productId":"$productId","purchaseState":$state,"purchaseToken":"t"}""", "")))

    @After
    fun destroy() {
        controller.destroy()
    }

    @Test
    fun storeListsThePacksInTwoColumnsShowsTheBalanceAndBackCloses() {
        val recycler = store.findViewById<RecyclerView>(R.id.recycler_store)
        assertEquals(StoreCatalog.getStoreItems().size, recycler.adapter!!.itemCount)
        assertEquals(2, (recycler.layoutManager as GridLayoutManager).spanCount)
        // A fresh app starts with a balance of 100, which the purchase test uses as its base.
        assertEquals("100", balance)
        store.findViewById<View>(R.id.tv_store_back).performClick()
        assertTrue(store.isFinishing)
    }

    @Test
    fun onlyAPurchasedPackIsCreditedAndTheEditorReadsTheSameBalance() {
        val pack = StoreCatalog.getStoreItems()[1]
        store.findViewById<RecyclerView>(R.id.recycler_store).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Idling the main looper runs the posted work, so the toast saying billing is unavailable
        // has been shown before it is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Google Play billing is unavailable", ShadowToast.getTextOfLatestToast())
        // State 4 is pending, so the balance must stay at 100.
        report(pack.productId, 4)
        assertEquals("100", balance)

        report(pack.productId, 0)
        // Only the purchased state credits the pack, so the balance becomes 100 plus that pack's
        // coins.
        assertEquals("${100 + pack.coins}", balance)
        val editor = Robolectric.buildActivity(EditActivity::class.java, Intent().putExtra("path", "none")).setup().get()
        // The editor's coin count appears after cl_next is clicked. It must match the store's
        // text, showing that both screens read one stored balance.
        editor.findViewById<View>(R.id.cl_next).performClick()
        assertEquals(balance, editor.findViewById<TextView>(R.id.tv_coins).text.toString())
    }
}
