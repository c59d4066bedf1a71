/*
 * Expands or collapses a specification list on tap, using the recycler's current visibility as the
 * state, swapping the label's right-hand arrow icon and nudging the list vertically.
 */
package br.com.mibevel.base.widget;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.mibevel.base.R;

final class SpecificationToggleListener implements View.OnClickListener {
    final MibevelSpecification specification;
    final RecyclerView recycler;
    final TextView label;

    SpecificationToggleListener(MibevelSpecification specification, RecyclerView recycler, TextView label) {
        this.specification = specification;
        this.recycler = recycler;
        this.label = label;
    }
    @Override
    public void onClick(View view) {
        float translate;
        // Only GONE counts as collapsed; an INVISIBLE list is treated as expanded and gets hidden.
        if (this.recycler.getVisibility() == View.GONE) {
            this.label.setCompoundDrawablesWithIntrinsicBounds(null, null, this.specification.getContext().getDrawable(R.drawable.ic_action_arrow_up), null);
            this.recycler.setVisibility(View.VISIBLE);
            translate = -15.0f;
        } else {
            this.recycler.setVisibility(View.GONE);
            this.label.setCompoundDrawablesWithIntrinsicBounds(null, null, this.specification.getContext().getDrawable(R.drawable.ic_action_arrow_down), null);
            translate = 15.0f;
        }
        // The offset is in pixels: -15 when the list has just been shown, 15 when it has been
        // hidden.
        this.recycler.setTranslationY(translate);
    }
}
