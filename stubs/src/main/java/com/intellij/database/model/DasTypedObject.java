// Stand-in for the database meta-model: an object with a data type.
package com.intellij.database.model;

public interface DasTypedObject extends DasObject {
  DataType getDataType();
}
