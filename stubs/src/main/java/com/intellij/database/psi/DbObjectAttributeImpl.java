// Stand-in for the database view: an attribute of an object type as a PSI element.
package com.intellij.database.psi;

import com.intellij.database.model.DasTypedObject;

public class DbObjectAttributeImpl extends DbElementImpl<DasTypedObject, DbElement> {
  public DbObjectAttributeImpl(DbElement parent, DasTypedObject delegate) {
    super(parent, delegate);
  }
}
