/*
 * Clear-button handler for the employee code. It sends the host an Employee carrying only the cart
 * id, then empties both the remembered code and the input field.
 */
package br.com.mibevel.base.adapter;

import android.view.View;

import br.com.mibevel.provider.model.Employee;

final class ClearCartClickListener implements View.OnClickListener {
    final CartAdapter.SummaryViewHolder holder;
    final CartAdapter cartEditor;

    ClearCartClickListener(CartAdapter adapter, CartAdapter.SummaryViewHolder holder) {
        this.cartEditor = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View it) {
        Employee employee = new Employee();
        employee.setCartId(this.cartEditor.cart.getId());
        this.cartEditor.host.updateEmployee(employee);
        // SearchTextConsumer skips text equal to pendingText, so resetting it lets the same code
        // be reported again after it is retyped.
        this.cartEditor.pendingText = "";
        this.holder.employeeCodeInput.setText("");
    }
}
