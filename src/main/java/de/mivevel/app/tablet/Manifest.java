/*
 * Holds the custom message permission name, prefixed with the application id.
 */
package de.mivevel.app.tablet;

public final class Manifest {
  public static final class permission {
    /**
     * permission name for GCM
     */
    public static final String C2D_MESSAGE = "de.mivevel.tablet.app.permission.C2D_MESSAGE";
  }
}
