/*
 * Models a method that carries the Spring Integration Transformer annotation as an endpoint with
 * one inbound channel (inputChannel) and one outbound (outputChannel). The static fields register
 * those attributes on the annotation meta when the class loads. The base class later reads them
 * from the method and turns them into channel bean pointers.
 */
package com.intellij.spring.integration.model.jam;

import com.intellij.ide.presentation.Presentation;
import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamMethodMeta;
import com.intellij.jam.reflect.JamStringAttributeMeta;
import com.intellij.semantic.SemKey;
import com.intellij.spring.model.SpringBeanPointer;

import java.util.Set;

@Presentation(typeName = "Transformer",
              icon = "SpringIntegrationIcons.Diagram.Transformer")
public abstract class SpringIntegrationJamTransformer extends SpringIntegrationJamMethodEndpoint {
  /**
   * A sub key of the shared endpoint key that identifies transformer elements.
   */
  public static final SemKey<SpringIntegrationJamTransformer> JAM_KEY = ENDPOINT_JAM_KEY.subKey("SpringIntegrationJamTransformer");

  /**
   * Declared first because static fields initialise in order, and the sets below need this meta to
   * add their attributes to.
   */
  private static final JamAnnotationMeta ANNOTATION_META = new JamAnnotationMeta("org.springframework.integration.annotation.Transformer");

  @SuppressWarnings({"unchecked"})
  public static final JamMethodMeta<SpringIntegrationJamTransformer> METHOD_META =
    new JamMethodMeta<SpringIntegrationJamTransformer>(null, SpringIntegrationJamTransformer.class, JAM_KEY).addAnnotation(ANNOTATION_META);

  /**
   * With one outbound attribute, the outbound result is empty or holds a single pointer.
   */
  private static final Set<JamStringAttributeMeta.Single<SpringBeanPointer>> myOutboundChannelAttributes =
    registerChannelAttributes(ANNOTATION_META,
                              "outputChannel");

  /**
   * The same name as in the other endpoints, but registered on this class's own meta.
   */
  private static final Set<JamStringAttributeMeta.Single<SpringBeanPointer>> myInboundChannelAttributes =
    registerChannelAttributes(ANNOTATION_META,
                              "inputChannel");

  @Override
  public Set<JamStringAttributeMeta.Single<SpringBeanPointer>> getOutboundChannelAttributes() {
    return myOutboundChannelAttributes;
  }

  @Override
  public Set<JamStringAttributeMeta.Single<SpringBeanPointer>> getInboundChannelAttributes() {
    return myInboundChannelAttributes;
  }

  @Override
  protected JamAnnotationMeta getAnnotationMeta() {
    // The base class reads inputChannel and outputChannel through this meta.
    return ANNOTATION_META;
  }

}
