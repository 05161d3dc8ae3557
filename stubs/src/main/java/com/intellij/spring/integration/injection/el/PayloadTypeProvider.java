// Stand-in for the Spring Integration model: the payload type of messages at an expression (no model here: Object).
package com.intellij.spring.integration.injection.el;

import com.intellij.psi.CommonClassNames;
import com.intellij.psi.PsiElement;

public class PayloadTypeProvider {
  public static String resolvePayloadType(PsiElement context) {
    return CommonClassNames.JAVA_LANG_OBJECT;
  }
}
