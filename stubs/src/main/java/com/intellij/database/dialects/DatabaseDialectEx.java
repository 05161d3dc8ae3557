// Stand-in for the database dialects: what a database product supports.
package com.intellij.database.dialects;

import com.intellij.database.Dbms;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.psi.DbElement;
import com.intellij.database.psi.DbTable;
import com.intellij.database.remote.jdbc.helpers.JdbcHelper;
import com.intellij.database.util.DbImplUtilCore.ConcatenationProps;
import com.intellij.database.util.DdlBuilder;
import com.intellij.database.util.SearchPath;
import com.intellij.database.util.Version;
import com.intellij.openapi.util.Pair;

public interface DatabaseDialectEx extends DatabaseDialect {
  @Override
  Dbms getDbms();

  default String getDisplayName() { return getDbms().getDisplayName(); }

  default boolean supportsTableInfo() { return false; }

  /** Facts of the table read from the server, by name; none here. */
  default java.util.Map<String, Object> tryToLoadTableInfo(DbTable table, com.intellij.database.dataSource.DatabaseConnection connection)
    throws Exception {
    return null;
  }

  /** The query reading an object's definition from the server, with how to join its rows; null when there is none. */
  default Pair<String, ConcatenationProps> sqlViewDefinition(DasObject view) { return null; }
  default Pair<String, ConcatenationProps> sqlProcedureDefinition(com.intellij.database.model.DasRoutine routine) { return null; }
  default Pair<String, ConcatenationProps> sqlPackageDefinition(DbElement pkg) { return null; }

  /** The routine's definition as the dialect's own reading gives it; null when it has none, as here. */
  default String tryToLoadProcedureDefinition(com.intellij.database.model.DasRoutine routine,
                                              com.intellij.database.dataSource.DatabaseConnection connection) throws Exception {
    return null;
  }
  default Pair<String, ConcatenationProps> sqlPackageBodyDefinition(DbElement pkg) { return null; }
  default Pair<String, ConcatenationProps> sqlSequenceDefinition(DbTable sequence) { return null; }

  default DdlBuilder sqlCreateView(DdlBuilder builder, DbTable view, String query) {
    return builder.keywords("create", "view").space().qualifiedRef(view).space().keyword("as").space().plain(query);
  }

  default DdlBuilder sqlDropView(DdlBuilder builder, DbTable view, boolean ifExists) {
    return builder.keywords("drop", "view").space().qualifiedRef(view);
  }

  default DdlBuilder sqlDropProcedure(DdlBuilder builder, DasObject routine) {
    return builder.keywords("drop", "procedure").space().qualifiedRef(routine);
  }

  default DdlBuilder sqlDropSequence(DdlBuilder builder, DasObject sequence, boolean ifExists) {
    return builder.keywords("drop", "sequence").space().qualifiedRef(sequence);
  }

  default DdlBuilder qualifiedIdentifier(DdlBuilder builder, String name, DasObject object, DasObject context) {
    return builder.qualifiedRef(object);
  }

  /** The statement that makes the path current; null when the database has none. */
  default String sqlSetSearchPath(SearchPath path) { return null; }

  default JdbcHelper.LikeSupport getLikeSupport(Version version) { return JdbcHelper.LikeSupport.FULL; }

  /** The kind of namespace a search path names (schema, database), or null when the database has none. */
  default ObjectKind getSearchPathObjectKind() {
    return null;
  }

  /** The search path the server reports for the connection; none is read here. */
  default SearchPath tryToLoadSearchPath(com.intellij.database.model.DasDataSource dataSource,
                                         com.intellij.database.dataSource.DatabaseConnection connection) throws Exception {
    return null;
  }

  /** The statement that returns to the connection's own search path; null when the database has none. */
  default String sqlResetSearchPath() { return null; }

  default boolean supportsInsertDefaultIntoAutoVal() { return false; }

  /** INSERT INTO the table (the columns) VALUES (each value as its writer puts it). */
  default DdlBuilder sqlInsertInto(DdlBuilder builder, com.intellij.database.model.DasTable table, java.util.List<String> columns,
                                   java.util.List<? extends com.intellij.util.Consumer<DdlBuilder>> values) {
    builder.keywords("INSERT", "INTO").space().qualifiedRef(table).space().symbol("(");
    for (int i = 0; i < columns.size(); i++) {
      if (i > 0) builder.symbol(",").space();
      builder.identifier(columns.get(i));
    }
    builder.symbol(")").space().keyword("VALUES").space().symbol("(");
    for (int i = 0; i < values.size(); i++) {
      if (i > 0) builder.symbol(",").space();
      values.get(i).consume(builder);
    }
    return builder.symbol(")");
  }
}
