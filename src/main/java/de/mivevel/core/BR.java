/*
 * Fixed int ids, one per name, with _all at 0 and the other names numbered upward from 1 in
 * alphabetical order.
 */
package de.mivevel.core;

public class BR {
  public static final int _all = 0;

  public static final int backImageUrl = 1;

  public static final int coupon = 2;

  public static final int frontImageUrl = 3;

  public static final int handler = 4;

  public static final int mandator = 5;

  public static final int newsItem = 6;

  public static final int points = 7;

  public static final int previewShopEnabled = 8;

  public static final int pushEnabled = 9;

  public static final int server = 10;

  public static final int viewModel = 11;
}
