/*
 * Polls the payment web page: each run injects a script that calls the Android bridge's
 * finishWebView on an error title, then the task schedules itself again on the web view.
 */
package br.com.mibevel.checkout.presentation.digitalsPayment;

/**
 * Injects a script that closes the web view when the page title reports an error.
 */
public final class WebViewErrorCheckTask implements Runnable {

    final DigitalsPaymentActivity activity;

    WebViewErrorCheckTask(DigitalsPaymentActivity activity){
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The title is trimmed and lowercased before the check, so " Erro no pagamento " becomes
        // "erro no pagamento", contains "erro", and finishes the view.
        DigitalsPaymentActivity.getWebViewPayment(activity).evaluateJavascript("function cancelFlow() {  \n" +
                "            var titleElement = document.querySelector('title');\n" +
                "            if (titleElement && titleElement.textContent.trim().toLowerCase().includes('erro')) {\n" +
                "             Android.finishWebView();       \n" +
                "            }\n" +
                "        }\n" +
                "        \n" +
                "       cancelFlow();\n" +
                "         ", null);
        // Reposts after only 5 milliseconds; the task itself has no stop condition.
        DigitalsPaymentActivity.getWebViewPayment(activity).postDelayed(this, 5L);
    }
}
