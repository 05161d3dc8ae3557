// Stand-in for the JavaScript plug-in: a declared type parameter such as T (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types.typescript;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSRecursiveTypeVisitor;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.JSTypeSubstitutor;
import com.intellij.openapi.util.NotNullLazyValue;
import com.intellij.util.Function;

public class TypeScriptGenericDeclarationTypeImpl implements JSType {
  private final JSTypeSubstitutor.JSTypeGenericId myGenericId;
  private final NotNullLazyValue<JSType> myConstraint;
  private final NotNullLazyValue<JSType> myDefault;
  private final JSTypeSource mySource;

  public TypeScriptGenericDeclarationTypeImpl(JSTypeSubstitutor.JSTypeGenericId genericId,
                                              NotNullLazyValue<JSType> constraint,
                                              NotNullLazyValue<JSType> defaultType,
                                              JSTypeSource source) {
    myGenericId = genericId;
    myConstraint = constraint;
    myDefault = defaultType;
    mySource = source;
  }

  public String getName() {
    return myGenericId.getName();
  }

  public JSType transformTypeHierarchy(Function<JSType, JSType> childTransform) {
    return childTransform.fun(this);
  }

  public void accept(JSRecursiveTypeVisitor visitor) {
  }

  @Override
  public String getTypeText() {
    return getTypeText(TypeTextFormat.PRESENTABLE);
  }

  @Override
  public String getTypeText(TypeTextFormat format) {
    return getName();
  }

  public JSType toGenericParameter() {
    return new com.intellij.lang.javascript.psi.types.JSGenericParameterImpl(getName(), mySource);
  }
}
