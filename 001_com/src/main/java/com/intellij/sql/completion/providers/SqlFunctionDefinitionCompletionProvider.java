/*
 * Offers SQL function prototypes as completion items when the caret sits in a reference that does
 * not yet resolve. addCompletions first drops positions outside SQL files, inside table-reference
 * or type fragments, or with an unusable qualifier. It then walks the dialect's functions that
 * match the typed prefix and keeps those whose location the dialect expects at this expression.
 * One lookup item is added per prototype. With a qualifier, isApplicable keeps only prototypes
 * that take the qualifier as their sole argument.
 */
package com.intellij.sql.completion.providers;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.sql.completion.SqlCompletionUtil;
import com.intellij.sql.dialects.SqlLanguageDialectEx;
import com.intellij.sql.dialects.functions.SqlFunctionDefinition;
import com.intellij.sql.dialects.functions.SqlFunctionsUtil;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.SqlExpression;
import com.intellij.sql.psi.SqlFile;
import com.intellij.sql.psi.SqlReferenceElementType;
import com.intellij.sql.psi.SqlReferenceExpression;
import com.intellij.sql.psi.SqlStringLiteralExpression;
import com.intellij.sql.psi.SqlType;
import com.intellij.sql.psi.fragments.SqlCodeFragment;
import com.intellij.sql.psi.impl.SqlImplUtil;
import com.intellij.sql.psi.impl.SqlReferenceImpl;
import com.intellij.util.ObjectUtils;
import com.intellij.util.ProcessingContext;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class SqlFunctionDefinitionCompletionProvider extends CompletionProvider<CompletionParameters> {
  /**
   * Reference element types in which a function name may be typed; a reference of any other type
   * gets no function items, even when every later check passes.
   */
  private static final TokenSet FOR_FUNCTION_COMPLETION = TokenSet.create(
    SqlCompositeElementTypes.SQL_ANY_CALLABLE_REFERENCE,
    SqlCompositeElementTypes.SQL_COLUMN_REFERENCE,
    SqlCompositeElementTypes.SQL_COLUMN_SHORT_REFERENCE,
    SqlCompositeElementTypes.SQL_PROCEDURE_REFERENCE,
    SqlCompositeElementTypes.SQL_FUNCTION_REFERENCE,
    SqlCompositeElementTypes.SQL_ARGUMENT_REFERENCE,
    SqlCompositeElementTypes.SQL_VARIABLE_REFERENCE,
    SqlCompositeElementTypes.SQL_REFERENCE,
    SqlCompositeElementTypes.SQL_ENGINE_REFERENCE
  );

  @Override
  protected void addCompletions(@NotNull CompletionParameters parameters,
                                @NotNull ProcessingContext context,
                                @NotNull CompletionResultSet resultSet) {
    PsiFile file = parameters.getOriginalFile();
    if (!(file instanceof SqlFile)) return;

    PsiElement position = parameters.getPosition();

    // The nearest enclosing reference or string-literal expression supplies the reference; a
    // position with neither, or whose reference is not a SqlReferenceImpl, yields no items.
    SqlExpression expression = PsiTreeUtil.getParentOfType(position, SqlReferenceExpression.class, SqlStringLiteralExpression.class);
    SqlReferenceImpl ref = ObjectUtils.tryCast(expression == null ? null : expression.getReference(), SqlReferenceImpl.class);
    if (ref == null) return;

    // Ordinary SQL files have no fragment type and pass this check; fragments parsed as a table
    // reference or a type element expect no function call, so completion stops there.
    IElementType fragmentType = file instanceof SqlCodeFragment ? ((SqlCodeFragment)file).getElementType() : null;
    if (fragmentType == SqlCompositeElementTypes.SQL_TABLE_REFERENCE ||
        fragmentType == SqlCompositeElementTypes.SQL_TYPE_ELEMENT) {
      return;
    }

    SqlExpression qualifier = ref.getQualifier();
    SqlLanguageDialectEx dialect = SqlImplUtil.getSqlDialectSafe(file);
    if (qualifier != null && !dialect.getFamilyId().isPostgres()) return; // qualified completion is only offered for Postgres

    // An unqualified reference leaves qualType null, which passes the UNKNOWN check; a qualifier
    // whose type cannot be determined stops completion, since no prototype could be matched
    // against it.
    SqlType qualType = qualifier == null ? null : qualifier.getSqlType();
    if (SqlType.UNKNOWN == qualType) return;

    // Case-insensitive matching lets a lower-case prefix such as "coa" still find a function
    // written in upper case.
    CompletionResultSet result = resultSet.caseInsensitive();
    SqlReferenceElementType type = ref.getReferenceElementType();
    // Items are offered only for a listed reference kind that is not a modification target and
    // does not already resolve strictly, so a name that binds to an existing object gets no
    // function items.
    if (FOR_FUNCTION_COMPLETION.contains(type) && !SqlCompletionUtil.isModificationTarget(position) && !ref.resolveStrict()) {
      Set<SqlFunctionDefinition.Location> locations = dialect.getExpectedFunctionLocations(expression);

      // byMatcher narrows the dialect's functions by prefix first, and the location set then
      // filters what remains.
      for (SqlFunctionDefinition def : dialect.getSupportedFunctions().byMatcher(result.getPrefixMatcher())) {
        if (locations.contains(def.getLocation())) {
          for (SqlFunctionDefinition.Prototype prototype : def.getPrototypes()) {
            if (qualifier == null || isApplicable(prototype, qualifier, qualType)) {
              // Every prototype gets the same priority, 0, so these items are not ranked above one
              // another.
              result.addElement(PrioritizedLookupElement.withPriority(SqlCompletionUtil.createLookupItem(prototype, dialect), 0));
            }
          }
        }
      }
    }
  }

  /**
   * Only prototypes with exactly one parameter qualify; for those, SqlFunctionsUtil decides
   * whether the qualifier, with its known type, fits that parameter, so prototypes with zero or
   * two parameters are always rejected.
   */
  private static boolean isApplicable(SqlFunctionDefinition.Prototype prototype, SqlExpression qual, SqlType type) {
    SqlFunctionDefinition.Parameter[] params = prototype.getParams();
    if (params.length != 1) return false;

    return SqlFunctionsUtil.isAssignable(params[0], qual, type);
  }
}
