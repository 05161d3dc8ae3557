package com.intellij.database.dialects.base.introspector.jdbc.wrappers;

import com.intellij.database.dialects.base.introspector.jdbc.wrappers.DatabaseMetaDataWrapper.Schema;
import com.intellij.database.util.JdbcUtil;
import com.intellij.util.containers.JBIterable;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The databases (JDBC catalogs) and schemas a driver reports. A database for which the driver
 * reports no schema has one schema with an empty name: in JDBC metadata calls that names the objects
 * that are in no schema.
 */
public final class SchemaLoader {
  private SchemaLoader() {
  }

  public static @NotNull ClosableIt<String> catalogs(@NotNull DatabaseMetaDataWrapper meta) throws SQLException {
    return new MetaDataUtil.ResultSetIt<>(meta.getMetaData().getCatalogs()) {
      @Override
      protected String value() throws SQLException {
        return rs.getString("TABLE_CAT");
      }
    };
  }

  /**
   * The schemas of each database, each read with its database made current (the caller restores the
   * current one); with no databases, all the schemas the driver reports, those without a database
   * taken to be in the current one.
   */
  public static @NotNull ClosableIt<Schema> schemas(@NotNull JBIterable<String> databases,
                                                    @Nullable String current,
                                                    @NotNull DatabaseMetaDataWrapper meta) throws SQLException {
    if (databases.isEmpty()) return ofList(schemasOf(null, current, meta));
    Iterator<String> dbIt = databases.iterator();
    return new ClosableIt.LazyAppendableClosableIt<>(null) {
      @Override
      protected @Nullable ClosableIt<Schema> nextIt() {
        if (!dbIt.hasNext()) return null;
        String database = dbIt.next();
        try {
          return ofList(schemasOf(database, database, meta));
        }
        catch (SQLException e) {
          throw new RuntimeException(e);
        }
      }
    };
  }

  private static @NotNull List<Schema> schemasOf(@Nullable String database, @Nullable String defaultDatabase,
                                                 @NotNull DatabaseMetaDataWrapper meta) throws SQLException {
    if (database != null) JdbcUtil.setCatalogSafe(meta.getConnection().getJdbcConnection(), database);
    MetaDataUtil.ResultSetWrapper rs = MetaDataUtil.ResultSetWrapper.wrap(
      database == null ? meta.getMetaData().getSchemas() : meta.getMetaData().getSchemas(database, null));
    List<Schema> schemas = new ArrayList<>();
    try {
      while (rs.next()) {
        String catalog = rs.getString("TABLE_CATALOG");
        schemas.add(new Schema(rs.getString("TABLE_SCHEM"), catalog == null ? defaultDatabase : catalog));
      }
    }
    finally {
      MetaDataUtil.ResultSetWrapper.close(rs);
    }
    if (schemas.isEmpty()) schemas.add(new Schema("", defaultDatabase));
    return schemas;
  }

  private static @NotNull ClosableIt<Schema> ofList(@NotNull List<Schema> schemas) {
    Iterator<Schema> it = schemas.iterator();
    return new ClosableIt<>() {
      @Override
      protected boolean advance() {
        return it.hasNext();
      }

      @Override
      protected Schema value() {
        return it.next();
      }
    };
  }
}
