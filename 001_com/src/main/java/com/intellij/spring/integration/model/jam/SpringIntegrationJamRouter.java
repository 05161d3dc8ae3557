/*
 * Models a method that carries the Spring Integration Router annotation as a channel endpoint.
 * Here the outbound attribute is defaultOutputChannel rather than outputChannel, and inputChannel
 * is inbound. The base class reads both from the method and resolves them to channel bean
 * pointers, so only the default output channel appears among a router's outbound channels.
 */
package com.intellij.spring.integration.model.jam;

import com.intellij.ide.presentation.Presentation;
import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamMethodMeta;
import com.intellij.jam.reflect.JamStringAttributeMeta;
import com.intellij.semantic.SemKey;
import com.intellij.spring.model.SpringBeanPointer;

import java.util.Set;

@Presentation(typeName = "Router",
              icon = "SpringIntegrationIcons.Diagram.Router")
public abstract class SpringIntegrationJamRouter extends SpringIntegrationJamMethodEndpoint {
  /**
   * Nested under the shared endpoint key like the other endpoint kinds.
   */
  public static final SemKey<SpringIntegrationJamRouter> JAM_KEY = ENDPOINT_JAM_KEY.subKey("SpringIntegrationJamRouter");

  /**
   * Static initialisation order matters: this meta must exist before registerChannelAttributes
   * below adds attributes to it.
   */
  private static final JamAnnotationMeta ANNOTATION_META = new JamAnnotationMeta("org.springframework.integration.annotation.Router");

  @SuppressWarnings({"unchecked"})
  public static final JamMethodMeta<SpringIntegrationJamRouter> METHOD_META =
    new JamMethodMeta<SpringIntegrationJamRouter>(null, SpringIntegrationJamRouter.class, JAM_KEY).addAnnotation(ANNOTATION_META);

  /**
   * Only defaultOutputChannel is registered, so getOutboundChannels returns at most that one
   * pointer.
   */
  private static final Set<JamStringAttributeMeta.Single<SpringBeanPointer>> myOutboundChannelAttributes =
    registerChannelAttributes(ANNOTATION_META,
                              "defaultOutputChannel");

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
    // The meta through which the base class reads both registered channel attributes.
    return ANNOTATION_META;
  }
}
