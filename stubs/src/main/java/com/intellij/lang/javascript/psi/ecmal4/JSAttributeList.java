// Stand-in for the JavaScript plug-in: a node of parsed JavaScript (the parser is not part of this build).
package com.intellij.lang.javascript.psi.ecmal4;

import com.intellij.lang.javascript.psi.JSElement;

public interface JSAttributeList extends JSElement {
  enum ModifierType {STATIC, ABSTRACT, READONLY, DECLARE, ASYNC, EXPORT, DEFAULT}

  enum AccessType {PUBLIC, PROTECTED, PRIVATE, PACKAGE_LOCAL}

  boolean hasModifier(ModifierType modifier);

  AccessType getExplicitAccessType();
}
