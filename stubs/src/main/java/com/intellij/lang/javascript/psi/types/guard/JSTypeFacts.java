// Stand-in for the JavaScript plug-in: what a check tells about a value (truthy, falsy, typeof): keeps the members of a type that fit (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types.guard;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.primitives.JSNullType;
import com.intellij.lang.javascript.psi.types.primitives.JSUndefinedType;
import com.intellij.lang.javascript.psi.types.primitives.JSVoidType;
import com.intellij.psi.PsiElement;

public class JSTypeFacts {
  public static final JSTypeFacts TYPE_FACTS = new JSTypeFacts();

  /** A fact: truthy, falsy, or typeof equal or not equal to a primitive name. */
  public enum SimpleFact {
    Truthy(null, true), Falsy(null, false),
    TypeofEQString("string", true), TypeofNEString("string", false),
    TypeofEQNumber("number", true), TypeofNENumber("number", false),
    TypeofEQBigInt("bigint", true), TypeofNEBigInt("bigint", false),
    TypeofEQBoolean("boolean", true), TypeofNEBoolean("boolean", false),
    TypeofEQSymbol("symbol", true), TypeofNESymbol("symbol", false),
    TypeofEQUndefined("undefined", true), TypeofNEUndefined("undefined", false),
    TypeofEQObject("object", true), TypeofNEObject("object", false),
    TypeofEQFunction("function", true), TypeofNEFunction("function", false);

    private final String myTypeofName;
    private final boolean myHolds;

    SimpleFact(String typeofName, boolean holds) {
      myTypeofName = typeofName;
      myHolds = holds;
    }
  }

  /** The fact of "typeof x == value" (or !=); null for a name typeof never gives. */
  public static SimpleFact getFactsForPrimitiveType(String value, boolean assumeTrue) {
    for (SimpleFact fact : SimpleFact.values()) {
      if (value.equals(fact.myTypeofName) && fact.myHolds == assumeTrue) return fact;
    }
    return null;
  }

  /** The members of the type the fact can hold for; the type itself when none is known to fail. */
  public JSType getTypeWithFact(JSType type, SimpleFact fact, PsiElement context, boolean strictNullChecks) {
    if (fact == null) return type;
    if (fact == SimpleFact.Truthy) {
      return TypeScriptTypeRelations.filterType(type, t -> !(t instanceof JSNullType || t instanceof JSUndefinedType || t instanceof JSVoidType), context);
    }
    if (fact.myTypeofName == null) return type;
    return TypeScriptTypeRelations.filterType(type, t -> typeofName(t) == null || typeofName(t).equals(fact.myTypeofName) == fact.myHolds, context);
  }

  private static String typeofName(JSType type) {
    String text = type.getTypeText(JSType.TypeTextFormat.CODE);
    switch (text) {
      case "string": case "number": case "bigint": case "boolean": case "symbol": case "undefined": case "object":
        return text;
      case "null":
        return "object";
      default:
        return null;
    }
  }
}
