// Stand-in for the JavaScript plug-in: a generic type with its arguments, such as Promise<string> (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class JSGenericTypeImpl extends JSTypeBaseImpl {
  private final JSType myType;
  private final List<JSType> myArguments;

  public JSGenericTypeImpl(JSTypeSource source, JSType type, List<? extends JSType> arguments) {
    super(source);
    myType = type;
    myArguments = List.copyOf(arguments);
  }

  public JSGenericTypeImpl(JSTypeSource source, JSType type, JSType... arguments) {
    this(source, type, Arrays.asList(arguments));
  }

  public JSType getType() {
    return myType;
  }

  public List<JSType> getArguments() {
    return myArguments;
  }

  /** An ActionScript Vector.<T>: a generic type over Vector. */
  public static boolean isGenericActionScriptVectorType(JSType type) {
    return type instanceof JSGenericTypeImpl && "Vector".equals(((JSGenericTypeImpl)type).myType.getTypeText(TypeTextFormat.CODE));
  }

  @Override
  protected String getTypeTextImpl(TypeTextFormat format) {
    return myType.getTypeText(format) + "<" + myArguments.stream().map(t -> t == null ? "any" : t.getTypeText(format)).collect(Collectors.joining(", ")) + ">";
  }

  public com.intellij.psi.PsiFile getScope() {
    return mySource.getScope();
  }
}
