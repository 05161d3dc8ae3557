// Stand-in for the JavaScript plug-in: a JavaScript type (the type engine is not part of this build).
package com.intellij.lang.javascript.psi;

public interface JSType {
  String getTypeText();

  enum TypeTextFormat {CODE, PRESENTABLE, SIMPLE}

  String getTypeText(TypeTextFormat format);

  /** The object type of this type; a type with no members gives null. */
  default JSRecordType asRecordType() {
    return null;
  }
}
