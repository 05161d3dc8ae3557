// Stand-in for the database meta-model: a schema.
package com.intellij.database.model.basic;

import java.util.Date;

public interface BasicSchema extends BasicNamespace, BasicNamedElement {
  default Date getIntrospectionTimestamp() {
    return null;
  }

  default boolean isCurrent() {
    return false;
  }

  default boolean isOutdated() {
    return false;
  }
}
