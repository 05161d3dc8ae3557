// Stand-in for the database meta-model: a database system a data source stands for.
package com.intellij.database.model;

public interface DatabaseSystem extends DasDataSource {
}
