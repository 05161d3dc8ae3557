/*
 * Chooses the language to inject into a Postgres string literal that holds a routine body or a DO
 * block. canApply admits only string literals whose dialect's DBMS is Postgres. calcBodyLanguage
 * then climbs to the enclosing statement, which must be a CREATE procedure statement or start with
 * DO, and looks among the body's siblings for a LANGUAGE clause. The language name found there
 * goes through getBlockByLangSpec, which normalizes it and falls back to the PL dialect when no
 * name is given. No prefix or suffix wraps the injected text.
 */
package com.intellij.sql.dialects.postgres.psi;

import com.intellij.database.util.Case;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.tree.TreeUtil;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.sql.dialects.base.psi.SqlFunctionBodyInjector;
import com.intellij.sql.dialects.postgres.PgTypes;
import com.intellij.sql.dialects.postgres.PostgresDialect;
import com.intellij.sql.dialects.postgres.PostgresElementTypes;
import com.intellij.sql.dialects.postgres.PostgresOptionalKeywords;
import com.intellij.sql.dialects.postgres.PostgresReservedKeywords;
import com.intellij.sql.psi.SqlCreateProcedureStatement;
import com.intellij.sql.psi.SqlStatement;
import com.intellij.sql.psi.SqlStringLiteralExpression;
import com.intellij.sql.psi.impl.SqlImplUtil;
import com.intellij.sql.psi.impl.SqlStringLiteralExpressionImpl;
import com.intellij.util.ObjectUtils;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FunctionBodyInjector extends SqlFunctionBodyInjector {
  @Override
  protected boolean canApply(PsiElement context) {
    return context instanceof SqlStringLiteralExpression && SqlImplUtil.getSqlDialectSafe(context).getDbms().isPostgres();
  }

  @Nullable
  @Override
  protected Pair<Language, String> calcBodyLanguage(@NotNull PsiElement context) {
    return calcBodyLanguage(context.getNode(), context);
  }

  @Nullable
  @Override
  protected Pair<String, String> getPrefixSuffix(Language language) {
    // Null here means the injected text is not wrapped in any prefix or suffix, whatever the
    // language.
    return null;
  }

  @NotNull
  public List<? extends Class<? extends PsiElement>> elementsToInjectIn() {
    return Collections.singletonList(SqlStringLiteralExpressionImpl.class);
  }

  @Nullable
  private Pair<Language, String> calcBodyLanguage(@NotNull ASTNode node, @NotNull PsiElement context) {
    // When the literal sits inside a lazy code block, the search steps up to that block, so the AS
    // and LANGUAGE lookups below run among the block's siblings.
    ASTNode nodeParent = ObjectUtils.assertNotNull(node.getTreeParent());
    if (nodeParent.getElementType() == PostgresElementTypes.PG_LAZY_CODE_BLOCK) {
      node = nodeParent;
    }

    // Passing false lets the context itself count as the statement if it is one.
    SqlStatement statement = PsiTreeUtil.getParentOfType(context, SqlStatement.class, false);

    // Only routine-creation statements and statements whose first child is the DO keyword are
    // handled; any other statement, or none at all, gives null.
    if (!(statement instanceof SqlCreateProcedureStatement) &&
        (statement == null || statement.getFirstChild().getNode().getElementType() != PgTypes.PG_DO)) {
      return null;
    }

    // A CREATE routine needs AS before the body; a DO block is not checked for it.
    ASTNode asNode = TreeUtil.findSiblingBackward(node, PostgresReservedKeywords.PG_AS);
    if (statement instanceof SqlCreateProcedureStatement && asNode == null) return null;

    ASTNode langNode = null;
    // Looks at each sibling of the body; the first one whose own first child is the LANGUAGE
    // keyword wins.
    for (ASTNode n = ObjectUtils.assertNotNull(node.getTreeParent()).getFirstChildNode(); n != null; n = n.getTreeNext()) {
      ASTNode fc = n.getFirstChildNode();
      if (PsiUtilCore.getElementType(fc) == PostgresOptionalKeywords.PG_LANGUAGE) {
        langNode = fc;
        break;
      }
    }

    PsiElement lang = langNode != null ? SqlImplUtil.getSiblingToTheRightOfType(langNode.getPsi(), true, PsiElement.class) : null;
    // When the literal is itself the language name, as in LANGUAGE 'plpgsql', nothing is injected
    // into it.
    if (lang == context) return null;

    String text = lang != null ? lang.getText() : null;
    // With no LANGUAGE clause the text is null, which getBlockByLangSpec maps to the PL dialect.
    return getLangBySpec(text);
  }

  @Nullable
  @Override
  protected Pair<Language, String> getLangBySpec(@Nullable String text) {
    return getBlockByLangSpec(text);
  }

  @Contract("null->!null")
  @Nullable
  public static Pair<Language, String> getBlockByLangSpec(@Nullable String text) {
    // Lower-cases the name, then strips a leading "plpg" or "pl" and a trailing "u". Example:
    // "PLPGSQL" becomes "sql" and gives the PL dialect paired with "sql"; "plpythonu" becomes
    // "python" and is resolved by getLangBySpecInner.
    text = text == null ? null : Case.LOWER.apply(text);
    if (text == null) return Pair.create(PostgresDialect.PlDialect.INSTANCE, null);
    text = text.substring(text.startsWith("plpg") ? 4 : text.startsWith("pl") ? 2 : 0, text.endsWith("u") ? text.length() - 1 : text.length());
    if (text.contains("sql")) {
      return new Pair<>(PostgresDialect.PlDialect.INSTANCE, text);
    }
    return getLangBySpecInner(text);
  }
}
