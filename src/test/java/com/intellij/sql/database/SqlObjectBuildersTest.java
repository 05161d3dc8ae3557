/*
 * Drives the Cassandra and Sybase object builders with hand-made create-statement trees and
 * records what they write into model objects. model makes a dynamic proxy of a model interface
 * whose setter calls land in a map keyed by property name, so assertions read entries such as
 * table.get("Comment"), while getters answer from that map or from per-test overrides. Statement
 * and its subclasses give a tree a name and an ObjectKind, and option builds "name = value"
 * clauses. The last test checks that the registered SqlLanguageObjectBuilder extension gives each
 * dialect its builder.
 */
package com.intellij.sql.database;

import com.intellij.database.dialects.cassandra.model.CassModKey;
import com.intellij.database.dialects.cassandra.model.CassModTable;
import com.intellij.database.dialects.sybase.model.AseModProcedure;
import com.intellij.database.dialects.sybase.model.AseModTrigger;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicModModel;
import com.intellij.database.scripting.CompositeText;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.dialects.SqlLanguageDialect;
import com.intellij.sql.dialects.cassandra.CassTypes;
import com.intellij.sql.dialects.cassandra.CassandraObjectBuilder;
import com.intellij.sql.dialects.sybase.SybaseObjectBuilder;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.SqlCreateProcedureStatement;
import com.intellij.sql.psi.SqlExpression;
import com.intellij.sql.psi.SqlIdentifier;
import com.intellij.sql.psi.SqlReferenceElementType;
import com.intellij.sql.psi.SqlReferenceExpression;
import com.intellij.sql.psi.SqlTokens;
import com.intellij.sql.psi.impl.SqlClauseImpl;
import com.intellij.sql.psi.impl.SqlCompositeElementImpl;
import com.intellij.sql.psi.impl.SqlCreateStatementImpl;
import com.intellij.sql.psi.impl.SqlReferenceListImpl;
import com.intellij.sql.psi.impl.SqlStringLiteralExpressionImpl;
import org.junit.jupiter.api.Test;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class SqlObjectBuildersTest {
  /** A model element whose setters fill the map; other members answer from the given overrides. */
  private static <T> T model(Class<T> type, Map<String, Object> set, Map<String, Object> overrides) {
    // Overrides are checked first, even before setters; then any one-argument method starting with
    // "set" stores its argument under the rest of the name, so setComment("x") puts Comment -> x.
    InvocationHandler handler = (proxy, m, args) -> {
      String name = m.getName();
      if (overrides.containsKey(name)) return overrides.get(name);
      if (name.startsWith("set") && args != null && args.length == 1) {
        set.put(name.substring(3), args[0]);
        return null;
      }
      // Default interface methods run their own bodies on the proxy, so the calls they make come
      // back through this handler.
      if (m.isDefault()) return InvocationHandler.invokeDefault(proxy, m, args);
      // Other calls read the map with the first three letters cut off, so getName returns what
      // setName stored, or null if nothing was set.
      return set.get(name.substring(3));
    };
    // The proxy implements only the given interface and is created in that interface's class
    // loader.
    return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler));
  }

  /**
   * One shared model with no overrides, handed to the Sybase builders through getModel.
   */
  private static final BasicModModel MODEL = model(BasicModModel.class, new HashMap<>(), Map.of());

  /**
   * A create statement that is also a DasObject, so a builder can read its name and kind; the
   * children are attached in the order given.
   */
  static class Statement extends SqlCreateStatementImpl implements DasObject {
    private final String myName;
    private final ObjectKind myKind;

    Statement(String name, ObjectKind kind, ASTNode... children) {
      super(new IElementType("STATEMENT", null));
      myName = name;
      myKind = kind;
      for (ASTNode c : children) rawAddChildren(c);
    }

    @Override public String getName() { return myName; }
    @Override public ObjectKind getKind() { return myKind; }
  }

  static class Procedure extends Statement implements SqlCreateProcedureStatement {
    /**
     * The whole text is a single keyword leaf, so the statement's text equals the given text.
     */
    Procedure(String name, String text) { super(name, ObjectKind.ROUTINE, leaf(SqlTokens.SQL_KEYWORD_TOKEN, text)); }
  }

  static class Identifier extends SqlCompositeElementImpl implements SqlIdentifier {
    /**
     * An identifier made of a single SQL_IDENT leaf.
     */
    Identifier(String text) { super(SqlCompositeElementTypes.SQL_IDENTIFIER); rawAddChildren(leaf(SqlTokens.SQL_IDENT, text)); }
    @Override public String getNamePrefix() { return null; }
  }

  /**
   * A column reference wrapping one Identifier and having no qualifier; its name is its text, so
   * Reference("a") is named a.
   */
  static class Reference extends SqlCompositeElementImpl implements SqlReferenceExpression {
    Reference(String name) { super(SqlCompositeElementTypes.SQL_COLUMN_REFERENCE); rawAddChildren(new Identifier(name)); }
    @Override public SqlReferenceElementType getReferenceElementType() { return SqlCompositeElementTypes.SQL_COLUMN_REFERENCE; }
    @Override public SqlIdentifier getIdentifier() { return (SqlIdentifier)getFirstChild(); }
    @Override public String getName() { return getText(); }
    @Override public SqlExpression getQualifierExpression() { return null; }
  }

  private static LeafPsiElement leaf(IElementType type, String text) {
    return new LeafPsiElement(type, text);
  }

  private static SqlCompositeElementImpl node(IElementType type, ASTNode... children) {
    SqlCompositeElementImpl node = new SqlCompositeElementImpl(type);
    for (ASTNode c : children) node.rawAddChildren(c);
    return node;
  }

  /**
   * Builds the clause "option = value", where the option leaf's text is the option type's toString
   * in lower case.
   */
  private static SqlClauseImpl option(IElementType option, ASTNode value) {
    SqlClauseImpl clause = new SqlClauseImpl(SqlCompositeElementTypes.SQL_CLAUSE);
    clause.rawAddChildren(leaf(option, option.toString().toLowerCase()));
    clause.rawAddChildren(leaf(SqlTokens.SQL_OP_EQ, "="));
    clause.rawAddChildren(value);
    return clause;
  }

  @Test
  void cassandraTableTakesItsOptionsAndPrimaryKeyFromTheDdl() {
    SqlStringLiteralExpressionImpl comment = new SqlStringLiteralExpressionImpl(SqlCompositeElementTypes.SQL_STRING_LITERAL);
    // The literal doubles its inner quote in SQL style, and the builder is expected to store it
    // unquoted as it's.
    comment.rawAddChildren(leaf(SqlTokens.SQL_STRING_TOKEN, "'it''s'"));
    // The key column list reads a , b: two references separated by a comma leaf.
    SqlReferenceListImpl keyColumns = new SqlReferenceListImpl(SqlCompositeElementTypes.SQL_REFERENCE_LIST);
    keyColumns.rawAddChildren(new Reference("a"));
    keyColumns.rawAddChildren(leaf(SqlTokens.SQL_COMMA, ","));
    keyColumns.rawAddChildren(new Reference("b"));
    // Table t with a primary key definition and five options, each with a different kind of
    // literal.
    Statement ddl = new Statement("t", ObjectKind.TABLE,
      node(SqlCompositeElementTypes.SQL_PRIMARY_KEY_DEFINITION, keyColumns),
      option(CassTypes.CASS_COMMENT, comment),
      option(CassTypes.CASS_DEFAULT_TIME_TO_LIVE, node(SqlCompositeElementTypes.SQL_NUMERIC_LITERAL, leaf(SqlTokens.SQL_INTEGER_TOKEN, "86400"))),
      option(CassTypes.CASS_GC_GRACE_SECONDS, node(SqlCompositeElementTypes.SQL_NUMERIC_LITERAL, leaf(SqlTokens.SQL_INTEGER_TOKEN, "3000000000"))),
      option(CassTypes.CASS_CDC, node(SqlCompositeElementTypes.SQL_BOOLEAN_LITERAL, leaf(SqlTokens.SQL_KEYWORD_TOKEN, "TRUE"))),
      option(CassTypes.CASS_CACHING, node(SqlCompositeElementTypes.SQL_SPECIAL_LITERAL, leaf(SqlTokens.SQL_STRING_TOKEN, "{'keys': 'ALL'}"))));

    Map<String, Object> key = new HashMap<>();
    // createOrGet on the keys family returns the key proxy, so the column names the builder sets
    // land in key.
    Map<String, Object> keys = Map.of("createOrGet", model(CassModKey.class, key, Map.of()));
    Map<String, Object> table = new HashMap<>();
    // Only getKeys is overridden on the table; every table setter fills the table map.
    new com.intellij.sql.dialects.cassandra.CassandraObjectBuilder().build(
      model(CassModTable.class, table, Map.of("getKeys", model(com.intellij.database.model.families.ModNamingFamily.class, new HashMap<>(), keys))), ddl);

    assertEquals("t", table.get("Name"));
    assertEquals("it's", table.get("Comment"));
    // 86400 fits in an int and is stored as an Integer.
    assertEquals(86400, table.get("DefaultTimeToLive"));
    // 3000000000 is above Integer.MAX_VALUE, 2147483647, so the key is expected to be missing.
    assertFalse(table.containsKey("GcGraceSeconds"), "a value past the int range is not set");
    assertEquals(true, table.get("Cdc"));
    assertEquals("{'keys': 'ALL'}", table.get("Caching"), "maps are kept as written");
    // Key column names come from the references in list order.
    assertEquals(List.of("a", "b"), key.get("ColNames"));
  }

  @Test
  void sybaseProcedureKeepsItsTextAndGroupNumberButNoName() {
    Map<String, Object> procedure = new HashMap<>();
    // The ";2" after the name carries the group number; the assertions expect Position 2 and an
    // empty Name.
    String text = "create procedure p;2 as select 1";
    new com.intellij.sql.dialects.sybase.SybaseObjectBuilder().build(model(AseModProcedure.class, procedure, Map.of("getModel", MODEL)),
                                                                     new Procedure("p;2", text));
    assertEquals("", procedure.get("Name"));
    // Position is stored as a short.
    assertEquals((short)2, procedure.get("Position"));
    CompositeText source = (CompositeText)procedure.get("SourceText");
    assertEquals(text, source.getText().toString());
    // The first fragment of the source text is expected to be of kind ORIGINAL_TEXT.
    assertEquals(CompositeText.Kind.ORIGINAL_TEXT, source.getFragments().get(0).getKind(), "the user's text is not reformatted");
  }

  @Test
  void sybaseTriggerFromOtherSqlIsNamedButHasNoSource() {
    Map<String, Object> trigger = new HashMap<>();
    // A trigger statement with no children at all.
    new com.intellij.sql.dialects.sybase.SybaseObjectBuilder().build(model(AseModTrigger.class, trigger, Map.of("getModel", MODEL)),
                                                                     new Statement("tr", ObjectKind.TRIGGER));
    assertEquals("tr", trigger.get("Name"));
    // The SourceText key is present, but its value is null.
    assertTrue(trigger.containsKey("SourceText"));
    assertNull(trigger.get("SourceText"));
  }

  @Test
  void theRegisteredBuilderIsFoundByTheLanguageOfAFile() {
    // as DbSrcMigration looks it up, where a Cassandra or a Sybase dialect exists
    assertInstanceOf(CassandraObjectBuilder.class, SqlLanguageObjectBuilder.INSTANCE.forLanguage(new SqlLanguageDialect("Cassandra") {}));
    // Anonymous dialects with the ids Cassandra and Sybase are enough for the lookup by language.
    assertInstanceOf(SybaseObjectBuilder.class, SqlLanguageObjectBuilder.INSTANCE.forLanguage(new SqlLanguageDialect("Sybase") {}));
  }
}
