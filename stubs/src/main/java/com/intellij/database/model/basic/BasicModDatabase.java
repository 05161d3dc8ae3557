// Stand-in for the database meta-model: a modifiable database, holding its schemas.
package com.intellij.database.model.basic;

import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.families.ModNamingFamily;

public interface BasicModDatabase extends BasicDatabase, BasicModNamedElement, BasicModIdentifiedElement {
  @Override
  default ObjectKind getKind() {
    return ObjectKind.DATABASE;
  }

  ModNamingFamily<? extends BasicModSchema> getSchemas();
}
