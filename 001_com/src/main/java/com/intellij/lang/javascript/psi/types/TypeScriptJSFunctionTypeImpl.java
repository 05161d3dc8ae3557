/*
 * Models a TypeScript function type that adds a list of generic declarations to the parameters,
 * `this` type and return type kept by the base function type. Visitors, type text and hierarchy
 * transforms each handle the base part first through the superclass and then the generic
 * declarations. Copies made by `copyWithNewSource` share the same generic list object, while
 * transforms build a new filtered list.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSParameterTypeDecorator;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.typescript.TypeScriptGenericDeclarationTypeImpl;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.Function;

import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TypeScriptJSFunctionTypeImpl extends JSFunctionTypeImpl {
  @NotNull
  private final List<TypeScriptGenericDeclarationTypeImpl> myGenericDeclarations;

  public TypeScriptJSFunctionTypeImpl(
    @NotNull JSTypeSource source,
    @NotNull final List<TypeScriptGenericDeclarationTypeImpl> genericDeclarations,
    @NotNull final List<JSParameterTypeDecorator> parameters,
    @Nullable final JSType thisType,
    @Nullable final JSType returnType
  ) {
    // The base constructor takes the return type before the `this` type, the reverse of this
    // constructor's order, and its last argument is passed as null.
    super(source, parameters, returnType, thisType, null);
    myGenericDeclarations = genericDeclarations;
  }

  @Override
  public void acceptChildren(JSRecursiveTypeVisitor visitor) {
    super.acceptChildren(visitor);
    // Generic declarations are visited after the parameters, `this` type and return type that the
    // base visits.
    myGenericDeclarations.forEach(el -> el.accept(visitor));
  }

  @Override
  public @NotNull String getTypeText(JSType.TypeTextFormat format, boolean useBase) {
    String functionText = super.getTypeText(format, useBase);
    if(myGenericDeclarations.isEmpty()) {
      return functionText;
    }

    // Example: generics `T` and `U` with base text `(x: T) => U` give `<T, U>(x: T) => U`, and
    // with no generics the base text is returned unchanged.
    return "<" + StringUtil.join(myGenericDeclarations, (generic -> generic.getTypeText(format)), ", ") + ">" + functionText;
  }

  @Override
  protected @Nullable JSType getParameterType(@NotNull JSParameterTypeDecorator decorator, @NotNull TypeTextFormat format) {
    // In CODE format the decorator's simple type is used, and every other format keeps the base
    // choice.
    return format == TypeTextFormat.CODE ? decorator.getSimpleType() : super.getParameterType(decorator, format);
  }

  @Override
  protected @NotNull TypeScriptJSFunctionTypeImpl createType(
    @NotNull JSTypeSource newSource,
    @NotNull Function<JSType, JSType> childTransform,
    @NotNull List<JSParameterTypeDecorator> newParameters,
    @Nullable JSType newType,
    @Nullable JSType returnType,
    @Nullable JSType thisType,
    boolean hasChanges
  ) {
    // Returning the same instance when nothing changed lets callers detect an untouched hierarchy
    // by identity.
    if (!hasChanges) return this;
    // The rebuilt function's return type loses literal freshness, while an unchanged function
    // keeps it because of the early return above.
    if (returnType instanceof JSFreshObjectLiteralType) {
      returnType = ((JSFreshObjectLiteralType)returnType).removeFreshness();
    }

    // Each generic goes through the same child transform, and any result that is no longer a
    // generic declaration is dropped, so the rebuilt list can be shorter.
    List<TypeScriptGenericDeclarationTypeImpl> newGenerics = myGenericDeclarations.stream()
      .map(el -> el.transformTypeHierarchy(childTransform))
      .filter(el -> el instanceof TypeScriptGenericDeclarationTypeImpl)
      .map(el -> (TypeScriptGenericDeclarationTypeImpl)el)
      .collect(Collectors.toList());

    return new TypeScriptJSFunctionTypeImpl(newSource, newGenerics, newParameters, thisType, returnType);
  }

  @Override
  protected @NotNull JSType copyWithNewSource(@NotNull JSTypeSource source) {
    return new TypeScriptJSFunctionTypeImpl(source, myGenericDeclarations, getParameters(),
                                            getThisType(), getReturnType());
  }

  public @NotNull List<TypeScriptGenericDeclarationTypeImpl> getGenericDeclarations() {
    return myGenericDeclarations;
  }

  @Override
  public boolean hasGenericArguments() {
    return !myGenericDeclarations.isEmpty();
  }
}
