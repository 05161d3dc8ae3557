package com.intellij.database.dialects.base.introspector;

import com.intellij.database.introspection.DBIntrospectionOptions;

/**
 * What introspectors share.
 */
public final class BaseIntrospectionFunctions {
  /** The options an introspector runs with until it is given others. */
  public static final DBIntrospectionOptions DEFAULT_OPTIONS = new DBIntrospectionOptions();

  private BaseIntrospectionFunctions() {
  }
}
