/*
 * Turns each getTables row into a table of the given schema. The caller has already moved the
 * cursor once and passes the outcome as hasNext. The first advance therefore reports that outcome
 * without moving the cursor, and each later advance moves it.
 */
package com.intellij.database.dialects.base.introspector.jdbc.wrappers;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.base.introspector.jdbc.wrappers.DatabaseMetaDataWrapper.Schema;
import com.intellij.database.dialects.base.introspector.jdbc.wrappers.DatabaseMetaDataWrapper.Table;
import org.jetbrains.annotations.NotNull;

import java.sql.SQLException;

/** The tables of getTables; the result set already stands at its first row, which exists when hasNext is true. */
public class TableIt extends MetaDataUtil.ResultSetIt<Table> {
  private final Schema mySchema;
  /**
   * This holds hasNext until the first advance and is null from then on.
   */
  private Boolean myFirst;

  public TableIt(@NotNull MetaDataUtil.ResultSetWrapper rs, @NotNull Dbms dbms, boolean hasNext, @NotNull Schema schema) {
    super(rs);
    mySchema = schema;
    myFirst = hasNext;
  }

  @Override
  protected boolean advance() throws SQLException {
    if (myFirst == null) return super.advance();
    // For example, with hasNext false the first advance returns false, so the iteration ends
    // without reading any row.
    boolean first = myFirst;
    myFirst = null;
    return first;
  }

  @Override
  protected Table value() throws SQLException {
    Table table = new Table(mySchema, rs.getString("TABLE_NAME"));
    table.type = rs.getString("TABLE_TYPE");
    table.comment = rs.getString("REMARKS");
    return table;
  }
}
