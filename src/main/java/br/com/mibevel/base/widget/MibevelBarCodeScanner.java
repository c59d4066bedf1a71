/*
 * A screen that hosts a ZBar camera scanner below a toolbar and returns the first decoded code to
 * the activity that started it. The scanner view is built in onCreate, gets its result handler and
 * camera in onResume, and releases the camera in onPause. handleResult puts the contents in the
 * "ean" extra with RESULT_OK and closes the screen.
 */
package br.com.mibevel.base.widget;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import br.com.mibevel.utils.ui.MibevelBaseActivity;
import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

public class MibevelBarCodeScanner extends MibevelBaseActivity implements ZBarScannerView.ResultHandler {

    private ZBarScannerView scannerView;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must contain the toolbar and container IDs used below, or findViewById
        // returns null.
        setContentView(2131558779);
        Toolbar toolbar = (Toolbar)findViewById(2131363778);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);
        ViewGroup container = (ViewGroup) findViewById(2131362507);
        // The scanner is created here so that it already exists when onResume and onPause use it.
        scannerView = new ZBarScannerView(this);
        container.addView(scannerView);
    }

    @Override
    public final void onPause() {
        super.onPause();
        scannerView.stopCamera();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The handler is registered before the camera starts, so any decode from this session
        // reaches handleResult.
        scannerView.setResultHandler(this);
        scannerView.startCamera();
    }

    @Override
    public final void handleResult(Result result) {
        // The scanned code goes back to the caller, which reads it as the "ean" extra.
        setResult(RESULT_OK, new Intent().putExtra("ean", result.getContents()));
        // setResult comes before finish so that the caller receives the code.
        finish();
    }
}
