// Stand-in for the JavaScript plug-in: a parameter of a function type: its name, type and kind (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSParameterTypeDecorator;
import com.intellij.lang.javascript.psi.JSType;

public class JSParameterTypeDecoratorImpl implements JSParameterTypeDecorator {
  private final String myName;
  private final JSType myType;
  private final boolean myOptional;
  private final boolean myRest;
  private final boolean myExplicitlyDeclared;

  public JSParameterTypeDecoratorImpl(String name, JSType type, boolean optional, boolean rest, boolean explicitlyDeclared) {
    myName = name;
    myType = type;
    myOptional = optional;
    myRest = rest;
    myExplicitlyDeclared = explicitlyDeclared;
  }

  public JSParameterTypeDecoratorImpl(JSType type, boolean optional, boolean rest, boolean explicitlyDeclared) {
    this(null, type, optional, rest, explicitlyDeclared);
  }

  @Override
  public String getName() {
    return myName;
  }

  @Override
  public JSType getSimpleType() {
    return myType;
  }

  @Override
  public JSType getInferredType() {
    return myType;
  }

  @Override
  public boolean isOptional() {
    return myOptional;
  }

  @Override
  public boolean isRest() {
    return myRest;
  }

  @Override
  public boolean isExplicitlyDeclared() {
    return myExplicitlyDeclared;
  }
}
