/*
 * Declares what a brand page view can display: a list of Product brands, one BrandWithSections in
 * detail, or an error string.
 */
package br.com.mibevel.brandspage.presentation.brandpage;

import java.util.List;

import br.com.mibevel.brandspage.domain.BrandWithSections;

import br.com.mibevel.provider.model.Product;

import org.jetbrains.annotations.NotNull;

/**
 * View contract of the brand page.
 */
public interface BrandPageView {
  
  void showBrands(@NotNull List<Product> brands);

  void showBrandDetails(@NotNull BrandWithSections brand);

  void showError(@NotNull String error);
}
