/*
 * Shows a product's condition: a fixed six-entry list of condition labels with descriptions, and
 * an icon picked from the product's ConditionScale. Everything is wired once in the constructor.
 * After that, the only runtime behaviour is the information view toggling the list's visibility.
 */
package br.com.mibevel.base.widget

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.mibevel.base.R
import br.com.mibevel.base.adapter.ProductConditionAdapter
import br.com.mibevel.provider.model.Product
import br.com.mibevel.provider.model.ProductCondition
import ui.gone

@SuppressLint("ViewConstructor")
class ConditionProductWidget(context: Context, product: Product) : LinearLayout(context) {

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_condition_product, this)

        val icon = findViewById<ImageView>(R.id.iconView)

        val information = findViewById<TextView>(R.id.information)
        val rvConditions = findViewById<RecyclerView>(R.id.rv_conditions)

        // Safe only because the list content is the fixed six items below and never changes after
        // construction.
        rvConditions.setHasFixedSize(true)

        val llm = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // Items are laid out anchored to the bottom of the RecyclerView, so the last entry sits at
        // the bottom edge when the list is shorter than its space.
        llm.stackFromEnd = true

        rvConditions.layoutManager = llm

        // Entries are passed to the adapter in this order. The RecyclerView shows them top to
        // bottom in the same sequence.
        val conditions = listOf(
            ProductCondition(
                "NOT SO NEW",
                "A peça contém marcas de uso expressivas, manchas e ou danos."
            ),
            ProductCondition("USADO", "A peça apresenta marcas de uso e desgastes."),
            ProductCondition(
                "BOM ESTADO",
                "A peça se encontra em estado satisfatório, com leves marcas de uso aparentes."
            ),
            ProductCondition(
                "ÓTIMO",
                "A peça se encontra em ótimo estado, com levíssimas marcas de uso."
            ),
            ProductCondition(
                "EXCELENTE ESTADO",
                "A peça se encontra em excelente estado, muito bem conservada."
            ),
            ProductCondition("NUNCA USADO", "Peça nova, encontra-se em perfeito estado.")
        )
        rvConditions.adapter = ProductConditionAdapter(conditions)

        // The list's starting visibility comes from the layout, so the first tap's effect depends
        // on that XML value.
        information.setOnClickListener {
            // shows or hides the condition descriptions
            if (rvConditions.visibility == View.VISIBLE) {
                rvConditions.visibility = View.GONE
            } else {
                rvConditions.visibility = View.VISIBLE
            }
        }

        // Only scales 0 through 5 have an icon, and each maps to one drawable, e.g. 2 gives
        // estado3. Negative or larger values fall to null.
        val iconRes = when (product.ConditionScale) {
            0 -> R.drawable.mibevel_ic_condition_estado1
            1 -> R.drawable.mibevel_ic_condition_estado2
            2 -> R.drawable.mibevel_ic_condition_estado3
            3 -> R.drawable.mibevel_ic_condition_estado4
            4 -> R.drawable.mibevel_ic_condition_estado5
            5 -> R.drawable.mibevel_ic_condition_estado6
            else -> null
        }
        // With an unmapped scale the icon view is removed from layout through gone() instead of
        // keeping an empty slot.
        if (iconRes == null) {
            icon.gone()
        } else {
            icon.setImageDrawable(ContextCompat.getDrawable(context, iconRes))
        }
    }

    companion object {
        const val DEFAULT_SCALE = 0
    }
}
