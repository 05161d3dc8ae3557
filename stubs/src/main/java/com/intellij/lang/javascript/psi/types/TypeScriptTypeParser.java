// Stand-in for the JavaScript plug-in: builds TypeScript types from declarations (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSFunctionItem;
import com.intellij.lang.javascript.psi.JSParameterListElement;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameter;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;

import java.util.ArrayList;
import java.util.List;

public final class TypeScriptTypeParser {
  private TypeScriptTypeParser() {
  }

  public static JSTypeSubstitutor.JSTypeGenericId getTypeParameterId(TypeScriptTypeParameter parameter) {
    return new JSTypeSubstitutor.JSTypeGenericId(parameter.getName());
  }

  /** The function's type from its parameters' types and its return type. */
  public static JSFunctionTypeImpl buildFunctionType(JSFunctionItem function) {
    List<com.intellij.lang.javascript.psi.JSParameterTypeDecorator> parameters = new ArrayList<>();
    for (JSParameterListElement parameter : function.getParameters()) parameters.add(parameter.getTypeDecorator());
    return new JSFunctionTypeImpl(JSTypeSourceFactory.createTypeSource(function, true), parameters, function.getReturnType());
  }

  /** The class's type: its name. */
  public static JSType buildTypeFromClass(JSClass jsClass, boolean staticContext) {
    return JSNamedTypeFactory.createType(jsClass.getQualifiedName(), JSTypeSourceFactory.createTypeSource(jsClass, true),
                                         staticContext ? JSContext.STATIC : JSContext.INSTANCE);
  }
}
