// Stand-in for the JavaScript plug-in: the base of the types: their source, text, equivalence and copies (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.util.Function;
import com.intellij.util.ProcessingContext;

public abstract class JSTypeBaseImpl implements JSType {
  private static final JSType SELF_NO_TRANSFORMATION = new JSTypeBaseImpl(JSTypeSource.EMPTY) {
  };

  protected final JSTypeSource mySource;

  protected JSTypeBaseImpl(JSTypeSource source) {
    mySource = source;
  }

  @Override
  public JSTypeSource getSource() {
    return mySource;
  }

  @Override
  public String getTypeText() {
    return getTypeText(TypeTextFormat.PRESENTABLE);
  }

  @Override
  public String getTypeText(TypeTextFormat format) {
    return getTypeTextImpl(format);
  }

  /** The type's own text; a type with none has an empty text. */
  protected String getTypeTextImpl(TypeTextFormat format) {
    return "";
  }

  protected int resolvedHashCodeImpl() {
    return getTypeText(TypeTextFormat.CODE).hashCode();
  }

  @Override
  public boolean isDirectlyAssignableType(JSType type, ProcessingContext context) {
    return type == null || isDirectlyAssignableTypeImpl(type, context);
  }

  protected boolean isDirectlyAssignableTypeImpl(JSType type, ProcessingContext context) {
    return isEquivalentTo(type, context);
  }

  @Override
  public boolean isEquivalentTo(JSType type, ProcessingContext context, boolean allowResolve) {
    return type == this || type != null && type.getClass() == getClass() && isEquivalentToWithSameClass(type, context, allowResolve);
  }

  /** Two types of one class are equivalent when their texts are. */
  public boolean isEquivalentToWithSameClass(JSType type, ProcessingContext context, boolean allowResolve) {
    return getTypeText(TypeTextFormat.CODE).equals(type.getTypeText(TypeTextFormat.CODE));
  }

  public void acceptChildren(JSRecursiveTypeVisitor visitor) {
  }

  /** The transformation applied to the copy whose children it transformed. */
  @Override
  public JSType transformTypeHierarchy(Function<JSType, JSType> transformation) {
    return transformation.fun(copyTypeHierarchy(transformation));
  }

  protected JSType copyTypeHierarchy(Function<JSType, JSType> childTransform) {
    return this;
  }

  protected JSType copyWithNewSource(JSTypeSource source) {
    return this;
  }

  @Override
  public JSType copyWithStrict(boolean strict) {
    return mySource == null ? this : copyWithNewSource(JSTypeSourceFactory.copyTypeSource(mySource, strict));
  }

  @Override
  public String toString() {
    return getTypeText();
  }

  /** The mark a transformation gives back to leave a type as it is. */
  public static JSType getSelfNoTransformationType() {
    return SELF_NO_TRANSFORMATION;
  }

  public static JSType copyWithLanguageRecursive(JSType type, JSTypeSource.SourceLanguage language) {
    return type;
  }
}
