/*
 * Store screen that shows StoreCatalog items in a two-column grid, along with the coin balance
 * from ConfigPrefs. A GooglePay instance is connected in onCreate, receives onActivityResult, and
 * is released in onDestroy. Its purchase callback finds the catalog item whose productId equals
 * the sku, adds that item's coins to the balance, and refreshes the displayed number.
 */
package com.dorviria.makegrids.morelikes.activity

import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorviria.makegrids.morelikes.R
import com.dorviria.makegrids.morelikes.photo.ConfigPrefs
import com.dorviria.makegrids.morelikes.adapter.StoreAdapter
import com.dorviria.makegrids.morelikes.model.StoreCatalog
import com.dorviria.makegrids.morelikes.pay.GooglePay

class StoreActivity: AppCompatActivity(), GooglePay.PurchaseListener {

    /**
     * Set in onCreate; onDestroy and onActivityResult rely on onCreate having run first.
     */
    lateinit var googlePay: GooglePay

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store)

        findViewById<RecyclerView>(R.id.recycler_store).layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.recycler_store).adapter = StoreAdapter(this, StoreCatalog.getStoreItems(), R.layout.store_item_layout)

        findViewById<TextView>(R.id.tv_store_back).setOnClickListener {
            finish()
        }

        // Shows 100 when no value has been saved yet under the gold_coins string key.
        findViewById<TextView>(R.id.tv_store_number).setText(ConfigPrefs.getPrefInt(this, getString(R.string.gold_coins), 100).toString())

        googlePay = GooglePay.getInstance(this, this)
        googlePay.connect()

    }

    override fun onDestroy() {
        super.onDestroy()
        googlePay.release()
    }

    /**
     * A null sku, or one that matches no productId, leaves the balance unchanged.
     */
    override fun onProductPurchased(sku: String?) {
        val items = StoreCatalog.getStoreItems()
        for (item in items) {
            if (sku == item.productId) {
                // The new total comes from the displayed text, not from the preferences. For
                // example, 50 coins with "100" on screen writes 150. parseInt throws if the text
                // is not an integer.
                ConfigPrefs.putPrefInt(this, "gold_number", item.coins + Integer.parseInt(findViewById<TextView>(R.id.tv_store_number).text.toString()))
                findViewById<TextView>(R.id.tv_store_number).setText(ConfigPrefs.getPrefInt(this, getString(R.string.gold_coins), 100).toString())
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        googlePay.onActivityResult(requestCode, resultCode, data)
    }

}
