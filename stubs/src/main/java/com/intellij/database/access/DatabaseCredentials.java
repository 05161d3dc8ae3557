// Stand-in for the database tools' credential store: where passwords of data sources are kept.
package com.intellij.database.access;

public interface DatabaseCredentials {
}
