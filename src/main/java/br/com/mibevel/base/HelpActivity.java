/*
 * Shows an error screen after a crash, logging any stack trace passed in the
 * ExceptionHandler_TRACE extra line by line under the AppCrash tag. The bug-report button opens
 * ReportBugDialog when a network is available and otherwise just closes the screen; its label is
 * chosen by the same network check when the screen is created. The restart button launches the
 * launch intent for the app's own package and finishes this activity, while the close icon only
 * finishes it.
 */
package br.com.mibevel.base;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import br.com.mibevel.base.dialog.ReportBugDialog;
import br.com.mibevel.base.utils.MibevelUtils;
import br.com.mibevel.service.singleton.StoreTheme;

public class HelpActivity extends AppCompatActivity {

    TextView titleText;
    Button restartButton;
    Button dialogButton;
    ImageView closeIcon;

    @Override
    protected final void onCreate(@Nullable final Bundle savedInstanceState) {
        // The theme is applied and the no-title feature requested before super.onCreate and
        // setContentView, because window features must be set before any content is added.
        StoreTheme.init(this);
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        if (getIntent() != null && getIntent().hasExtra("ExceptionHandler_TRACE")) {
            final String stackTraceString = getIntent().getStringExtra("ExceptionHandler_TRACE");

            if (stackTraceString != null) {

                // Splits on CRLF, LF or CR so each stack frame becomes its own log entry; a trace
                // of A, CRLF, B logs A and then B.
                final String[] parts = stackTraceString.split("\\r\\n|\\n|\\r");
                for (final String crash : parts) {
                    Log.e("AppCrash", crash);
                }
            }
        }

        this.dialogButton = findViewById(R.id.btDialog);
        this.restartButton = findViewById(R.id.btRestart);
        this.titleText = findViewById(R.id.tvTitle);
        this.closeIcon = findViewById(R.id.close);

        this.titleText.setText(getString(R.string.errorbug_dialog_title));
        if (MibevelUtils.isNetworkAvailable(this)) {
            this.dialogButton.setText(R.string.open_bug_message);
        } else {
            this.dialogButton.setText(R.string.errorbug_network_lost);
        }
        this.dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The network is checked again at click time, so the button can close the screen
                // even though its label offered a bug report.
                if (MibevelUtils.isNetworkAvailable(HelpActivity.this)) {
                    final ReportBugDialog dialog = new ReportBugDialog(HelpActivity.this);
                    dialog.setOwnerActivity(HelpActivity.this);
                    dialog.show();
                } else {
                    finish();
                }
            }
        });

        this.restartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent startActivity = HelpActivity.this.getPackageManager().getLaunchIntentForPackage(HelpActivity.this.getPackageName());
                HelpActivity.this.startActivity(startActivity);
                HelpActivity.this.finish();
            }
        });

        this.closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
