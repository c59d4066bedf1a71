package cart.service;

import br.com.mibevel.provider.model.Freight;
import br.com.mibevel.provider.model.MibevelError;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * Receives the freight options of a freight simulation.
 */
public interface FreightListener {

    void onFreightLoaded(@NotNull List<Freight> freights);

    void returnError(@NotNull MibevelError error);
}
