package app.pickup.stores

import com.google.gson.annotations.SerializedName

/** Body of `/cart/getstores`: the state or city the stores are looked up by (null: all). */
class StoreSearchRequest(@SerializedName("Query") val query: String?)
