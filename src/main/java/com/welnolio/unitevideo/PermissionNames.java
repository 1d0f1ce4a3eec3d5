/*
 * Holds one permission name string, grouped under the nested JPush class.
 */
package com.welnolio.unitevideo;

public final class PermissionNames {
  public static final class JPush {
    public static final String JPUSH_MESSAGE =
        "com.welnolio.unitevideo.permission.JPUSH_MESSAGE";
  }
}
