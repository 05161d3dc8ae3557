/*
 * Defines the shared contract for messaging gateway model elements. It holds the annotation
 * attribute names read by implementations and the root semantic keys from which the concrete and
 * custom gateway elements derive their own subkeys.
 */
package com.intellij.spring.integration.model.jam.messagingGateway;

import com.intellij.jam.JamElement;
import com.intellij.jam.JamService;
import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamMemberMeta;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.semantic.SemKey;

import org.jetbrains.annotations.Nullable;

public interface MessagingGateway extends JamElement {

  String NAME_ATTR_NAME = "name";

  String DEFAULT_REQUEST_CHANNEL_ATTR_NAME = "defaultRequestChannel";

  String DEFAULT_REPLAY_CHANNEL_ATTR_NAME = "defaultReplyChannel";

  String ERROR_CHANNEL_ATTR_NAME = "errorChannel";

  SemKey<JamAnnotationMeta> MESSAGING_GATEWAY_JAM_ANNOTATION_KEY = JamService.ANNO_META_KEY.subKey("MessagingGateway");

  SemKey<MessagingGateway> MESSAGING_GATEWAY_JAM_KEY = JamService.JAM_ELEMENT_KEY.subKey("ContextConfiguration");

  /**
   * The meta key is derived from the element key, which keeps metas and the elements they produce
   * paired under one key family.
   */
  SemKey<JamMemberMeta> MESSAGING_GATEWAY_META_KEY = JamService.getMetaKey(MESSAGING_GATEWAY_JAM_KEY);

  PsiClass getPsiElement();

  /**
   * The result may be null, so callers check it before reading attributes.
   */
  @Nullable
  PsiAnnotation getAnnotation();

  String getName();
}
