// Stand-in for the host program: a Java class.
package com.intellij.psi;

public interface PsiClass extends PsiMember, PsiNameIdentifierOwner {
  String getQualifiedName();

  boolean isRecord();

  PsiRecordHeader getRecordHeader();

  PsiField[] getFields();

  PsiClass getSuperClass();
}
