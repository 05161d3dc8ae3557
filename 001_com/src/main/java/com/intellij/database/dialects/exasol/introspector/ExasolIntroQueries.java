/*
 * Defines the SQL queries used to read an Exasol database's metadata, along with the row classes
 * their results fill. Two queries carry inline SQL that returns a single value. The rest are named
 * scripts looked up through myScriptum, each paired with a layout. That layout turns the result
 * into one struct, a list of structs, or a list of strings. Callers reach every query through the
 * shared QUERIES instance.
 */
package com.intellij.database.dialects.exasol.introspector;

import java.sql.Timestamp;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.dekaf.core.Layouts;
import org.jetbrains.dekaf.sql.Scriptum;
import org.jetbrains.dekaf.sql.SqlQuery;

@SuppressWarnings({"unused", "WeakerAccess"})
public final class ExasolIntroQueries {
  // Queries are built once when this instance is created, then reused by every caller through this
  // static field.
  static ExasolIntroQueries QUERIES = new ExasolIntroQueries();

  // Must stay above the query fields because instance initializers run in textual order. If moved
  // below them, it would still be null when query(...) runs.
  @NotNull
  private final Scriptum myScriptum = Scriptum.of(ExasolIntroQueries.class);

  // Inline SQL with a single-row, single-column layout, so the result is one Timestamp rather than
  // a list.
  final SqlQuery<java.sql.Timestamp> askForTimeNow = new SqlQuery<>(
    "select sysdate",
    Layouts.rowOf(Layouts.oneOf(java.sql.Timestamp.class))
  );

  final SqlQuery<String> askOpenedSchema = new SqlQuery<>(
    "select current_schema",
    Layouts.rowOf(Layouts.oneOf(String.class))
  );

  // The name is a key into the scripts loaded by myScriptum, and the struct layout maps each
  // result row into a SchemaInfo.
  final SqlQuery<List<SchemaInfo>> retrieveAllSchemas = myScriptum.query(
    "RetrieveAllSchemas",
    Layouts.listOf(Layouts.structOf(SchemaInfo.class))
  );

  // Uses rowOf rather than listOf, so a single row is expected and mapped into one VSchemaExtInfo.
  final SqlQuery<VSchemaExtInfo> retrieveVSchemaExtInfo = myScriptum.query(
    "RetrieveVSchemaExtProperties",
    Layouts.rowOf(Layouts.structOf(VSchemaExtInfo.class))
  );

  final SqlQuery<List<VSchemaProperty>> retrieveVSchemaProps = myScriptum.query(
    "RetrieveVSchemaProperties",
    Layouts.listOf(Layouts.structOf(VSchemaProperty.class))
  );

  final SqlQuery<List<ObjectInfo>> retrieveAllObjects = myScriptum.query(
    "RetrieveAllObjects",
    Layouts.listOf(Layouts.structOf(ObjectInfo.class))
  );

  final SqlQuery<List<ObjectInfo>> retrieveAllSysObjects = myScriptum.query(
    "RetrieveAllSysObjects",
    Layouts.listOf(Layouts.structOf(ObjectInfo.class))
  );

  final SqlQuery<List<ColumnInfo>> retrieveColumns = myScriptum.query(
    "RetrieveColumns",
    Layouts.listOf(Layouts.structOf(ColumnInfo.class))
  );

  final SqlQuery<List<ConstraintColumnInfo>> retrieveConstraints = myScriptum.query(
    "RetrieveConstraints",
    Layouts.listOf(Layouts.structOf(ConstraintColumnInfo.class))
  );

  final SqlQuery<List<ViewInfo>> retrieveViews = myScriptum.query(
    "RetrieveViews",
    Layouts.listOf(Layouts.structOf(ViewInfo.class))
  );

  final SqlQuery<List<FunctionInfo>> retrieveFunctions = myScriptum.query(
    "RetrieveFunctions",
    Layouts.listOf(Layouts.structOf(FunctionInfo.class))
  );

  final SqlQuery<List<ScriptInfo>> retrieveScripts = myScriptum.query(
    "RetrieveScripts",
    Layouts.listOf(Layouts.structOf(ScriptInfo.class))
  );

  final SqlQuery<List<UserInfo>> retrieveUsers = myScriptum.query(
    "RetrieveUsers",
    Layouts.listOf(Layouts.structOf(UserInfo.class))
  );

  final SqlQuery<List<RoleInfo>> retrieveRoles = myScriptum.query(
    "RetrieveRoles",
    Layouts.listOf(Layouts.structOf(RoleInfo.class))
  );

  final SqlQuery<List<ConnectionInfo>> retrieveConnections = myScriptum.query(
    "RetrieveConnections",
    Layouts.listOf(Layouts.structOf(ConnectionInfo.class))
  );

  // Each row carries a single column, so the result is a flat list of strings rather than structs.
  final SqlQuery<List<String>> retrievePrivileges = myScriptum.query(
    "RetrievePrivileges",
    Layouts.listOf(Layouts.oneOf(String.class))
  );

  // Row holder for RetrieveAllSchemas. Its fields are set by the struct layout, not by a
  // constructor.
  static final class SchemaInfo {
    Long id;
    String name;
    String owner;
    Boolean is_virtual;
    String comment;
  }

  static final class VSchemaExtInfo {
    String adapter_script;
    Timestamp last_refreshed;
    String last_refreshed_by;
  }

  static final class VSchemaProperty {
    String prop_name;
    String prop_value;
  }

  // Shared by RetrieveAllObjects and RetrieveAllSysObjects, so both scripts must return columns of
  // the same shape.
  static final class ObjectInfo {
    String name;
    Long id;
    String comment;
    String type;
  }

  // Each row carries table_name, so one result list can hold columns from many tables at once.
  static final class ColumnInfo {
    String table_name;
    Boolean is_table;
    String name;
    String type;
    Short pos;
    Boolean is_nullable;
    Boolean is_dist_key;
    String def;
    Long ident;
    String comment;
  }

  // Each row pairs a constraint name with one column_name and its pos, so a constraint over
  // several columns spans several rows.
  static final class ConstraintColumnInfo {
    String table_name;
    Boolean is_pk;
    String name;
    String column_name;
    Short pos;
    String ref_schema;
    String ref_table;
    String ref_column;
  }

  static final class ViewInfo {
    String name;
    String text;
  }

  static final class FunctionInfo {
    String name;
    String text;
  }

  static final class ScriptInfo {
    String name;
    String type;
    String lang;
    String input_type;
    String result_type;
    String text;
  }

  static final class UserInfo {
    String name;
    String comment;
    Boolean is_system;
  }

  static final class RoleInfo {
    String name;
    String comment;
    Boolean is_system;
  }

  static final class ConnectionInfo {
    String name;
    String comment;
    String connection_string;
    String user_name;
  }
}
