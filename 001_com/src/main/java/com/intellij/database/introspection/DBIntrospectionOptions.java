package com.intellij.database.introspection;

import com.intellij.database.util.TreePattern;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The options an introspector runs with.
 */
public class DBIntrospectionOptions {
  /** Whether the source texts of views and routines are loaded. */
  public enum SourceLoading { NO_SOURCES, ALL_SOURCES }

  private final SourceLoading mySources;
  private final TreePattern myScope;

  /** Sources are loaded; with an empty scope the introspector's default scope is read. */
  public DBIntrospectionOptions() {
    this(SourceLoading.ALL_SOURCES, new TreePattern(List.of()));
  }

  public DBIntrospectionOptions(@NotNull SourceLoading sources, @NotNull TreePattern scope) {
    mySources = sources;
    myScope = scope;
  }

  @NotNull
  public SourceLoading getSources() {
    return mySources;
  }

  @NotNull
  public TreePattern getScope() {
    return myScope;
  }
}
