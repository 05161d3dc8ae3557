// Stand-in for the JavaScript plug-in: a JavaScript type, its text and where it comes from (the type engine is not part of this build).
package com.intellij.lang.javascript.psi;

import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.psi.PsiElement;
import com.intellij.util.Function;
import com.intellij.util.ProcessingContext;

public interface JSType {
  String getTypeText();

  enum TypeTextFormat {CODE, PRESENTABLE, SIMPLE, RESOLVED}

  String getTypeText(TypeTextFormat format);

  /** A type made of other types. */
  interface CompositeStructure {
  }

  default void accept(com.intellij.lang.javascript.psi.types.JSRecursiveTypeVisitor visitor) {
    visitor.visitJSType(this);
  }

  /** The object type of this type; a type with no members gives null. */
  default JSRecordType asRecordType() {
    return null;
  }

  default JSTypeSource getSource() {
    return null;
  }

  default PsiElement getSourceElement() {
    JSTypeSource source = getSource();
    return source == null ? null : source.getSourceElement();
  }

  default boolean isTypeScript() {
    JSTypeSource source = getSource();
    return source != null && source.isTypeScript();
  }

  default boolean isJavaScript() {
    JSTypeSource source = getSource();
    return source == null || source.isJavaScript();
  }

  default boolean isEcma() {
    return isTypeScript() || isJavaScript();
  }

  default boolean isSourceStrict() {
    JSTypeSource source = getSource();
    return source != null && source.isStrict();
  }

  default String getResolvedTypeText() {
    return getTypeText(TypeTextFormat.RESOLVED);
  }

  /** Types with the same resolved text have the same id. */
  default JSResolvedTypeId getResolvedTypeId() {
    return new JSResolvedTypeId(getResolvedTypeText());
  }

  default JSType substitute() {
    return this;
  }

  default JSType transformTypeHierarchy(Function<JSType, JSType> transformation) {
    return transformation.fun(this);
  }

  default JSType copyWithStrict(boolean strict) {
    return this;
  }

  default boolean isEquivalentTo(JSType type, ProcessingContext context) {
    return isEquivalentTo(type, context, true);
  }

  /** The same kind of type with the same text. */
  default boolean isEquivalentTo(JSType type, ProcessingContext context, boolean allowResolve) {
    return type == this || type != null && type.getClass() == getClass() && getTypeText(TypeTextFormat.CODE).equals(type.getTypeText(TypeTextFormat.CODE));
  }

  /** A value of the given type fits this type: an equivalent type or no type at all. */
  default boolean isDirectlyAssignableType(JSType type, ProcessingContext context) {
    return type == null || isEquivalentTo(type, context);
  }

  default JSClass resolveClass() {
    return null;
  }

  default String getDefaultValue() {
    return "null";
  }

  default void acceptChildren(com.intellij.lang.javascript.psi.types.JSRecursiveTypeVisitor visitor) {
  }
}
