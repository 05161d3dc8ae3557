// Stand-in for the JavaScript plug-in: a function type, its text computed from its parameters and return type (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSParameterTypeDecorator;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.util.Function;

import java.util.List;
import java.util.stream.Collectors;

public class JSFunctionTypeImpl implements com.intellij.lang.javascript.psi.JSFunctionType {
  private final JSTypeSource mySource;
  private final List<JSParameterTypeDecorator> myParameters;
  private final JSType myReturnType;
  private final JSType myThisType;
  private final JSType myNewType;

  public JSFunctionTypeImpl(JSTypeSource source, List<JSParameterTypeDecorator> parameters, JSType returnType) {
    this(source, parameters, returnType, null, null);
  }

  public JSFunctionTypeImpl(JSTypeSource source, List<JSParameterTypeDecorator> parameters, JSType returnType,
                            JSType thisType, JSType newType) {
    mySource = source;
    myParameters = parameters;
    myReturnType = returnType;
    myThisType = thisType;
    myNewType = newType;
  }

  public JSTypeSource getSource() {
    return mySource;
  }

  public List<JSParameterTypeDecorator> getParameters() {
    return myParameters;
  }

  public JSType getReturnType() {
    return myReturnType;
  }

  public JSType getThisType() {
    return myThisType;
  }

  public boolean hasGenericArguments() {
    return false;
  }

  /**
   * This stub visits nothing, while the JavaScript plug-in's function type hands its parameter
   * types and return type to the visitor.
   */
  public void acceptChildren(JSRecursiveTypeVisitor visitor) {
  }

  @Override
  public String getTypeText() {
    return getTypeText(TypeTextFormat.PRESENTABLE);
  }

  @Override
  public String getTypeText(TypeTextFormat format) {
    return getTypeText(format, false);
  }

  /** "(parameter types) => return type"; a missing type shows as "any". */
  public String getTypeText(TypeTextFormat format, boolean useBase) {
    String parameters = myParameters.stream().map(p -> text(getParameterType(p, format), format)).collect(Collectors.joining(", "));
    return "(" + parameters + ") => " + text(myReturnType, format);
  }

  private static String text(JSType type, TypeTextFormat format) {
    return type == null ? "any" : type.getTypeText(format);
  }

  protected JSType getParameterType(JSParameterTypeDecorator decorator, TypeTextFormat format) {
    return decorator.getSimpleType();
  }

  protected JSFunctionTypeImpl createType(JSTypeSource newSource, Function<JSType, JSType> childTransform,
                                          List<JSParameterTypeDecorator> newParameters, JSType newType, JSType returnType,
                                          JSType thisType, boolean hasChanges) {
    return new JSFunctionTypeImpl(newSource, newParameters, returnType, thisType, newType);
  }

  protected JSType copyWithNewSource(JSTypeSource source) {
    return new JSFunctionTypeImpl(source, myParameters, myReturnType, myThisType, myNewType);
  }

  public JSType getNewType() {
    return myNewType;
  }
}
