/*
 * Inflates the order-specification layout and lists the given items in a vertical RecyclerView
 * through OrderSpecificationAdapter. It gives orderStatusBtn a SpecificationToggleListener that
 * holds this view, the list and the button.
 */
package br.com.mibevel.base.widget;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.mibevel.base.R;
import br.com.mibevel.base.adapter.OrderSpecificationAdapter;

import java.util.List;

public class MibevelSpecification extends RelativeLayout {

    public MibevelSpecification(Context context, List items) {
        super(context);
        View.inflate(getContext(), R.layout.order_specification_item, this);
        RecyclerView recyclerView = findViewById(R.id.items);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        // Stacking from the end aligns the items to the bottom of the list, so when they do not
        // fill it the last item sits at the bottom edge.
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);

        OrderSpecificationAdapter adapter = new OrderSpecificationAdapter(items);
        recyclerView.setAdapter(adapter);

        TextView orderStatusBtn = findViewById(R.id.orderStatusBtn);
        orderStatusBtn.setOnClickListener(new SpecificationToggleListener(MibevelSpecification.this, recyclerView, orderStatusBtn));
    }

}
