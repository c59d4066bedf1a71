/*
 * Watches a digital payment page from the Android side by injecting a script into the activity's
 * web view once per second. Each run hooks a matching exit button and a dialog button to the
 * Android bridge. It also scans paragraph and span text for expiry, rejection or approval
 * messages, calling closeWithDelay on expiry and redirectToFinish on the other outcomes. The task
 * reposts itself on the web view after each run, so it keeps going as a self-repeating loop.
 */
package br.com.mibevel.checkout.presentation.digitalsPayment;

/**
 * Injects a script that watches the payment page state and notifies the Android bridge, repeating every second.
 */
public final class WebViewFlowCancelTask implements Runnable {

    /**
     * The activity whose web view receives both the script and the repost; it is read through the
     * static getWebViewPayment on every run, so whatever web view that returns at that moment is
     * used.
     */
    final DigitalsPaymentActivity activity;

    /**
     * Package-private, so only classes in this package can create the task.
     */
    WebViewFlowCancelTask(DigitalsPaymentActivity activity) {
        this.activity = activity;
    }

    /**
     * Evaluates the script and then reposts itself; the null result callback means nothing the
     * script returns reaches Java.
     */
    @Override
    public final void run() {
        // The script's four functions run in order on every pass. cancelFlow and paymentFlow mark
        // each hooked element with a data attribute, flowCancelHooked or flowPaymentHooked, so
        // later runs skip it and no button gets a second click listener. paymentFlow looks only
        // inside the element with id headlessui-dialog-5 and hooks its first .btn. The text checks
        // compare innerHTML exactly, without trimming, so extra whitespace or nested markup
        // prevents a match. They set no flag, so while a matching element stays on the page, its
        // bridge call repeats on every run. Only cancelFlow compares trimmed textContent.
        DigitalsPaymentActivity.getWebViewPayment(activity).evaluateJavascript(
                "\n" +
                "            function cancelFlow() {\n" +
                "             const buttons = document.querySelectorAll('.btn span');\n" +
                "             buttons.forEach(button => {\n" +
                "                if (button.textContent.trim() === 'Si, salir del proceso' && !button.dataset.flowCancelHooked) {\n" +
                "                    button.dataset.flowCancelHooked = 'true';\n" +
                "                    button.addEventListener('click', function() {\n" +
                "                         Android.redirectToFinish();\n" +
                "                    });\n" +
                "                }\n" +
                "            });\n" +
                "            }\n" +
                "            \n" +
                "             function paymentFlow() {\n" +
                "                var testContainer = document.querySelector('#headlessui-dialog-5');\n" +
                "                if(testContainer != null){\n" +
                "                    var button = testContainer.querySelector('.btn');  \n" +
                "                    if(!button.dataset.flowPaymentHooked){\n" +
                "                    button.dataset.flowPaymentHooked = 'true';\n" +
                "                    button.addEventListener('click', function(evt){\n" +
                "                        Android.redirectToFinish();\n" +
                "                    }, false);\n" +
                "                    }\n" +
                "                }\n" +
                "            }\n" +
                "            \n" +
                "            function closeWebviewOnExpire(){\n" +
                "    \n" +
                "                    var verifyTexts = document.getElementsByTagName('p');\n" +
                "    \n" +
                "                    var qty = verifyTexts.length;\n" +
                "    \n" +
                "                    for (let index = 0; index < verifyTexts.length; index++) {\n" +
                "                    const element = verifyTexts[index];\n" +
                "    \n" +
                "                    if(element.innerHTML == \"O tempo dispon\u00edvel para concluir o pagamento expirou\"){\n" +
                "                       Android.closeWithDelay();\n" +
                "                    }\n" +
                "    \n" +
                "                    if(element.innerHTML == \"O pagamento foi rejeitado\"){\n" +
                "                       Android.redirectToFinish();\n" +
                "                    }\n" +
                "                    \n" +
                "                    if(element.innerHTML == \"Transacci\u00f3n Aprobada\"){\n" +
                "                        Android.redirectToFinish();\n" +
                "                    }\n" +
                "                    if(element.innerHTML == \"Transa\u00e7\u00e3o Aprovada\"){\n" +
                "                        Android.redirectToFinish();\n" +
                "                    }\n" +
                " \n" +
                "                }\n" +
                "            }\n" +
                "            \n" +
                "            function closeWebviewOnExpireSpan(){\n" +
                "          \n" +
                "                var verifyTexts = document.getElementsByTagName('span');\n" +
                "\n" +
                "                var qty = verifyTexts.length;\n" +
                "\n" +
                "                for (let index = 0; index < verifyTexts.length; index++) {\n" +
                "                const element = verifyTexts[index];\n" +
                "\n" +
                "                if(element.innerHTML == \"O tempo dispon\u00edvel para concluir o pagamento expirou\"){\n" +
                "                    Android.closeWithDelay();\n" +
                "                }\n" +
                "                \n" +
                "               if(element.innerHTML == \"El proceso de pago ha expirado\"){\n" +
                "                    Android.closeWithDelay();\n" +
                "                }\n" +
                "\n" +
                "                if(element.innerHTML == \"Transa\u00e7\u00e3o recusada\"){\n" +
                "                    Android.redirectToFinish();\n" +
                "                }\n" +
                "\n" +
                "                if(element.innerHTML == \"Transacci\u00f3n Rechazada\"){\n" +
                "                    Android.redirectToFinish();\n" +
                "                }\n" +
                "\n" +
                "                if(element.innerHTML == \"O pagamento foi rejeitado\"){\n" +
                "                     Android.redirectToFinish();\n" +
                "                }\n" +
                "\n" +
                "                if(element.innerHTML == \"El proceso de pago ha sido rechazado\"){\n" +
                "                    Android.redirectToFinish();\n" +
                "                }\n" +
                "             \n" +
                "                if(element.innerHTML == \"Transacci\u00f3n Aprobada\"){\n" +
                "                    Android.redirectToFinish();     \n" +
                "                }\n" +
                "                \n" +
                "                if(element.innerHTML == \"Transa\u00e7\u00e3o Aprovada\"){\n" +
                "                   Android.redirectToFinish();       \n" +
                "                }\n" +
                "                        \n" +
                "            }\n" +
                "        }\n" +
                "            cancelFlow();\n" +
                "            paymentFlow();\n" +
                "            closeWebviewOnExpire();\n" +
                "            closeWebviewOnExpireSpan();  \n" +
                "            ",
                null
        );
        // evaluateJavascript returns before the script finishes, so this one-second timer starts
        // at once rather than after the page work ends. For example, a span reading a rejection
        // message that stays visible triggers redirectToFinish again about every 1000
        // milliseconds.
        DigitalsPaymentActivity.getWebViewPayment(activity).postDelayed(this, 1000);
    }
}
