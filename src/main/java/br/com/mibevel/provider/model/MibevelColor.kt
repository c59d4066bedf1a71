/*
 * Mutable RGBA color read by Gson, with RGB as 0–255 ints and alpha as a 0–1 float, convertible to
 * and from Android packed color ints.
 */
package br.com.mibevel.provider.model

import android.graphics.Color
import com.google.gson.annotations.SerializedName

class MibevelColor @JvmOverloads constructor(
    @SerializedName("R") var r: Int,
    @SerializedName("G") var g: Int,
    @SerializedName("B") var b: Int,
    @SerializedName("A") var a: Float = 0f) {

    /**
     * Alpha defaults to 0f, so this gives fully transparent black.
     */
    constructor() : this(0, 0, 0)

    /**
     * Alpha 0–255 becomes 0–1, e.g. 128 gives about 0.502.
     */
    constructor(color: Int) : this(Color.red(color), Color.green(color), Color.blue(color), Color.alpha(color).toFloat()/255)

    fun clone() = MibevelColor(r, g, b, a)

    val formattedColor: Int
        get() {
            // For example, a = 0.5 gives round(127.5) = 128; values above 1 are capped at 255.
            return Color.argb(Math.min(255, Math.round(255 * a)), r, g, b)
        }
}
