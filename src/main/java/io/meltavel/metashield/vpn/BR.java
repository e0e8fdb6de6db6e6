/*
 * Integer ids naming data-binding properties, with _all as 0 and model as 1.
 */
package io.meltavel.metashield.vpn;

public class BR {
  public static final int _all = 0;

  public static final int model = 1;
}
