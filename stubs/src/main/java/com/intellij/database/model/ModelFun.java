// Stand-in for the database meta-model: helpers over model elements.
package com.intellij.database.model;

import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicNamedElement;
import com.intellij.database.model.mssql.MsDefaultConstraint;
import com.intellij.database.model.mssql.MsStoredColumn;

public final class ModelFun {
  private ModelFun() {
  }

  /** The default constraint of the column among its table's children, or null. */
  public static MsDefaultConstraint getDefaultConstraint(MsStoredColumn column) {
    if (column.getLikeTable() == null) return null;
    for (BasicElement e : column.getLikeTable().getChildren()) {
      if (e instanceof MsDefaultConstraint && ((MsDefaultConstraint)e).getColumn() == column) return (MsDefaultConstraint)e;
    }
    return null;
  }

  /** The element's name, or null for a name the model made up when such names are not to be used. */
  public static String name(BasicElement element, boolean considerSurrogate) {
    boolean surrogate = element instanceof BasicNamedElement && ((BasicNamedElement)element).isNameSurrogate();
    return surrogate && !considerSurrogate ? null : element.getName();
  }
}
