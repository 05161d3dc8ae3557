// Stand-in for the host program: a Java annotation.
package com.intellij.psi;

public interface PsiAnnotation extends PsiAnnotationMemberValue {
  String getQualifiedName();

  PsiAnnotationMemberValue findAttributeValue(String attributeName);
}
