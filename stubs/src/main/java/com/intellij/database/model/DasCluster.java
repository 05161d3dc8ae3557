// Stand-in for the database meta-model: a cluster of tables.
package com.intellij.database.model;

public interface DasCluster extends DasObject {
}
