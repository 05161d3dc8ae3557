// Stand-in for the database meta-model: an object that lives inside a table (column, key, index, trigger...).
package com.intellij.database.model;

public interface DasTableChild extends DasObject {
}
