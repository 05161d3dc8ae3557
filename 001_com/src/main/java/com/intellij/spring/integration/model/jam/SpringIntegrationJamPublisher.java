/*
 * Models methods carrying the Spring Integration Publisher annotation and exposes the annotation's
 * "channel" and "value" attributes as channel bean references. METHOD_META binds the annotation
 * and key, and getChannelAttributes resolves each registered attribute against the annotated
 * method.
 */
package com.intellij.spring.integration.model.jam;

import com.intellij.jam.JamStringAttributeElement;
import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamMethodMeta;
import com.intellij.jam.reflect.JamStringAttributeMeta;
import com.intellij.semantic.SemKey;
import com.intellij.spring.model.SpringBeanPointer;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;
import java.util.Set;

public abstract class SpringIntegrationJamPublisher extends SpringIntegrationJamMethodEndpoint {

  /**
   * Created as a sub-key of CHANNEL_OWNER_JAM_KEY, so publisher models are grouped under the
   * channel-owner key.
   */
  private static final SemKey<SpringIntegrationJamPublisher> JAM_KEY = CHANNEL_OWNER_JAM_KEY.subKey("SpringIntegrationJamPublisher");
  private static final JamAnnotationMeta ANNOTATION_META = new JamAnnotationMeta("org.springframework.integration.annotation.Publisher");

  public static final JamMethodMeta<SpringIntegrationJamPublisher> METHOD_META =
    new JamMethodMeta<>(null, SpringIntegrationJamPublisher.class, JAM_KEY).addAnnotation(ANNOTATION_META);

  /**
   * Built once when the class loads. It holds one attribute meta for each of "channel" and
   * "value", each read as a bean pointer.
   */
  private static final Set<JamStringAttributeMeta.Single<SpringBeanPointer>> myChannelAttributes = registerChannelAttributes(ANNOTATION_META, "channel", "value");

  @Override
  public List<JamStringAttributeElement<SpringBeanPointer>> getChannelAttributes() {
    // mapNotNull drops attributes whose lookup returns null, so the list may be shorter than the
    // set or empty.
    return ContainerUtil.mapNotNull(myChannelAttributes, attrMeta ->
      ANNOTATION_META.getAttribute(getPsiElement(), attrMeta)
    );
  }
}
