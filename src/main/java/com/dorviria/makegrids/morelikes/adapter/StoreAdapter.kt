/*
 * Fills each row of layoutId with a pack's coin count and price label. A tap asks the hosting
 * StoreActivity's googlePay to buy that pack's productId. The adapter never changes a coin balance
 * itself; it only starts the purchase.
 */
package com.dorviria.makegrids.morelikes.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dorviria.makegrids.morelikes.R
import com.dorviria.makegrids.morelikes.activity.StoreActivity
import com.dorviria.makegrids.morelikes.model.StoreItem

/**
 * The coin packs; a tap starts the Google Play purchase of that pack.
 */
class StoreAdapter(private val context: Context, private val items: List<StoreItem>, private val layoutId: Int) :
    RecyclerView.Adapter<StoreAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(layoutId, parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.itemView.findViewById<TextView>(R.id.tv_item_coins).text = item.coins.toString()
        holder.itemView.findViewById<TextView>(R.id.tv_item_price).text = item.price
        holder.itemView.setOnClickListener {
            // The cast requires the adapter to be built with a StoreActivity as its context; any
            // other context throws ClassCastException on the first tap.
            val activity = context as StoreActivity
            activity.googlePay.purchase(activity, item.productId)
        }
    }
}
