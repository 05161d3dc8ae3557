// Stand-in for the host program: the names of Java modifiers.
package com.intellij.psi;

public interface PsiModifier {
  String PUBLIC = "public";
  String PRIVATE = "private";
  String STATIC = "static";
  String ABSTRACT = "abstract";
}
