/*
 * Turns each getAttributes row into an attribute of a user-defined type in the given schema.
 * Consecutive rows with an equal TYPE_NAME share one UserDefinedType, which Grouping returns as
 * each attribute's group. A type whose rows are split by other types' rows gets one object for
 * each run.
 */
package com.intellij.database.dialects.base.introspector.jdbc.wrappers;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.base.introspector.jdbc.wrappers.DatabaseMetaDataWrapper.Schema;
import com.intellij.database.dialects.base.introspector.jdbc.wrappers.DatabaseMetaDataWrapper.UserDefinedType;
import com.intellij.database.dialects.base.introspector.jdbc.wrappers.DatabaseMetaDataWrapper.UserDefinedTypeAttribute;
import org.jetbrains.annotations.NotNull;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Objects;

/** The attributes of user-defined types from getAttributes; the attributes of one type share its object. */
public class UserDefinedTypeAttributeIt extends MetaDataUtil.ResultSetIt<UserDefinedTypeAttribute> {
  private final Schema mySchema;
  private UserDefinedType myType;

  public UserDefinedTypeAttributeIt(@NotNull ResultSet rs, @NotNull Dbms dbms, @NotNull Schema schema) {
    super(rs);
    mySchema = schema;
  }

  @Override
  protected UserDefinedTypeAttribute value() throws SQLException {
    String typeName = rs.getString("TYPE_NAME");
    // Objects.equals lets rows with no type name share a single object.
    if (myType == null || !Objects.equals(myType.name, typeName)) {
      myType = new UserDefinedType(mySchema);
      myType.name = typeName;
    }
    UserDefinedTypeAttribute attribute = new UserDefinedTypeAttribute(myType);
    attribute.name = rs.getString("ATTR_NAME");
    // readType is not used here because getAttributes names its columns differently. TYPE_NAME
    // names the owning type, while the attribute's own type name and size come from ATTR_TYPE_NAME
    // and ATTR_SIZE.
    attribute.type = rs.getInt("DATA_TYPE");
    attribute.typeName = rs.getString("ATTR_TYPE_NAME");
    attribute.length = rs.getInt("ATTR_SIZE");
    attribute.scale = rs.getInt("DECIMAL_DIGITS");
    // Only attributeNullable counts, so attributeNoNulls, attributeNullableUnknown or an absent
    // column (0) gives false.
    attribute.nullable = rs.getInt("NULLABLE") == DatabaseMetaData.attributeNullable;
    attribute.comment = rs.getString("REMARKS");
    attribute.def = rs.getString("ATTR_DEF");
    attribute.position = rs.getInt("ORDINAL_POSITION");
    return attribute;
  }

  public static class Grouping extends ClosableIt.GroupingIt<UserDefinedType, UserDefinedTypeAttribute> {
    public Grouping(@NotNull ClosableIt<UserDefinedTypeAttribute> items) {
      super(items);
    }

    @Override
    protected UserDefinedType groupOf(UserDefinedTypeAttribute item) {
      return item.userDefinedType;
    }
  }
}
