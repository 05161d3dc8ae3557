/*
 * Models a method that carries the Spring Integration Splitter annotation as a channel endpoint
 * with inputChannel inbound and outputChannel outbound. The base class reads those attributes from
 * the method through the meta below and resolves each value to a channel bean pointer, skipping
 * names that do not resolve.
 */
package com.intellij.spring.integration.model.jam;

import com.intellij.ide.presentation.Presentation;
import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamMethodMeta;
import com.intellij.jam.reflect.JamStringAttributeMeta;
import com.intellij.semantic.SemKey;
import com.intellij.spring.model.SpringBeanPointer;

import java.util.Set;

@Presentation(typeName = "Splitter",
              icon = "SpringIntegrationIcons.Diagram.Splitter")
public abstract class SpringIntegrationJamSplitter extends SpringIntegrationJamMethodEndpoint {
  /**
   * Derived from the shared endpoint key, so splitters are keyed alongside the other endpoint
   * kinds.
   */
  public static final SemKey<SpringIntegrationJamSplitter> JAM_KEY = ENDPOINT_JAM_KEY.subKey("SpringIntegrationJamSplitter");

  /**
   * Must be initialised before the sets below, which add their channel attributes to it while the
   * class loads.
   */
  private static final JamAnnotationMeta ANNOTATION_META = new JamAnnotationMeta("org.springframework.integration.annotation.Splitter");

  @SuppressWarnings({"unchecked"})
  public static final JamMethodMeta<SpringIntegrationJamSplitter> METHOD_META =
    new JamMethodMeta<SpringIntegrationJamSplitter>(null, SpringIntegrationJamSplitter.class, JAM_KEY).addAnnotation(ANNOTATION_META);

  /**
   * A single name, so the outbound set has one element and getOutboundChannels yields zero or one
   * pointer.
   */
  private static final Set<JamStringAttributeMeta.Single<SpringBeanPointer>> myOutboundChannelAttributes =
    registerChannelAttributes(ANNOTATION_META,
                              "outputChannel");

  /**
   * The inbound set also has one element, so getChannelAttributes returns at most two elements for
   * a splitter.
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
    // The base class resolves both channel attributes through this meta.
    return ANNOTATION_META;
  }

}
