package br.com.mibevel.base

import android.view.View

/** The name the home's header gives [OpenSellerStoreClickListener] (the white-label store's button). */
internal class UnitClick(activity: HomeActivity) : View.OnClickListener by OpenSellerStoreClickListener(activity)
