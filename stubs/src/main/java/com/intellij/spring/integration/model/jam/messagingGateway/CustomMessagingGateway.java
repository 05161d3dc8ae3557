// Stand-in for the Spring Integration model: a class annotated with a custom annotation built on @MessagingGateway.
package com.intellij.spring.integration.model.jam.messagingGateway;

import com.intellij.jam.JamElement;
import com.intellij.jam.JamService;
import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamMemberMeta;
import com.intellij.psi.PsiClass;
import com.intellij.semantic.SemKey;

public class CustomMessagingGateway implements JamElement {
  public static final SemKey<JamAnnotationMeta> JAM_ANNO_META_KEY = JamService.ANNO_META_KEY.subKey("CustomMessagingGateway");
  public static final SemKey<CustomMessagingGateway> JAM_KEY = JamService.JAM_ELEMENT_KEY.subKey("CustomMessagingGateway");
  public static final SemKey<JamMemberMeta> META_KEY = JamService.getMetaKey(JAM_KEY);

  private final String myAnnotation;
  private final PsiClass myClass;

  public CustomMessagingGateway(String annotation, PsiClass psiClass) {
    myAnnotation = annotation;
    myClass = psiClass;
  }
}
