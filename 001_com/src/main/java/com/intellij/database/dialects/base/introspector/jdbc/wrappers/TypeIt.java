/*
 * Turns each getTypeInfo row into a Type that holds only the type name; none of the other columns
 * are read, and an absent TYPE_NAME gives null.
 */
package com.intellij.database.dialects.base.introspector.jdbc.wrappers;

import com.intellij.database.dialects.base.introspector.jdbc.wrappers.DatabaseMetaDataWrapper.Type;
import org.jetbrains.annotations.NotNull;

import java.sql.ResultSet;
import java.sql.SQLException;

/** The data types of getTypeInfo. */
public class TypeIt extends MetaDataUtil.ResultSetIt<Type> {
  public TypeIt(@NotNull ResultSet rs) {
    super(rs);
  }

  @Override
  protected Type value() throws SQLException {
    Type type = new Type();
    type.name = rs.getString("TYPE_NAME");
    return type;
  }
}
