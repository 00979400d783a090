/*
 * Holds the app's custom permission name as a string constant.
 */
package com.quarivex.morelove;

public final class Manifest {
  public static final class permission {
    public static final String morelove = "getui.permission.GetuiService.com.quarivex.morelove";
  }
}
