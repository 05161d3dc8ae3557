// Stand-in for the JavaScript plug-in: a JavaScript object type (the type engine is not part of this build).
package com.intellij.lang.javascript.psi;

public interface JSRecordType extends JSType {
  interface MemberSource {
    com.intellij.psi.PsiElement getSingleElement();

    boolean isEmpty();
  }

  interface TypeMember {
    MemberSource getMemberSource();
  }

  interface CallSignature extends TypeMember {
  }

  interface IndexSignature extends TypeMember {
  }

  interface PropertySignature extends TypeMember {
    boolean isOptional();
  }

  enum IndexSignatureKind {STRING, NUMBER}

  IndexSignature findIndexer(IndexSignatureKind kind);

  PropertySignature findPropertySignature(String name);

  @Override
  default JSRecordType asRecordType() {
    return this;
  }

}
