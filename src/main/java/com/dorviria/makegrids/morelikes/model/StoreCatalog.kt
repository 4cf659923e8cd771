/*
 * Supplies the fixed list of coin packs, with productId as the key Play knows each pack by.
 */
package com.dorviria.makegrids.morelikes.model

/**
 * A coin pack sold through Google Play under productId.
 */
class StoreItem(val productId: String, val coins: Int, val price: String)

object StoreCatalog {
    /**
     * Each call builds a new list, and the prices are fixed labels in this code.
     */
    fun getStoreItems(): List<StoreItem> = listOf(
        StoreItem("coins_100", 100, "$0.99"),
        StoreItem("coins_300", 300, "$2.99"),
        StoreItem("coins_500", 500, "$4.99"),
        StoreItem("coins_1000", 1000, "$8.99")
    )
}
