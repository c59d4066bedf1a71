/*
 * View contract for the pickup point list: it receives the points to display, on top of the
 * inherited loading calls.
 */
package br.com.mibevel.checkout.pickuppoint.presentation.select;

import pickuppoint.PickUpPoint;

import app.ui.activity.LoadingView;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface PickupPointSelectView extends LoadingView {

    void showPickupPoints(@NotNull List<PickUpPoint> pickups);

}
