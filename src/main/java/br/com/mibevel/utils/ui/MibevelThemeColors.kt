/*
 * Maps an integer color type to a MibevelColor that comes from a MibevelTheme field, is built from
 * a custom packed color int, or is fully transparent; resolveColorInt then reduces the result
 * through formattedColor.
 */
package br.com.mibevel.utils.ui

import br.com.mibevel.provider.model.MibevelColor
import br.com.mibevel.provider.model.MibevelTheme

object MibevelThemeColors {
    fun resolveColorInt(mibevelTheme: MibevelTheme, mode: Int?, value: Int?): Int? {
        return resolveColor(mibevelTheme, mode, value)?.formattedColor
    }

    /**
     * Resolve the provided color type [type] to the theme [MibevelColor]
     */
    fun resolveColor(theme: MibevelTheme, type: Int?, customColor: Int?): MibevelColor? {
        return when (type) {
            // Type 4 splits customColor into channels, with alpha scaled to 0..1: 0x80FF0000 gives
            // r=255, g=0, b=0, a=128/255≈0.50; a null customColor yields null.
            4 -> {
                customColor?.let {
                                    MibevelColor().apply {
                                       r = android.graphics.Color.red(it)
                                       g = android.graphics.Color.green(it)
                                       b = android.graphics.Color.blue(it)
                                       a = (android.graphics.Color.alpha(it).toFloat()) / 255
                                   }
                                }
            }

            0 -> theme.mibevelColor
            1 -> theme.buttonPrimaryColor
            5 -> MibevelColor().apply {
                a = 0f
            }
            6 -> theme.priceLabelColor
            2 -> theme.buttonSecondaryColor
            3 -> theme.buyButtonColor
            7 -> theme.detailColor
            else -> {
                null
            }
        }
    }
}
