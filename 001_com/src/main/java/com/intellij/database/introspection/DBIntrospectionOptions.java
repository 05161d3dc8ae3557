package com.intellij.database.introspection;

/**
 * The options an introspector runs with.
 */
public class DBIntrospectionOptions {
}
