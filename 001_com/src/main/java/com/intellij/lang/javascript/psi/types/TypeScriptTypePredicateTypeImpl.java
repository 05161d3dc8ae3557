/*
 * Represents a TypeScript type predicate such as `x is string`, tied to a parameter by name and
 * index with an optional guard type. Outside code-level text it acts as boolean: presentable text
 * is `boolean`, `substitute` returns a named `boolean` type, and the qualified name is `Boolean`.
 * Assignability and equivalence between two predicates compare only the parameter index and the
 * guard types, not the parameter name.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.ecmascript6.types.JSTypeResolvedHashCodeUtil;
import com.intellij.lang.javascript.psi.JSNamespace;
import com.intellij.lang.javascript.psi.JSQualifiedName;
import com.intellij.lang.javascript.psi.JSQualifiedNameImpl;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.util.Function;
import com.intellij.util.ProcessingContext;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypeScriptTypePredicateTypeImpl extends JSTypeBaseImpl implements JSType.CompositeStructure, JSNamespace {
  @Nullable private final JSType myType;
  @Nullable private final String myParameterName;
  private final int myParameterIndex;

  public TypeScriptTypePredicateTypeImpl(@Nullable JSType type, @NotNull JSTypeSource source, @Nullable String parameterName, int parameterIndex) {
    super(source);
    myType = type;
    myParameterName = parameterName;
    myParameterIndex = parameterIndex;
  }

  @Nullable
  public JSType getGuardType() {
    return myType;
  }

  @Nullable
  public String getParameterName() {
    return myParameterName;
  }

  public boolean isThisParameter() {
    // Only the exact name `this` matches, and a null name gives false.
    return "this".equals(myParameterName);
  }

  public int getParameterIndex() {
    return myParameterIndex;
  }

  @Override
  public @NotNull String getTypeText(TypeTextFormat format) {
    if (format == TypeTextFormat.PRESENTABLE) {
      return "boolean";
    }
    // Example: a null name with guard `string` renders `param is string`, and name `x` with a null
    // guard renders `x is ` with a trailing space.
    return  (myParameterName == null ? "param" : myParameterName) + " is " + (myType == null ? "" : myType.getTypeText(format));
  }

  @Override
  protected int resolvedHashCodeImpl() {
    // The safe helper lets a null guard type take part in the hash.
    return Objects.hash(getClass(), JSTypeResolvedHashCodeUtil.getResolvedHashCodeSafe(myType), myParameterName, myParameterIndex);
  }

  @Override
  protected boolean isDirectlyAssignableTypeImpl(@NotNull JSType elementType, @NotNull ProcessingContext processingContext) {
    // Predicate-to-predicate matching is tried first, and a failed match still falls through to
    // the base rules.
    if (elementType instanceof TypeScriptTypePredicateTypeImpl && isDirectlyAssignableTypeForPredicate((TypeScriptTypePredicateTypeImpl)elementType, processingContext)) {
      return true;
    }
    else {
      return super.isDirectlyAssignableTypeImpl(elementType, processingContext);
    }
  }

  private boolean isDirectlyAssignableTypeForPredicate(@NotNull TypeScriptTypePredicateTypeImpl typePredicateType, @Nullable ProcessingContext processingContext) {
    JSType rGuardType = typePredicateType.getGuardType();
    final JSType lGuardType = getGuardType();

    // A different parameter index rejects the match before any guard type is looked at.
    if (typePredicateType.getParameterIndex() != getParameterIndex() ) {
      return false;
    }
    else if (rGuardType != null && lGuardType != null) {
      // The receiver's guard must accept the other guard, so the check is one-directional.
      return lGuardType.isDirectlyAssignableType(rGuardType, processingContext);
    }
    else {
      // If either guard is null, only the both-null case matches.
      return rGuardType == lGuardType;
    }
  }

  @Override
  public boolean isEquivalentToWithSameClass(@NotNull JSType type, @Nullable ProcessingContext processingContext, boolean allowResolve) {
    // The cast assumes the argument has this exact class and throws `ClassCastException`
    // otherwise.
    TypeScriptTypePredicateTypeImpl typePredicateType = (TypeScriptTypePredicateTypeImpl)type;
    final JSType lGuardType = getGuardType();
    final JSType rGuardType = typePredicateType.getGuardType();
    if (typePredicateType.getParameterIndex() != getParameterIndex()) {
      return false;
    }
    else if (lGuardType != null && rGuardType != null) {
      return lGuardType.isEquivalentTo(rGuardType, processingContext, allowResolve);
    }
    else {
      return lGuardType == rGuardType;
    }
  }

  @Override
  public void acceptChildren(JSRecursiveTypeVisitor visitor) {
    if (myType != null) {
      myType.accept(visitor);
    }
  }

  @Override
  protected @NotNull JSType copyTypeHierarchy(@NotNull Function<JSType, JSType> childTransform) {
    JSType oldGuard = getGuardType();
    JSType newGuardType = JSTypeUtils.transformTypeHierarchySafe(oldGuard, childTransform);
    // An unchanged guard keeps the same instance, so callers can detect an untouched hierarchy by
    // identity.
    return oldGuard == newGuardType
           ? this
           : new TypeScriptTypePredicateTypeImpl(newGuardType, getSource(), getParameterName(), getParameterIndex());
  }

  public @NotNull JSType asBoolean() {
    // The boolean type is built fresh on each call and keeps this predicate's source.
    return JSNamedType.createType("boolean", getSource(), JSContext.INSTANCE);
  }

  @Override
  protected @NotNull JSType copyWithNewSource(@NotNull JSTypeSource source) {
    return new TypeScriptTypePredicateTypeImpl(getGuardType(), source, getParameterName(), getParameterIndex());
  }

  @Override
  public @NotNull JSType substitute() {
    return asBoolean();
  }

  @Override
  public @Nullable JSQualifiedName getQualifiedName() {
    return JSQualifiedNameImpl.create("Boolean", null);
  }
}
