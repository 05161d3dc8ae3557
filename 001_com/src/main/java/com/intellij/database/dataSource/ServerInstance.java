package com.intellij.database.dataSource;

/**
 * A database server that data sources are loaded from.
 */
public interface ServerInstance {
}
