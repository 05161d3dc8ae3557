// Stand-in for the data types subsystem: the kind of values a column type holds.
package com.intellij.database.data.types.domain;

public interface Domain {
}
