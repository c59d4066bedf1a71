package br.com.mibevel.checkout.pickuppoint.presentation.select.detail;

import pickuppoint.BusinessHour;

import app.util.comparison.ComparisonUtils;

import java.util.Comparator;

public final class FreightGroupComparator<T> implements Comparator {
  // Shifts the day index so that day 1 sorts first and day 0 last.
  @Override
  public final int compare(Object first, Object second) {
    // Example: (1 + 6) % 7 = 0 and (0 + 6) % 7 = 6. Arguments that are not BusinessHour throw
    // ClassCastException.
    return ComparisonUtils.compare((((BusinessHour)first).getDay() + 6) % 7, (((BusinessHour)second).getDay() + 6) % 7);
  }
}
