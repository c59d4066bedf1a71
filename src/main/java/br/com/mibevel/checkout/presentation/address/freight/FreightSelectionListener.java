package br.com.mibevel.checkout.presentation.address.freight;

import br.com.mibevel.provider.model.Freight;
import br.com.mibevel.provider.model.FreightByGroup;

import org.jetbrains.annotations.NotNull;

/**
 * Callbacks for picking a whole freight group or one freight within a group.
 */
public interface FreightSelectionListener {
  void onFreightGroupSelected(@NotNull FreightByGroup group);

  /** A tap on a group's products (the "view all products" link, the withdraw block's action). */
  default void onFreightGroupClick(@NotNull FreightByGroup group) {
    onFreightGroupSelected(group);
  }

  void onFreightSelected(@NotNull Freight item, @NotNull FreightByGroup group);
}
