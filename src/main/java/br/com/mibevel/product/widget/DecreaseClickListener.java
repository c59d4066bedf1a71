package br.com.mibevel.product.widget;

import android.view.View;
import android.widget.Toast;

import br.com.mibevel.product.R;

final class DecreaseClickListener implements View.OnClickListener {
    final MibevelProductVariationQuantity quantityView;

    DecreaseClickListener(MibevelProductVariationQuantity quantityView) {
        this.quantityView = quantityView;
    }

    @Override
    public final void onClick(View v) {
        // Quantity never drops below 1; at 1 a toast appears instead. If the field does not
        // hold an integer (for example when it is empty), the tap is ignored.
        int quantity;
        try {
            quantity = Integer.parseInt(quantityView.quantityInput.getText().toString());
        } catch (NumberFormatException e) {
            return;
        }
        if (quantity > 1) {
            quantityView.quantityInput.setText(String.valueOf(quantity - 1));
        } else {
            Toast.makeText(quantityView.getContext(), quantityView.getContext().getString(R.string.toast_message_decrease_amount), Toast.LENGTH_SHORT).show();
        }
    }
}
