package com.intellij.database.dialects.base.introspector.jdbc.wrappers;

import com.intellij.database.model.DasObject;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.util.DasUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

public final class MetaDataUtil {
  private MetaDataUtil() {
  }

  /** The names of the object and of its parents below the root, outermost first, joined by dots. */
  public static @NotNull String qName(@NotNull DasObject object) {
    StringBuilder sb = new StringBuilder();
    for (DasObject o : DasUtil.dasParents(object)) {
      if (o.getKind() == ObjectKind.ROOT) break;
      sb.insert(0, sb.length() == 0 ? o.getName() : o.getName() + ".");
    }
    return sb.toString();
  }

  /**
   * A metadata result set read by column label, where a column that the driver leaves out reads as
   * null (drivers differ in which of the JDBC metadata columns they give).
   */
  public static final class ResultSetWrapper {
    private final ResultSet myResultSet;
    private Set<String> myLabels;

    private ResultSetWrapper(@NotNull ResultSet resultSet) {
      myResultSet = resultSet;
    }

    public static @NotNull ResultSetWrapper wrap(@NotNull ResultSet resultSet) {
      return new ResultSetWrapper(resultSet);
    }

    public static void close(@Nullable ResultSetWrapper wrapper) {
      if (wrapper == null) return;
      try {
        wrapper.myResultSet.close();
      }
      catch (SQLException ignored) {
      }
    }

    public boolean next() throws SQLException {
      return myResultSet.next();
    }

    private boolean has(@NotNull String label) throws SQLException {
      if (myLabels == null) {
        myLabels = new HashSet<>();
        for (int i = 1, n = myResultSet.getMetaData().getColumnCount(); i <= n; i++) {
          myLabels.add(myResultSet.getMetaData().getColumnLabel(i).toUpperCase());
        }
      }
      return myLabels.contains(label);
    }

    public @Nullable String getString(@NotNull String label) throws SQLException {
      return has(label) ? myResultSet.getString(label) : null;
    }

    /** The number in the column; 0 when the column is absent or null. */
    public int getInt(@NotNull String label) throws SQLException {
      return has(label) ? myResultSet.getInt(label) : 0;
    }

    public short getShort(@NotNull String label) throws SQLException {
      return (short)getInt(label);
    }

    /** Whether the column holds true (or a non-zero number, or "YES"); false when it is absent. */
    public boolean getBoolean(@NotNull String label) throws SQLException {
      String value = getString(label);
      return value != null && (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes") ||
                               value.matches("-?\\d+") && Integer.parseInt(value) != 0);
    }

    /** The type columns into the element: the JDBC type code, the type name, size, scale and whether null is allowed. */
    public void readType(@NotNull DatabaseMetaDataWrapper.TypedElement element, @NotNull String sizeLabel,
                         @NotNull String scaleLabel, @NotNull String nullableLabel) throws SQLException {
      element.type = getInt("DATA_TYPE");
      element.typeName = getString("TYPE_NAME");
      element.length = getInt(sizeLabel);
      element.scale = getInt(scaleLabel);
      element.nullable = getInt(nullableLabel) == java.sql.DatabaseMetaData.columnNullable;
    }
  }

  /** The rows of a metadata result set, one element each; closing closes the result set. */
  abstract static class ResultSetIt<T> extends ClosableIt<T> {
    protected final ResultSetWrapper rs;

    protected ResultSetIt(@NotNull ResultSet resultSet) {
      this(ResultSetWrapper.wrap(resultSet));
    }

    protected ResultSetIt(@NotNull ResultSetWrapper resultSet) {
      rs = resultSet;
    }

    @Override
    protected boolean advance() throws SQLException {
      return rs.next();
    }

    @Override
    public void close() {
      ResultSetWrapper.close(rs);
    }
  }
}
