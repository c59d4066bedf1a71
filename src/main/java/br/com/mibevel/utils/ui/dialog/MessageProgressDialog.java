/*
 * Progress dialog with a custom layout whose message can be set before it is shown or changed
 * while it is visible. onCreate applies the stored message once the layout exists.
 */
package br.com.mibevel.utils.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import br.com.mibevel.utils.R;

public final class MessageProgressDialog extends ProgressDialog {
    /**
     * Stored so a message set before onCreate still reaches the view.
     */
    private String message;

    public MessageProgressDialog(Context context, String message) {
        super(context, 2131951973);
        this.message = message;
    }

    public final void updateMessage(String message) {
        this.message = message;
        // Before onCreate the view does not exist yet, so only the stored message is updated.
        if (findViewById(R.id._message) != null)
            ((TextView) findViewById(R.id._message)).setText(message);
    }

    public final void showWithMessage(String message) {
        this.message = message;
        this.show();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558780);
        TextView textView = findViewById(R.id._message);

        if (message != null) {
            textView.setText(message);
        }
    }
}
