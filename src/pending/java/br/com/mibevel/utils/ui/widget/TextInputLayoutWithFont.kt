/*
 * Material text input layout that sets the mibevel_barlow font while it is built;
 * ResourcesCompat.getFont loads the font synchronously, so a missing font resource makes
 * construction fail.
 */
package br.com.mibevel.utils.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.res.ResourcesCompat
import br.com.mibevel.utils.R
import com.google.android.material.textfield.TextInputLayout

class TextInputLayoutWithFont @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyle: Int = 0
) : TextInputLayout(context, attrs, defStyle) {

    init {
        // The mibevel_barlow font resource becomes this layout's typeface at construction.
        this.typeface = ResourcesCompat.getFont(context, R.font.mibevel_barlow)
    }

}
