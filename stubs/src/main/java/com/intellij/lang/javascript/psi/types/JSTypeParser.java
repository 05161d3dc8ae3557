// Stand-in for the JavaScript plug-in: reads a type from its text: a union of names, arrays and generic names (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

import java.util.ArrayList;
import java.util.List;

public class JSTypeParser {
  private final String myText;
  private final JSTypeSource mySource;

  public JSTypeParser(String text, JSTypeSource source) {
    this(text, source, false);
  }

  public JSTypeParser(String text, JSTypeSource source, boolean fromJSDoc) {
    myText = text;
    mySource = source;
  }

  public JSType parse(boolean allowCommentAfterType) {
    List<JSType> types = new ArrayList<>();
    for (String part : myText.split("\\|")) {
      String name = part.trim();
      if (!name.isEmpty()) types.add(parseOne(name));
    }
    return JSCompositeTypeImpl.getCommonType(types, mySource, false);
  }

  public JSParameterTypeDecoratorImpl parseParameterType(boolean allowCommentAfterType) {
    return new JSParameterTypeDecoratorImpl(parse(allowCommentAfterType), false, false, true);
  }

  private JSType parseOne(String name) {
    if (name.endsWith("[]")) return new JSArrayTypeImpl(parseOne(name.substring(0, name.length() - 2).trim()), mySource);
    if (name.equals("*") || name.equals("any")) return new JSAnyType(mySource);
    return JSNamedTypeFactory.createType(name, mySource, JSContext.INSTANCE);
  }
}
