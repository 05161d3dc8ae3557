// Stand-in for the database meta-model: a table column.
package com.intellij.database.model;

public interface DasColumn extends DasTypedObject {
}
