/*
 * Exposes a driver's DatabaseMetaData to the client over RMI. Scalar answers go through call, so
 * driver exceptions pass through rethrowException; these include product and driver names,
 * identifier case rules and feature flags. Methods that return a ResultSet use rs instead. rs
 * wraps the driver's result set in a RemoteResultSetImpl that shares this object's helper and
 * hands the wrapper to export.
 */
package com.intellij.database.remote.jdbc.impl;

import com.intellij.database.remote.jdbc.RemoteDatabaseMetaData;
import com.intellij.database.remote.jdbc.RemoteResultSet;
import com.intellij.database.remote.jdbc.helpers.JdbcHelper;

import java.rmi.RemoteException;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.jetbrains.annotations.NotNull;

/**
 * RMI-side wrapper of DatabaseMetaData; result sets are exported with the same helper.
 */
public class RemoteDatabaseMetaDataImpl extends JdbcRemoteObjectWithHelper<DatabaseMetaData> implements RemoteDatabaseMetaData {
  protected RemoteDatabaseMetaDataImpl(@NotNull DatabaseMetaData delegate, @NotNull JdbcHelper helper) {
    super(delegate, helper);
  }

  public static RemoteDatabaseMetaDataImpl wrap(DatabaseMetaData delegate, JdbcHelper helper) {
    return delegate == null ? null : new RemoteDatabaseMetaDataImpl(delegate, helper);
  }

  @Override
  public String getCastToClassName() {
    return DatabaseMetaData.class.getName();
  }

  /**
   * Runs the driver call inside call, so a failure while fetching the result set and a failure
   * while wrapping it are rethrown the same way. Because the wrapper gets myHelper, metadata rows
   * and query rows go through the same cell conversion.
   */
  private RemoteResultSet rs(Call<DatabaseMetaData, ResultSet> call) throws RemoteException, SQLException {
    return call(d -> export((RemoteResultSet)RemoteResultSetImpl.wrap(call.call(d), myHelper)));
  }

  @Override
  public String getDatabaseProductName() throws RemoteException, SQLException {
    // Scalar answers like this one are forwarded unchanged; the helper plays no part in them.
    return call(DatabaseMetaData::getDatabaseProductName);
  }

  @Override
  public String getDatabaseProductVersion() throws RemoteException, SQLException {
    return call(DatabaseMetaData::getDatabaseProductVersion);
  }

  @Override
  public String getDriverName() throws RemoteException, SQLException {
    return call(DatabaseMetaData::getDriverName);
  }

  @Override
  public String getDriverVersion() throws RemoteException, SQLException {
    return call(DatabaseMetaData::getDriverVersion);
  }

  @Override
  public String getURL() throws RemoteException, SQLException {
    return call(DatabaseMetaData::getURL);
  }

  @Override
  public String getUserName() throws RemoteException, SQLException {
    return call(DatabaseMetaData::getUserName);
  }

  @Override
  public String getIdentifierQuoteString() throws RemoteException, SQLException {
    // Per JDBC, the driver returns a single space when it does not support quoting identifiers.
    return call(DatabaseMetaData::getIdentifierQuoteString);
  }

  @Override
  public boolean storesUpperCaseIdentifiers() throws RemoteException, SQLException {
    // This flag and the five after it report how the database stores unquoted and quoted
    // identifiers, exactly as the driver reports them.
    return call(DatabaseMetaData::storesUpperCaseIdentifiers);
  }

  @Override
  public boolean storesLowerCaseIdentifiers() throws RemoteException, SQLException {
    return call(DatabaseMetaData::storesLowerCaseIdentifiers);
  }

  @Override
  public boolean supportsMixedCaseIdentifiers() throws RemoteException, SQLException {
    return call(DatabaseMetaData::supportsMixedCaseIdentifiers);
  }

  @Override
  public boolean storesUpperCaseQuotedIdentifiers() throws RemoteException, SQLException {
    return call(DatabaseMetaData::storesUpperCaseQuotedIdentifiers);
  }

  @Override
  public boolean storesLowerCaseQuotedIdentifiers() throws RemoteException, SQLException {
    return call(DatabaseMetaData::storesLowerCaseQuotedIdentifiers);
  }

  @Override
  public boolean supportsMixedCaseQuotedIdentifiers() throws RemoteException, SQLException {
    return call(DatabaseMetaData::supportsMixedCaseQuotedIdentifiers);
  }

  @Override
  public String getCatalogTerm() throws RemoteException, SQLException {
    return call(DatabaseMetaData::getCatalogTerm);
  }

  @Override
  public boolean supportsSavepoints() throws RemoteException, SQLException {
    return call(DatabaseMetaData::supportsSavepoints);
  }

  @Override
  public boolean supportsTransactions() throws RemoteException, SQLException {
    return call(DatabaseMetaData::supportsTransactions);
  }

  @Override
  public boolean supportsTransactionIsolationLevel(int level) throws RemoteException, SQLException {
    // level is one of the Connection.TRANSACTION_* constants and is passed unchanged.
    return call(m -> m.supportsTransactionIsolationLevel(level));
  }

  @Override
  public boolean supportsResultSetType(int type) throws RemoteException, SQLException {
    // type is one of the ResultSet.TYPE_* constants and is passed unchanged.
    return call(m -> m.supportsResultSetType(type));
  }

  @Override
  public RemoteResultSet getCatalogs() throws RemoteException, SQLException {
    return rs(DatabaseMetaData::getCatalogs);
  }

  @Override
  public RemoteResultSet getSchemas() throws RemoteException, SQLException {
    return rs(DatabaseMetaData::getSchemas);
  }

  @Override
  public RemoteResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws RemoteException, SQLException {
    // Arguments reach the driver unchanged, so JDBC's rules hold. A null catalog or schema pattern
    // does not narrow the search, patterns use % and _, and null types means all table types.
    return rs(d -> d.getTables(catalog, schemaPattern, tableNamePattern, types));
  }

  @Override
  public RemoteResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws RemoteException, SQLException {
    // columnNamePattern follows the same pattern rules, and each row describes one column of a
    // matching table.
    return rs(d -> d.getColumns(catalog, schemaPattern, tableNamePattern, columnNamePattern));
  }

  @Override
  public RemoteResultSet getPrimaryKeys(String catalog, String schema, String table) throws RemoteException, SQLException {
    // Here catalog, schema and table are names, not patterns, as JDBC defines them for this call.
    return rs(d -> d.getPrimaryKeys(catalog, schema, table));
  }

  @Override
  public RemoteResultSet getImportedKeys(String catalog, String schema, String table) throws RemoteException, SQLException {
    // Lists the primary-key columns that the foreign keys of table refer to.
    return rs(d -> d.getImportedKeys(catalog, schema, table));
  }

  @Override
  public RemoteResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws RemoteException, SQLException {
    // When unique is true, only unique indexes are listed; when approximate is true, the driver
    // may return values that are out of date.
    return rs(d -> d.getIndexInfo(catalog, schema, table, unique, approximate));
  }

  @Override
  public RemoteResultSet getTypeInfo() throws RemoteException, SQLException {
    // Returns one row for each SQL type the database supports, as the driver describes it.
    return rs(DatabaseMetaData::getTypeInfo);
  }

  @Override
  public RemoteResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws RemoteException, SQLException {
    return rs(d -> d.getProcedures(catalog, schemaPattern, procedureNamePattern));
  }

  @Override
  public RemoteResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws RemoteException, SQLException {
    return rs(d -> d.getProcedureColumns(catalog, schemaPattern, procedureNamePattern, columnNamePattern));
  }

  @Override
  public RemoteResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws RemoteException, SQLException {
    return rs(d -> d.getFunctions(catalog, schemaPattern, functionNamePattern));
  }

  @Override
  public RemoteResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws RemoteException, SQLException {
    return rs(d -> d.getFunctionColumns(catalog, schemaPattern, functionNamePattern, columnNamePattern));
  }

  @Override
  public RemoteResultSet getVersionColumns(String catalog, String schema, String table) throws RemoteException, SQLException {
    return rs(d -> d.getVersionColumns(catalog, schema, table));
  }

  @Override
  public RemoteResultSet getTableTypes() throws RemoteException, SQLException {
    return rs(DatabaseMetaData::getTableTypes);
  }

  @Override
  public RemoteResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws RemoteException, SQLException {
    // types holds java.sql.Types codes such as STRUCT or DISTINCT, and null means all user-defined
    // types.
    return rs(d -> d.getUDTs(catalog, schemaPattern, typeNamePattern, types));
  }

  @Override
  public RemoteResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws RemoteException, SQLException {
    return rs(d -> d.getAttributes(catalog, schemaPattern, typeNamePattern, attributeNamePattern));
  }
}
