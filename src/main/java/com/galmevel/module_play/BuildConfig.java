package com.galmevel.module_play;

/**
 * The module's build constants, as the other modules' BuildConfig classes give them.
 */
public final class BuildConfig {
  public static final String FLAVOR = "fast";
}
