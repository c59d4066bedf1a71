/*
 * RxJava consumer of the employee code text. It passes each non-blank text that differs from the
 * last one sent to the host, then remembers it in the adapter's pendingText.
 */
package br.com.mibevel.base.adapter;

final class SearchTextConsumer implements io.reactivex.rxjava3.functions.Consumer<Object> {
    final CartAdapter cartEditor;

    @Override
    public final void accept(Object o) {
        CharSequence it = (CharSequence) o;
        String text = it.toString();
        // Example: "AB1" followed by "AB1" again is sent once, and "  " is never sent.
        if (!text.trim().isEmpty() && !text.equals(this.cartEditor.pendingText)) {
            this.cartEditor.host.onEmployeeCodeChanged(it.toString());
            this.cartEditor.pendingText = text;
        }
    }

    SearchTextConsumer(CartAdapter adapter) {
        this.cartEditor = adapter;
    }
}
