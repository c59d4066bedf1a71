package br.com.mibevel.product.widget;

import android.view.View;
import android.widget.Toast;

import br.com.mibevel.product.R;

final class IncreaseClickListener implements View.OnClickListener {
    final MibevelProductVariationQuantity quantityView;

    IncreaseClickListener(MibevelProductVariationQuantity quantityView) {
        this.quantityView = quantityView;
    }

    @Override
    public final void onClick(View v) {
        // Capped at 100: 99 becomes 100, and at 100 or above a toast appears. Empty text counts
        // as 0; other non-integer text makes parseInt throw.
        String text = quantityView.quantityInput.getText().toString();
        int current = text.isEmpty() ? 0 : Integer.parseInt(text);
        if (current < 100) {
            quantityView.quantityInput.setText(String.valueOf(current + 1));
        } else {
            Toast.makeText(quantityView.getContext(), quantityView.getContext().getString(R.string.toast_message_increase_amount), Toast.LENGTH_SHORT).show();
        }
    }
}
