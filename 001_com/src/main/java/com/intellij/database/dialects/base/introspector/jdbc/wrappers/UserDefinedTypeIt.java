/*
 * Turns each getUDTs row into a separate UserDefinedType of the given schema, holding its name and
 * comment. Unlike UserDefinedTypeAttributeIt, which shares one object for each run of rows, this
 * creates one object per row.
 */
package com.intellij.database.dialects.base.introspector.jdbc.wrappers;

import com.intellij.database.dialects.base.introspector.jdbc.wrappers.DatabaseMetaDataWrapper.Schema;
import com.intellij.database.dialects.base.introspector.jdbc.wrappers.DatabaseMetaDataWrapper.UserDefinedType;
import org.jetbrains.annotations.NotNull;

import java.sql.ResultSet;
import java.sql.SQLException;

/** The user-defined types of getUDTs. */
public class UserDefinedTypeIt extends MetaDataUtil.ResultSetIt<UserDefinedType> {
  private final Schema mySchema;

  public UserDefinedTypeIt(@NotNull ResultSet rs, @NotNull Schema schema) {
    super(rs);
    mySchema = schema;
  }

  @Override
  protected UserDefinedType value() throws SQLException {
    UserDefinedType type = new UserDefinedType(mySchema);
    // A column the driver leaves out reads as null through the wrapper rather than throwing.
    type.name = rs.getString("TYPE_NAME");
    type.comment = rs.getString("REMARKS");
    return type;
  }
}
