// Stand-in for the database meta-model: a trigger of a table.
package com.intellij.database.model;

public interface DasTrigger extends DasObject {
}
