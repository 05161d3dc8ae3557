// Stand-in for the JavaScript plug-in: makes the source of an object type's member (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.psi.PsiElement;

public final class JSRecordMemberSourceFactory {
  private JSRecordMemberSourceFactory() {
  }

  public static JSRecordType.MemberSource createSource(PsiElement element) {
    return new JSRecordType.MemberSource() {
      @Override
      public PsiElement getSingleElement() {
        return element;
      }

      @Override
      public boolean isEmpty() {
        return element == null;
      }
    };
  }
}
