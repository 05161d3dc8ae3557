/*
 * Builds by hand the PSI tree of a query over two aliased tables and runs
 * SqlInlineTableAliasIntention on it, through an editor proxy that only reports a caret offset.
 * The nested classes supply the types the intention works with: a file, a query, qualified
 * references whose resolve returns a target set by hand, and table-with-alias expressions.
 * column() ties a qualified column reference to its As, and file() strings the parts into one
 * query. Each test then checks availability at chosen offsets; the first also checks the text
 * after invoke.
 */
package com.intellij.sql.intentions;

import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.SqlAsExpression;
import com.intellij.sql.psi.SqlExpression;
import com.intellij.sql.psi.SqlFile;
import com.intellij.sql.psi.SqlReferenceElementType;
import com.intellij.sql.psi.SqlResultSetExpression;
import com.intellij.sql.psi.SqlTokens;
import com.intellij.sql.psi.impl.SqlCompositeElementImpl;
import com.intellij.sql.psi.impl.SqlIdentifierImpl;
import com.intellij.sql.psi.impl.SqlReferenceExpressionImpl;
import org.junit.jupiter.api.Test;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

/** The tree of "select a.id, b.id from users a, orders b" as the parser builds it, with references resolved by hand. */
class SqlInlineTableAliasIntentionTest {
  /**
   * One reference element type serves every Ref.
   */
  private static final SqlReferenceElementType REF = new SqlReferenceElementType("REF");
  private static final Project PROJECT = new Project(Path.of("."));

  static class File extends SqlCompositeElementImpl implements SqlFile {
    File() { super(new IElementType("FILE", null)); }
    public String getName() { return "a.sql"; }
  }

  static class Query extends SqlCompositeElementImpl implements SqlResultSetExpression {
    Query() { super(new IElementType("QUERY", null)); }
  }

  static class Ref extends SqlReferenceExpressionImpl {
    /**
     * The element that resolve returns; only qualifiers built by column() get one, and all other
     * references keep null.
     */
    PsiElement target;

    /**
     * The children are qualifier, period and identifier, so Ref("id", a) reads a.id.
     */
    Ref(String name, Ref qualifier) {
      super(REF);
      if (qualifier != null) {
        rawAddChildren(qualifier);
        rawAddChildren(new LeafPsiElement(SqlTokens.SQL_PERIOD, "."));
      }
      rawAddChildren(new SqlIdentifierImpl(SqlTokens.SQL_IDENT, name));
    }

    public PsiElement resolve() { return target; }
  }

  static class As extends SqlCompositeElementImpl implements SqlAsExpression {
    final Ref table;
    final SqlIdentifierImpl alias;

    /**
     * The children read table, one space, alias, for example users a.
     */
    As(String table, String alias) {
      super(new IElementType("AS", null));
      rawAddChildren(this.table = new Ref(table, null));
      rawAddChildren(new LeafPsiElement(SqlTokens.SQL_WHITE_SPACE, " "));
      rawAddChildren(this.alias = new SqlIdentifierImpl(SqlTokens.SQL_IDENT, alias));
    }

    public SqlExpression getExpression() { return table; }
    public PsiElement getNameElement() { return alias; }
    public String getName() { return alias.getText(); }
  }

  /** An editor whose caret stands at the offset (only the caret is asked for). */
  private static Editor editorAt(int offset) {
    // The caret proxy answers getOffset with the offset, and the editor proxy answers
    // getCaretModel with this caret; every other call on either proxy returns null.
    CaretModel caret = (CaretModel)java.lang.reflect.Proxy.newProxyInstance(
      CaretModel.class.getClassLoader(), new Class<?>[]{CaretModel.class}, (p, m, args) -> m.getName().equals("getOffset") ? offset : null);
    return (Editor)java.lang.reflect.Proxy.newProxyInstance(
      Editor.class.getClassLoader(), new Class<?>[]{Editor.class}, (p, m, args) -> m.getName().equals("getCaretModel") ? caret : null);
  }

  private static Ref column(String alias, String column, As target) {
    Ref qualifier = new Ref(alias, null);
    qualifier.target = target;
    return new Ref(column, qualifier);
  }

  static class Text extends LeafPsiElement implements PsiWhiteSpace {
    /**
     * Strings become white-space leaves that are also PsiWhiteSpace instances, punctuation such as
     * ", " included.
     */
    Text(String text) { super(SqlTokens.SQL_WHITE_SPACE, text); }
  }

  /** A file holding one query made of the parts (strings are white space and punctuation). */
  private static File file(Object... parts) {
    Query query = new Query();
    for (Object p : parts) {
      // Non-string parts are added as AST nodes.
      query.rawAddChildren(p instanceof String s ? new Text(s) : (com.intellij.lang.ASTNode)p);
    }
    File file = new File();
    file.rawAddChildren(query);
    return file;
  }

  @Test
  void inliningAnAliasRenamesItsUsagesAndDropsUnambiguousQualifiers() {
    As users = new As("users", "a");
    As orders = new As("orders", "b");
    // The same As objects serve as the FROM entries and as the targets of the qualifiers a and b.
    File file = file("select ", column("a", "id", users), ", ", column("a", "name", users), ", ", column("b", "id", orders), " from ", orders,
                     ", ", users, " ");
    assertEquals("select a.id, a.name, b.id from orders b, users a ", file.getText());

    SqlInlineTableAliasIntention intention = new SqlInlineTableAliasIntention();
    // In select a.id, a.name, b.id from orders b, users a, the table name users starts at 41, so
    // onAlias is 47, the alias a; offset 45 falls inside users, and 48 is just past the alias.
    int onAlias = file.getText().indexOf("users a") + "users ".length();
    assertFalse(intention.isAvailable(PROJECT, editorAt(onAlias - 2), file), "not offered on the table name");
    assertTrue(intention.isAvailable(PROJECT, editorAt(onAlias + 1), file), "offered just past the alias");
    intention.invoke(PROJECT, editorAt(onAlias), file);

    // Expected: a.id becomes users.id, a.name becomes name, and the FROM entry loses its alias but
    // keeps the space that followed it.
    assertEquals("select users.id, name, b.id from orders b, users ", file.getText());
  }

  @Test
  void notOfferedWhenTheTableNameIsUsedElsewhereInTheQuery() {
    // Both FROM entries name users, one with the alias a and one with the alias u.
    File file = file("select 1 from ", new As("users", "a"), ", ", new As("users", "u"));
    int onAlias = file.getText().indexOf("users a") + "users ".length();
    assertFalse(new SqlInlineTableAliasIntention().isAvailable(PROJECT, editorAt(onAlias), file));
    // Offset 0 is the start of select, where no alias stands.
    assertFalse(new SqlInlineTableAliasIntention().isAvailable(PROJECT, editorAt(0), file), "no alias at the caret");
  }
}
