package com.galrodex.xspace;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
  /**
   * Custom permission name generated from the manifest, used for JPush messages.
   */
  public final static class permission {
    public static final java.lang.String JPUSH_MESSAGE = "com.galrodex.xspace.permission.JPUSH_MESSAGE";
  }
}
