/*
 * Runs SQL function completion over hand-built PSI trees. complete wraps a Ref in a File after the
 * text "select ", optionally inside a From or Alter container, and runs a contributor with a
 * matcher built from the reference's name. The test dialect answers from FUNCTIONS, which the
 * static block fills at class initialization, while one test asks the registered contributor with
 * the shipped MySQL and PostgreSQL dialects. names and render read the returned items. choose runs
 * an item's insert handler against proxy editor objects that write into a StringBuilder and record
 * the caret offset in a one-element array.
 */
package com.intellij.sql.completion;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.codeInsight.completion.impl.CamelHumpMatcher;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementPresentation;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageExtension;
import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.dialects.SqlLanguageDialectEx;
import com.intellij.sql.dialects.functions.SqlFunctionDefinition;
import com.intellij.sql.dialects.functions.SqlFunctionDefinition.BlockType;
import com.intellij.sql.dialects.functions.SqlFunctionDefinition.Location;
import com.intellij.sql.psi.SqlAlterStatement;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.SqlFile;
import com.intellij.sql.psi.SqlFromClause;
import com.intellij.sql.psi.SqlLanguage;
import com.intellij.sql.psi.SqlReferenceElementType;
import com.intellij.sql.psi.SqlReferenceExpression;
import com.intellij.sql.psi.SqlTokens;
import com.intellij.sql.psi.SqlType;
import com.intellij.sql.psi.impl.SqlCompositeElementImpl;
import com.intellij.sql.psi.impl.SqlIdentifierImpl;
import com.intellij.sql.psi.impl.SqlReferenceExpressionImpl;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

/** Function names offered by the registered SQL completion, over trees as the parser builds them. */
class SqlFunctionCompletionTest {
  /**
   * SqlType is implemented as a lambda that returns only its category, so every parameter and
   * result in the table is of the string category, rendered as "string" in the expected texts.
   */
  private static final SqlType STRING = () -> SqlType.Category.STRING;
  /**
   * Insertion order is kept, so the dialect lists UPPER, USER, UNNEST and LOWER in that order.
   */
  private static final Map<String, SqlFunctionDefinition> FUNCTIONS = new LinkedHashMap<>();
  /**
   * DIALECT is built before the static block runs, while FUNCTIONS is still empty.
   */
  private static final SqlLanguageDialectEx DIALECT = new SqlLanguageDialectEx("CompletionTestSql") {
    @Override
    public BuiltinFunctions getSupportedFunctions() {
      // The map is wrapped on each call, not at construction, so it is read after the static block
      // has filled FUNCTIONS.
      return new BuiltinFunctionsMap(FUNCTIONS);
    }
  };

  static {
    SqlFunctionDefinition upper = new SqlFunctionDefinition("UPPER", Location.EXPRESSION);
    upper.addPrototype(BlockType.PARENTHESES, STRING, new SqlFunctionDefinition.SimpleParameter("s", STRING));
    // UPPER gets two prototypes, with one and two parameters, and completion is expected to give
    // one item for each, in this order.
    upper.addPrototype(BlockType.PARENTHESES, STRING, new SqlFunctionDefinition.SimpleParameter("s", STRING),
                       new SqlFunctionDefinition.SimpleParameter("locale", STRING));
    SqlFunctionDefinition user = new SqlFunctionDefinition("USER", Location.EXPRESSION);
    // NO_PARENTHESES is what makes choosing USER insert the bare name.
    user.addPrototype(BlockType.NO_PARENTHESES, STRING);
    // Location.TABLE marks UNNEST as a table function, the only one expected inside a From for
    // prefix u.
    SqlFunctionDefinition unnest = new SqlFunctionDefinition("UNNEST", Location.TABLE);
    unnest.addPrototype(BlockType.PARENTHESES, STRING, new SqlFunctionDefinition.SimpleParameter("a", STRING));
    SqlFunctionDefinition lower = new SqlFunctionDefinition("LOWER", Location.EXPRESSION);
    lower.addPrototype(BlockType.PARENTHESES, STRING, new SqlFunctionDefinition.SimpleParameter("s", STRING));
    // Keys are the names from getName, so a later definition with an equal name would replace an
    // earlier one.
    for (SqlFunctionDefinition f : List.of(upper, user, unnest, lower)) FUNCTIONS.put(f.getName(), f);
  }

  /**
   * The dialect enters the tree only as the language of this root element type.
   */
  static class File extends SqlCompositeElementImpl implements SqlFile {
    File(SqlLanguageDialectEx dialect) { super(new IElementType("FILE", dialect)); }
    public String getName() { return "a.sql"; }
  }

  /**
   * A FROM clause container; a reference placed under it should get table functions only.
   */
  static class From extends SqlCompositeElementImpl implements SqlFromClause {
    From() { super(new IElementType("FROM", DIALECT)); }
  }

  /**
   * An ALTER statement whose target is its first SqlReferenceExpression child, so a Ref that
   * complete puts in it becomes the alter target.
   */
  static class Alter extends SqlCompositeElementImpl implements SqlAlterStatement {
    Alter() { super(new IElementType("ALTER", DIALECT)); }
    public SqlReferenceExpression getAlterTargetReference() { return findChildByClass(SqlReferenceExpression.class); }
  }

  /**
   * A reference expression whose children are attached by hand: an optional qualifier and period,
   * then the identifier.
   */
  static class Ref extends SqlReferenceExpressionImpl {
    /**
     * Null unless a test sets it, which leaves the name unresolved.
     */
    PsiElement target;

    Ref(SqlReferenceElementType type, String name, Ref qualifier) {
      super(type);
      // With a qualifier the children read qualifier, ".", name, giving text such as t.up.
      if (qualifier != null) {
        rawAddChildren(qualifier);
        rawAddChildren(new LeafPsiElement(SqlTokens.SQL_PERIOD, "."));
      }
      rawAddChildren(new SqlIdentifierImpl(SqlTokens.SQL_IDENT, name));
    }

    /**
     * Answers from the field rather than from any resolver, so each test decides whether the name
     * resolves.
     */
    public PsiElement resolve() { return target; }
  }

  /** What completion offers at the name of the reference, put in a file after "select ", in the container if one is given. */
  private static List<LookupElement> complete(Ref ref, SqlCompositeElementImpl container) {
    // Uses the test dialect and a newly constructed SqlCompletionContributor rather than the
    // registered one.
    return complete(DIALECT, new SqlCompletionContributor(), ref, container);
  }

  /** The same in a file of the dialect, by the contributor given. */
  private static List<LookupElement> complete(SqlLanguageDialectEx dialect, CompletionContributor contributor, Ref ref, SqlCompositeElementImpl container) {
    File file = new File(dialect);
    // The file text becomes "select " followed by the reference text, for example "select up".
    file.rawAddChildren(new LeafPsiElement(SqlTokens.SQL_WHITE_SPACE, "select "));
    if (container != null) container.rawAddChildren(ref);
    // The container, or the bare Ref when there is none, becomes the file's second child.
    file.rawAddChildren(container != null ? container : ref);
    // Completion starts at the identifier leaf of the reference, not at the reference itself.
    PsiElement position = ref.getIdentifier();
    // The offset is the end of the file text, just after the typed name; for "select up" that is 7
    // + 2 = 9.
    CompletionParameters parameters = new CompletionParameters(position, file, CompletionType.BASIC, file.getText().length(), 1);
    List<LookupElement> items = new ArrayList<>();
    // The prefix matcher is built from the reference's name, so "up" matches UPPER; each accepted
    // item is appended in the order the contributor adds it.
    contributor.fillCompletionVariants(parameters, new CompletionResultSet(new CamelHumpMatcher(ref.getName(), true), items::add));
    return items;
  }

  /**
   * Lookup strings only, in order, so duplicates such as one item per prototype stay visible.
   */
  private static List<String> names(List<LookupElement> items) {
    return items.stream().map(LookupElement::getLookupString).toList();
  }

  private static String render(LookupElement item) {
    LookupElementPresentation p = new LookupElementPresentation();
    item.renderElement(p);
    // Joins item text, tail text (empty when null) and, after a space, type text; for UPPER's
    // first prototype the expected result is "UPPER" + "(s string)" + " string".
    return p.getItemText() + (p.getTailText() == null ? "" : p.getTailText()) + " " + p.getTypeText();
  }

  /** A document holding the text, whose editor's caret is noted. */
  private static Editor editor(StringBuilder text, int[] caret) {
    // A proxy Document backed by the StringBuilder: insertString and replaceString edit it,
    // getText and getCharsSequence return its current text, and every other method returns null.
    Document document = (Document)java.lang.reflect.Proxy.newProxyInstance(Document.class.getClassLoader(), new Class<?>[]{Document.class}, (p, m, a) -> {
      switch (m.getName()) {
        case "insertString" -> text.insert((int)a[0], (CharSequence)a[1]);
        case "replaceString" -> text.replace((int)a[0], (int)a[1], a[2].toString());
        case "getCharsSequence", "getText" -> { return text.toString(); }
      }
      return null;
    });
    CaretModel caretModel = (CaretModel)java.lang.reflect.Proxy.newProxyInstance(CaretModel.class.getClassLoader(), new Class<?>[]{CaretModel.class},
      (p, m, a) -> { if (m.getName().equals("moveToOffset")) caret[0] = (int)a[0]; return caret[0]; });
    return (Editor)java.lang.reflect.Proxy.newProxyInstance(Editor.class.getClassLoader(), new Class<?>[]{Editor.class},
      (p, m, a) -> m.getName().equals("getDocument") ? document : m.getName().equals("getCaretModel") ? caretModel : null);
  }

  private static String choose(LookupElement item, int[] caret) {
    // The text as if the lookup string had just been typed after "select ".
    StringBuilder text = new StringBuilder("select " + item.getLookupString());
    // Start offset 7 is the length of "select " and the tail offset is the end of the text, so the
    // span handed to the insert handler is exactly the lookup string.
    item.handleInsert(new InsertionContext(null, editor(text, caret), 7, text.length()));
    return text.toString();
  }

  @Test
  void offersEachPrototypeOfTheFunctionsThatStartWithThePrefix() {
    // With no container, the reference follows "select " directly, in an expression position.
    List<LookupElement> items = complete(new Ref(SqlCompositeElementTypes.SQL_COLUMN_REFERENCE, "up", null), null);
    assertEquals(List.of("UPPER", "UPPER"), names(items), "any letter case; one item per prototype; not LOWER, nor the table function UNNEST");
    assertEquals("UPPER(s string) string", render(items.get(0)));
    assertEquals("UPPER(s string, locale string) string", render(items.get(1)));
    // Items come wrapped with a priority, and the first one's priority is expected to be zero.
    assertEquals(0.0, ((PrioritizedLookupElement<?>)items.get(0)).getPriority());

    // Starting at -1 shows that the handler moved the caret.
    int[] caret = {-1};
    assertEquals("select UPPER()", choose(items.get(0), caret));
    // "select UPPER(" is 7 + 6 = 13 characters long, so the caret must be at offset 13.
    assertEquals("select UPPER(".length(), caret[0], "the caret stands between the parentheses");
  }

  @Test
  void theDialectsOfferTheBuiltInFunctionsTheyShip() {
    // Looks up the contributor registered for the SQL language instead of constructing one.
    CompletionContributor contributor = new LanguageExtension<CompletionContributor>("com.intellij.completion.contributor").forLanguage(SqlLanguage.INSTANCE);
    SqlLanguageDialectEx mysql = (SqlLanguageDialectEx)Language.findLanguageByID("MySQL");
    List<LookupElement> items = complete(mysql, contributor, new Ref(SqlCompositeElementTypes.SQL_COLUMN_REFERENCE, "con", null), null);
    // containsAll allows other MySQL functions that start with "con"; on failure the message
    // prints the whole list.
    assertTrue(names(items).containsAll(List.of("CONCAT", "CONCAT_WS", "CONNECTION_ID", "CONVERT_TZ")), names(items).toString());
    assertEquals("CONCAT(str1 string, str2 string) string", render(items.get(0)));
    int[] caret = {-1};
    assertEquals("select CONCAT()", choose(items.get(0), caret));
    assertEquals("select CONCAT(".length(), caret[0]);
    // A prefix that matches no function gives an empty list.
    assertEquals(List.of(), names(complete(mysql, contributor, new Ref(SqlCompositeElementTypes.SQL_COLUMN_REFERENCE, "qqx", null), null)));

    SqlLanguageDialectEx postgres = (SqlLanguageDialectEx)Language.findLanguageByID("PostgreSQL");
    // PostgreSQL's names are expected in lowercase, exactly these two for "json_bu".
    assertEquals(List.of("json_build_array", "json_build_object"),
                 names(complete(postgres, contributor, new Ref(SqlCompositeElementTypes.SQL_COLUMN_REFERENCE, "json_bu", null), null)));
    // In a From with a function reference, generate_series is expected three times, once per
    // signature, followed by generate_subscripts.
    assertEquals(List.of("generate_series", "generate_series", "generate_series", "generate_subscripts"),
                 names(complete(postgres, contributor, new Ref(SqlCompositeElementTypes.SQL_FUNCTION_REFERENCE, "gener", null), new From())),
                 "a table function once per signature");
    assertEquals(List.of(), names(complete(postgres, contributor, new Ref(SqlCompositeElementTypes.SQL_COLUMN_REFERENCE, "qqx", null), null)));
  }

  @Test
  void aFunctionCalledWithoutParenthesesGetsNone() {
    // Among the four test functions only USER starts with "USE", so the first item is USER.
    LookupElement user = complete(new Ref(SqlCompositeElementTypes.SQL_COLUMN_REFERENCE, "USE", null), null).get(0);
    assertEquals("USER string", render(user));
    int[] caret = {-1};
    // With no parentheses block, the insert handler leaves the text as typed.
    assertEquals("select USER", choose(user, caret), "nothing follows the name");
  }

  @Test
  void onlyTableFunctionsInFrom() {
    // UPPER and USER also start with u, but only UNNEST is expected inside the From.
    assertEquals(List.of("UNNEST"), names(complete(new Ref(SqlCompositeElementTypes.SQL_FUNCTION_REFERENCE, "u", null), new From())));
  }

  @Test
  void nothingWhereNoFunctionFits() {
    Ref resolved = new Ref(SqlCompositeElementTypes.SQL_COLUMN_REFERENCE, "up", null);
    // Any non-null target makes resolve succeed.
    resolved.target = new LeafPsiElement(SqlTokens.SQL_IDENT, "up");
    assertEquals(List.of(), names(complete(resolved, null)), "the name resolves already");

    // The qualifier gives the text t.up, and the test dialect is expected to offer nothing for it.
    Ref qualified = new Ref(SqlCompositeElementTypes.SQL_COLUMN_REFERENCE, "up", new Ref(SqlCompositeElementTypes.SQL_TABLE_REFERENCE, "t", null));
    assertEquals(List.of(), names(complete(qualified, null)), "qualified names get functions only in PostgreSQL");

    // The same name, but with the table reference type.
    assertEquals(List.of(), names(complete(new Ref(SqlCompositeElementTypes.SQL_TABLE_REFERENCE, "up", null), null)),
                 "a table reference is no place for a function");

    // Inside an Alter the Ref becomes the alter target through getAlterTargetReference.
    assertEquals(List.of(), names(complete(new Ref(SqlCompositeElementTypes.SQL_FUNCTION_REFERENCE, "up", null), new Alter())),
                 "the target of ALTER names an existing routine");
  }
}
