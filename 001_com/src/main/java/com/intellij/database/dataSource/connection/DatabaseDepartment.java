package com.intellij.database.dataSource.connection;

/**
 * The part of the program a connection is opened for (introspection, refactoring, a console).
 */
public interface DatabaseDepartment {
}
