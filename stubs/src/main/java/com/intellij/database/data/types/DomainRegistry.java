// Stand-in for the data types subsystem: domains by column type.
package com.intellij.database.data.types;

import com.intellij.database.data.types.domain.Domain;
import com.intellij.database.datagrid.mutating.ColumnDescriptor;

public interface DomainRegistry {
  Domain getDomain(ColumnDescriptor column);
}
