/*
 * Works out which case labels a switch statement could have from the type of its switch
 * expression, and pairs each with the offset of a case clause that already covers it.
 * findTypeForCases resolves and expands the expression type. getExistingVariants records each case
 * clause's offset and resolved type. getAllCaseVariants walks the expanded type to produce
 * (offset, code text) pairs, using -1 for labels no clause covers yet. String literals are matched
 * against existing cases by literal text and enum members by type equivalence; union types are
 * handled by recursing into each member.
 */
package com.intellij.lang.javascript.intentions;

import com.intellij.lang.javascript.JSStringUtil;
import com.intellij.lang.javascript.formatter.JSCodeStyleSettings;
import com.intellij.lang.javascript.psi.JSCaseClause;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSField;
import com.intellij.lang.javascript.psi.JSSwitchStatement;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.JSTypeWithIncompleteSubstitution;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptEnum;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.javascript.psi.types.JSNamedTypeFactory;
import com.intellij.lang.javascript.psi.types.JSResolvableType;
import com.intellij.lang.javascript.psi.types.JSResolvedTypeInfo;
import com.intellij.lang.javascript.psi.types.JSStringLiteralTypeImpl;
import com.intellij.lang.javascript.psi.types.JSUnionType;
import com.intellij.lang.javascript.psi.types.guard.TypeScriptTypeRelations;
import com.intellij.openapi.util.Pair;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSSwitchBranchesProcessor {
  @Nullable
  public static JSType findTypeForCases(@Nullable JSSwitchStatement statement) {
    if (statement == null) return null;
    final JSExpression expression = statement.getSwitchExpression();
    if (expression == null) return null;
    JSType jsType = JSResolveUtil.getExpressionJSType(expression);
    return expandTypeForSwitch(jsType);
  }

  @Nullable
  public static JSType expandTypeForSwitch(@Nullable JSType jsType) {
    // Incompletely substituted types are completed before getValuableType is applied; any other
    // expanded type is passed through unchanged.
    final JSType type = TypeScriptTypeRelations.expandAndOptimizeTypeRecursive(jsType);
    return JSTypeUtils.getValuableType(type instanceof JSTypeWithIncompleteSubstitution ?
                                       ((JSTypeWithIncompleteSubstitution)type).substituteCompletely() : type);
  }

  public static List<Pair<Integer, String>> getAllCaseVariants(JSSwitchStatement statement) {
    // The quote style for string labels comes from the code style settings at the statement.
    return getAllCaseVariants(findTypeForCases(statement), getExistingVariants(statement),
                              JSCodeStyleSettings.getQuote(statement));
  }

  @NotNull
  public static List<Pair<Integer, String>> getAllCaseVariants(@Nullable JSType type, 
                                                               @NotNull List<Pair<Integer, JSType>> existingVariants, 
                                                               @Nullable String quote) {
    // Types other than a string literal, enum, enum literal or union produce an empty list.
    final List<Pair<Integer, String>> result = ContainerUtil.newArrayList();
    if (type instanceof JSStringLiteralTypeImpl) {
      String literal = ((JSStringLiteralTypeImpl)type).getLiteral();
      final Pair<Integer, JSType> firstMatch = getFirstMatchingLiteral(existingVariants, literal);
      // With no configured quote a double quote is used; only its first char drives escaping. For
      // example, literal foo with quote ' becomes 'foo', and any ' inside the literal is escaped.
      if (quote == null) {
        quote = "\"";
      }
      StringBuilder buffer = new StringBuilder();
      JSStringUtil.escapeSimpleStringChars(literal, quote.charAt(0), true, false, false, buffer);
      String variant = quote + buffer + quote;
      // The offset is that of the first case clause with the same literal text, or -1 when no
      // clause covers it.
      result.add(Pair.create(firstMatch != null ? firstMatch.first : -1, variant));
    }
    else if (type instanceof JSResolvableType) {
      final JSResolvedTypeInfo info = ((JSResolvableType)type).resolveType();
      // An enum literal gives one label. A whole enum gives one label per named field, each built
      // as an enum literal type so getWithOffset can compare it with case expression types.
      if (info.isEnumLiteral()) {
        result.add(getWithOffset(existingVariants, type));
      } else if (info.isEnum()) {
        final TypeScriptEnum typeScriptEnum = info.getDeclarationOfType(TypeScriptEnum.class);
        if (typeScriptEnum != null) {
          for (JSField field : typeScriptEnum.getFields()) {
            String name = field.getName();
            // Fields whose name is null are skipped.
            if (name != null) result.add(getWithOffset(existingVariants, JSNamedTypeFactory
              .createEnumLiteralType((JSResolvableType)type, field)));
          }
        }
      }
    }
    else if (type instanceof JSUnionType) {
      for (JSType variant : ((JSUnionType)type).getTypes()) {
        // Each member is handled with the same existing cases and quote. For example, 'a' | 'b'
        // with quote ' and a case 'a' at offset 40 yields (40, 'a') and (-1, 'b').
        result.addAll(getAllCaseVariants(variant, existingVariants, quote));
      }
    }
    return result;
  }

  @NotNull
  private static Pair<Integer, String> getWithOffset(@NotNull List<Pair<Integer, JSType>> existingVariants,
                                                     @NotNull JSType type) {
    final Pair<Integer, JSType> firstMatch =
      existingVariants.stream().filter(v -> v.second.isEquivalentTo(type, null)).findFirst().orElse(null);
    // The label text is the type's code text form.
    return Pair.create(firstMatch != null ? firstMatch.first : -1, type.getTypeText(JSType.TypeTextFormat.CODE));
  }

  @Nullable
  private static Pair<Integer, JSType> getFirstMatchingLiteral(@NotNull List<Pair<Integer, JSType>> existingVariants,
                                                               @Nullable String literal) {
    for (Pair<Integer, JSType> v : existingVariants) {
      // Only string literal case types are compared; Objects.equals lets a null literal match only
      // a null literal.
      if (!(v.second instanceof JSStringLiteralTypeImpl) ||
               !Objects.equals(((JSStringLiteralTypeImpl)v.second).getLiteral(), literal)) continue;
      return v;
    }
    return null;
  }

  @NotNull
  public static List<Pair<Integer, JSType>> getExistingVariants(@Nullable JSSwitchStatement statement) {
    if (statement == null) return ContainerUtil.emptyList();
    List<Pair<Integer, JSType>> existingTypes = ContainerUtil.newArrayList();
    // Clause order is kept, so a first match later found is the earliest clause in getCaseClauses
    // order.
    for (JSCaseClause clause : statement.getCaseClauses()) {
      JSType type = JSResolveUtil.getExpressionJSType(clause.getCaseExpression());
      // Clauses whose expression type cannot be resolved are left out and so never count as
      // covering a label.
      if (type != null) existingTypes.add(Pair.create(clause.getTextOffset(), type));
    }
    return existingTypes;
  }
}
