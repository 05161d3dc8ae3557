// Stand-in for the host program: a Java class.
package com.intellij.psi;

public interface PsiClass extends PsiMember, PsiNameIdentifierOwner {
  String getQualifiedName();

  boolean isRecord();

  PsiRecordHeader getRecordHeader();

  PsiField[] getFields();

  PsiClass getSuperClass();

  default PsiElement getNameIdentifier() {
    return null;
  }

  default boolean isInterface() {
    return false;
  }

  default boolean isAnnotationType() {
    return false;
  }

  default PsiClass[] getAllInnerClasses() {
    return new PsiClass[0];
  }

  default java.util.Collection<HierarchicalMethodSignature> getVisibleSignatures() {
    return java.util.Collections.emptyList();
  }
}
