/*
 * Product panel with a notify button. The rating label is hidden when the product is out of stock.
 * The button's listener receives this view, and startNotifyMeActivity serialises the product with
 * Gson and starts NotifyMeActivity with the JSON under the "Product" extra.
 */
package br.com.mibevel.base.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import br.com.mibevel.base.NotifyMeActivity;
import br.com.mibevel.base.R;
import br.com.mibevel.provider.model.Product;
import br.com.mibevel.utils.ui.widget.MibevelButton;

import com.google.gson.Gson;

public class MibevelNotifyMe extends RelativeLayout {
    private Context context;
    private Product product;

    public MibevelNotifyMe(Context context, final Product product, boolean outOfStock) {
        super(context);

        this.context = context;
        this.product = product;

        //inflo o layout
        View rootView = View.inflate(this.context, R.layout.mibevel2_fragment_product_notify, this);

        //alterar visibilidade
        rootView.findViewById(R.id.rating_label).setVisibility(outOfStock ? View.GONE : View.VISIBLE);

        //click do botão
        MibevelButton notify = rootView.findViewById(R.id.notify_button);
        notify.setOnClickListener(new NotifyMeClickListener(this));
    }

    static void startNotifyMeActivity(MibevelNotifyMe parent) {
        // The product travels as a JSON string extra, so the receiving activity has to read the
        // same "Product" key and parse it back into the same model.
        String productValue = new Gson().toJson(parent.product);
        Intent i = new Intent(parent.context, NotifyMeActivity.class);
        i.putExtra("Product", productValue);
        parent.context.startActivity(i);
    }
}
