/*
 * Computes default introspection and resolve scopes for a data source that has neither configured.
 * The constructor copies both scopes from the LocalDataSource. setupIntrospectionScopeByDefault
 * then replaces them, but only when both start empty, with (database, schema) pairs chosen per
 * DBMS, using "*" in place of a name. Oracle asks the live connection for its current schema and
 * user, while other DBMSs use the JDBC catalog plus fixed schema names. Callers read the results
 * back through the package-private getters, and the setters let them replace either scope.
 */
package com.intellij.database.dataSource;

import com.intellij.database.Dbms;
import com.intellij.database.introspection.IntrospectionScope;
import com.intellij.database.introspection.IntrospectionScopes;
import com.intellij.openapi.util.Couple;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.OrderedSet;

import java.sql.SQLException;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.dekaf.core.BaseSession;
import org.jetbrains.dekaf.core.DBSession;
import org.jetbrains.dekaf.core.Layouts;
import org.jetbrains.dekaf.jdbc.JdbcIntermediateSession;
import org.jetbrains.dekaf.jdbc.OracleExceptionRecognizer;
import org.jetbrains.dekaf.sql.SqlQuery;

public class DefaultsInstaller {
  private final LocalDataSource myDataSource;
  private IntrospectionScope myIntrospectionScope;
  /**
   * Seeded from the data source's resolve scope, then replaced by the resolve pairs when defaults
   * are installed.
   */
  private IntrospectionScope myDefaultSchemas;

  DefaultsInstaller(@NotNull LocalDataSource ds) {
    myDataSource = ds;
    myDefaultSchemas = ds.myResolveScope;
    myIntrospectionScope = ds.getIntrospectionScope();
  }

  @SuppressWarnings("SqlDialectInspection")
  private static String[] getOracleCurrentUserAndSchema(@NotNull DatabaseConnection connection) {
    // The query yields a single row mapped to a two-element String array: current schema first,
    // then the login user.
    final SqlQuery<String[]> currentUserAndSchema = new SqlQuery<>("select sys_context('userenv','current_schema'), user from dual",
      Layouts.rowOf(Layouts.arrayOf(2, String.class)));
    final JdbcIntermediateSession intermediateSession =
      new JdbcIntermediateSession(null, OracleExceptionRecognizer.INSTANCE, connection.getJdbcConnection(), false) {};
    try {
      DBSession session = new BaseSession(intermediateSession) {};
      return session.query(currentUserAndSchema).run();
    }
    finally {
      // Closed in finally so the intermediate session is released even when the query throws.
      intermediateSession.close();
    }
  }

  @NotNull
  public DefaultsInstaller saveSchemas() {
    return this;
  }

  @NotNull
  public DefaultsInstaller setupIntrospectionScopeByDefault(@NotNull DatabaseConnection connection, @Nullable String userName) throws SQLException {
    // Defaults are installed only when both scopes are empty; if either one is already set, both
    // are left as they are.
    if (myIntrospectionScope.asList().isEmpty() && myDefaultSchemas.asList().isEmpty()) {
      if (myDataSource.getDbms() == Dbms.ORACLE) {
        // Each Oracle name is paired with "*" as its database, so schema HR and user SCOTT become
        // (*,HR) and (*,SCOTT).
        List<Couple<String>> userAndSchema = prefixWithAsterisks(getOracleCurrentUserAndSchema(connection));
        // Introspection also covers PUBLIC, SYS and SYSTEM, while resolution adds only PUBLIC.
        myIntrospectionScope = IntrospectionScopes.scopeOf(ContainerUtil.concat(userAndSchema, prefixWithAsterisks("PUBLIC", "SYS", "SYSTEM")));
        myDefaultSchemas = IntrospectionScopes.scopeOf(ContainerUtil.concat(userAndSchema, prefixWithAsterisks("PUBLIC")));
      }
      else {
        // getCatalog may return null; both helper methods pass it through StringUtil.notNullize.
        String currentDatabase = connection.getJdbcConnection().getCatalog();
        Set<Couple<String>> toIntrospect = getDefaultSchemasToIntrospect(currentDatabase, userName);
        Set<Couple<String>> toResolve = getDefaultSchemasToResolve(currentDatabase, userName);
        // Every resolve pair is added to the introspect set, so whatever is used for resolution is
        // also introspected, and the OrderedSet ignores pairs it already holds. For example,
        // Postgres with catalog mydb and user bob gives introspect (mydb,public),
        // (mydb,pg_catalog), (mydb,bob) and resolve (mydb,public), (mydb,bob), which adds nothing
        // new.
        for (Couple<String> c : toResolve) {
          if(toResolve.contains(c)) {
            toIntrospect.add(c);
          }
        }
        myIntrospectionScope = IntrospectionScopes.scopeOf(toIntrospect);
        myDefaultSchemas = IntrospectionScopes.scopeOf(toResolve);
      }
    }
    return this;
  }

  @NotNull
  private static List<Couple<String>> prefixWithAsterisks(@NotNull String... schemaNames) {
    return ContainerUtil.map(schemaNames, schemaName -> Couple.of("*", schemaName));
  }

  @NotNull
  private Set<Couple<String>> getDefaultSchemasToIntrospect(@Nullable String currentDb, @Nullable String userId) {
    Dbms dbms = myDataSource.getDbms();
    Set<Couple<String>> result = new OrderedSet<>();
    String currentDatabase = StringUtil.notNullize(currentDb);
    if (dbms.isDb2()) {
      result.add(Couple.of(currentDatabase, userId));
    }
    else if (dbms.isDerby()) {
      result.add(Couple.of(currentDatabase, userId));
      result.add(Couple.of(currentDatabase, "APP"));
    }
    else if (dbms.isTransactSql()) {
      result.add(Couple.of(currentDatabase, "*"));
      result.add(Couple.of("*", "dbo"));
    }
    else if (dbms.isMysql()) {
      // MySQL's catalog goes in the schema slot, with "*" as the database.
      result.add(Couple.of("*", currentDatabase));
    }
    else if (dbms.isPostgres()) {
      result.add(Couple.of(currentDatabase, "public"));
      result.add(Couple.of(currentDatabase, "pg_catalog"));
      result.add(Couple.of(currentDatabase, userId));
    }
    else if (dbms.isHsqldb() || dbms.isH2()) {
      result.add(Couple.of(currentDatabase, "public"));
    }
    return result;
  }

  @NotNull
  private Set<Couple<String>> getDefaultSchemasToResolve(@Nullable String currentDb, @Nullable String userId) {
    Dbms dbms = myDataSource.getDbms();
    Set<Couple<String>> result = new OrderedSet<>();
    String currentDatabase = StringUtil.notNullize(currentDb);
    if (dbms.isDb2()) {
      result.add(Couple.of(currentDatabase, userId));
    }
    else if (dbms.isDerby()) {
      result.add(Couple.of(currentDatabase, userId));
      result.add(Couple.of(currentDatabase, "APP"));
    }
    else if (dbms.isTransactSql()) {
      result.add(Couple.of(currentDatabase, "*"));
    }
    else if (dbms.isMysql()) {
      result.add(Couple.of("*", currentDatabase));
    }
    else if (dbms.isPostgres()) {
      result.add(Couple.of(currentDatabase, "public"));
      result.add(Couple.of(currentDatabase, userId));
    }
    else if (dbms.isHsqldb() || dbms.isH2()) {
      result.add(Couple.of(currentDatabase, "public"));
    }
    return result;
  }

  @NotNull
  IntrospectionScope getIntrospectionScope() {
    return myIntrospectionScope;
  }

  /**
   * Replaces the scope outright, with no check for emptiness, unlike
   * setupIntrospectionScopeByDefault.
   */
  void setIntrospectionScope(@NotNull IntrospectionScope introspectionScope) {
    myIntrospectionScope = introspectionScope;
  }

  @NotNull
  IntrospectionScope getDefaultSchemas() {
    return myDefaultSchemas;
  }

  void setDefaultSchemas(@NotNull IntrospectionScope defaultSchemas) {
    myDefaultSchemas = defaultSchemas;
  }
}
