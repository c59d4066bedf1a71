package br.com.mibevel.checkout.presentation.digitalsPayment;

/**
 * Injects a script that hooks the page buttons to the Android bridge, repeating every second.
 */
public final class WebViewCloseOnErrorTask implements Runnable {

    final DigitalsPaymentActivity activity;

    WebViewCloseOnErrorTask(DigitalsPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Each run declares the function again, disconnects the previous run's observer and attaches
        // a new MutationObserver to document.body, watching added and removed nodes anywhere in the
        // tree. The hasListener
        // flag on an element stops a button or link from getting a second click handler when later
        // mutations or later runs see it again. Text must match exactly after trimming.
        DigitalsPaymentActivity.getWebViewPayment(activity).evaluateJavascript(
                "\n" +
                "          function closeWebviewOnShowError() {\n" +
                "            if (window.closeWebviewObserver) {\n" +
                "                window.closeWebviewObserver.disconnect();\n" +
                "            }\n" +
                "            const observer = new MutationObserver(function(mutations) {\n" +
                "                mutations.forEach(function(mutation) {\n" +
                "                    var buttonElements = document.getElementsByClassName(\"MuiButton-label\");\n" +
                "                    for (let index = 0; index < buttonElements.length; index++) {\n" +
                "                        const element = buttonElements[index];\n" +
                "                        \n" +
                "                        if (element.textContent.trim() === \"Responder e voltar \u00e0 loja\" && !element.hasListener) {\n" +
                "                            element.addEventListener('click', function() {\n" +
                "                               Android.onClickListener();\n" +
                "                            });\n" +
                "                            element.hasListener = true;\n" +
                "                        }\n" +
                "                    }\n" +
                "                    \n" +
                "                    var linkElements = document.getElementsByTagName(\"a\");\n" +
                "                    for (let index = 0; index < linkElements.length; index++) {\n" +
                "                        const element = linkElements[index];\n" +
                "                        \n" +
                "                        if (element.textContent.trim() === \"Finalizar compra agora\" && !element.hasListener) {\n" +
                "                            element.addEventListener('click', function() {\n" +
                "                                 Android.redirectToFinish();\n" +
                "                            });\n" +
                "                            element.hasListener = true;\n" +
                "                        }\n" +
                "                    }\n" +
                "                });\n" +
                "            });\n" +
                "            \n" +
                "            observer.observe(document.body, { childList: true, subtree: true });\n" +
                "            window.closeWebviewObserver = observer;\n" +
                "        }\n" +
                "        \n" +
                "        closeWebviewOnShowError();\n" +
                "        ",
                null
        );
        // Reposts itself, so the script is injected again every 1000 ms for as long as this task
        // stays queued on the web view.
        DigitalsPaymentActivity.getWebViewPayment(activity).postDelayed(this, 1000);
    }


}
