/*
 * Declares the RMI contract for describing a connected database. Plain calls return the product
 * and driver names and versions, the URL, the user, and the rules for identifiers and
 * transactions. Each catalog query returns a RemoteResultSet, so its rows are read with the same
 * remote calls as a query's.
 */
package com.intellij.database.remote.jdbc;

import com.intellij.execution.rmi.RemoteCastable;

import java.rmi.RemoteException;
import java.sql.SQLException;

/**
 * Mirrors java.sql.DatabaseMetaData over RMI: the product, the driver and the catalog queries.
 */
public interface RemoteDatabaseMetaData extends RemoteCastable {
  String getDatabaseProductName() throws RemoteException, SQLException;

  String getDatabaseProductVersion() throws RemoteException, SQLException;

  String getDriverName() throws RemoteException, SQLException;

  String getDriverVersion() throws RemoteException, SQLException;

  String getURL() throws RemoteException, SQLException;

  String getUserName() throws RemoteException, SQLException;

  /**
   * The string used to quote identifiers; in JDBC a single space means quoting is not supported.
   */
  String getIdentifierQuoteString() throws RemoteException, SQLException;

  /**
   * These six flags tell how unquoted and then quoted names are stored, so a client can fold a
   * name's case the same way before looking it up.
   */
  boolean storesUpperCaseIdentifiers() throws RemoteException, SQLException;

  boolean storesLowerCaseIdentifiers() throws RemoteException, SQLException;

  boolean supportsMixedCaseIdentifiers() throws RemoteException, SQLException;

  boolean storesUpperCaseQuotedIdentifiers() throws RemoteException, SQLException;

  boolean storesLowerCaseQuotedIdentifiers() throws RemoteException, SQLException;

  boolean supportsMixedCaseQuotedIdentifiers() throws RemoteException, SQLException;

  String getCatalogTerm() throws RemoteException, SQLException;

  boolean supportsSavepoints() throws RemoteException, SQLException;

  boolean supportsTransactions() throws RemoteException, SQLException;

  /**
   * The level is one of the TRANSACTION_ constants of java.sql.Connection.
   */
  boolean supportsTransactionIsolationLevel(int level) throws RemoteException, SQLException;

  /**
   * The type is one of the TYPE_ constants of java.sql.ResultSet, such as TYPE_SCROLL_INSENSITIVE.
   */
  boolean supportsResultSetType(int type) throws RemoteException, SQLException;

  RemoteResultSet getCatalogs() throws RemoteException, SQLException;

  RemoteResultSet getSchemas() throws RemoteException, SQLException;

  /**
   * As in JDBC, a null catalog or schema pattern leaves that part unfiltered, patterns take % and
   * _ wildcards, and a null types array asks for tables of all types.
   */
  RemoteResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws RemoteException, SQLException;

  RemoteResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws RemoteException, SQLException;

  RemoteResultSet getPrimaryKeys(String catalog, String schema, String table) throws RemoteException, SQLException;

  RemoteResultSet getImportedKeys(String catalog, String schema, String table) throws RemoteException, SQLException;

  /**
   * In JDBC, unique true limits the rows to unique indexes, and approximate true lets the driver
   * give cached or estimated statistics.
   */
  RemoteResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws RemoteException, SQLException;

  RemoteResultSet getTypeInfo() throws RemoteException, SQLException;

  RemoteResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws RemoteException, SQLException;

  RemoteResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws RemoteException, SQLException;

  RemoteResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws RemoteException, SQLException;

  RemoteResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws RemoteException, SQLException;

  RemoteResultSet getVersionColumns(String catalog, String schema, String table) throws RemoteException, SQLException;

  RemoteResultSet getTableTypes() throws RemoteException, SQLException;

  /**
   * The types are java.sql.Types codes such as STRUCT or DISTINCT; in JDBC, null means all
   * user-defined types.
   */
  RemoteResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws RemoteException, SQLException;

  RemoteResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws RemoteException, SQLException;
}
