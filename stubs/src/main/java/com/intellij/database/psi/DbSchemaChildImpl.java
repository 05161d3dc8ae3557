// Stand-in for the database view: an object in a schema as a PSI element.
package com.intellij.database.psi;

import com.intellij.database.model.DasSchemaChild;

public class DbSchemaChildImpl extends DbElementImpl<DasSchemaChild, DbElement> {
  public DbSchemaChildImpl(DbElement parent, DasSchemaChild delegate) {
    super(parent, delegate);
  }
}
