/*
 * Union members are kept or dropped depending on whether the checked property could be present
 * (then-branch) or absent (else-branch), and non-union types pass through unchanged.
 * isTypePresencePossible decides this per member from its record type. A string indexer keeps the
 * member in both branches. A declared property keeps it in the then-branch, and in the else-branch
 * too only when the property is optional. A missing property keeps it only in the else-branch.
 */
package com.intellij.lang.javascript.psi.types.guard.operations;

import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSUnionType;
import com.intellij.lang.javascript.psi.types.guard.TypeScriptTypeRelations;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Multiple calls of type guards with "in" keyword
 * <pre>{@code
 *
 *   function foo(obj: A | B) {
 *     if('x' in obj) {
 *       obj // A
 *     } else {
 *       obj // B
 *     }
 *   }
 *
 * }</pre>
 */

public class TypeScriptNarrowTypeByInKeywordOperation extends JSTypeOperationBase {

  @Nullable
  protected final PsiElement myNavigationElement;

  @NotNull
  protected final String myProperty;

  protected final boolean myAssumeTrue;

  public TypeScriptNarrowTypeByInKeywordOperation(@NotNull JSTypeOperation prev,
                                                  @Nullable PsiElement propertySource,
                                                  @NotNull String property,
                                                  boolean assumeTrue) {
    super(prev);
    myNavigationElement = propertySource;
    myProperty = property;
    myAssumeTrue = assumeTrue;
  }

  @NotNull
  @Override
  protected JSType applyForPrevType(@NotNull JSApplyTypeOperationContext context, @NotNull JSType type) {
    // A lone non-union type is never narrowed here, even when the property check would rule it
    // out.
    if (type instanceof JSUnionType) {

      return TypeScriptTypeRelations.filterType(
        type, t -> isTypePresencePossible(t, myProperty, myAssumeTrue), context.getContextReference()
      );
    }
    return type;
  }

  public static boolean isTypePresencePossible(@NotNull JSType type,
                                               @NotNull String name,
                                               boolean assumeTrue) {
    final JSRecordType recordType = type.asRecordType();
    final JSRecordType.IndexSignature stringIndexer = recordType.findIndexer(JSRecordType.IndexSignatureKind.STRING);
    //a string index signature may hold any property name
    if (stringIndexer != null) return true;

    final JSRecordType.PropertySignature signature = recordType.findPropertySignature(name);
    if (signature != null) {
      // With A = {x: number}, B = {y: string} and 'x' in obj, A has a required x, so it survives
      // only when assumeTrue is true. B lacks x and falls through to the final return, so it
      // survives only when assumeTrue is false.
      return signature.isOptional() || assumeTrue;
    }

    return !assumeTrue;
  }

}
