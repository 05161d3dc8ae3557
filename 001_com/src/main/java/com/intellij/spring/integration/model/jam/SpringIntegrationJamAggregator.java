/*
 * Models a method that carries the Spring Integration Aggregator annotation as an endpoint that
 * owns channels. It registers outputChannel and discardChannel as outbound attributes and
 * inputChannel as the inbound one. The base class reads them from the annotated method and
 * resolves them to channel bean pointers.
 */
package com.intellij.spring.integration.model.jam;

import com.intellij.ide.presentation.Presentation;
import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamMethodMeta;
import com.intellij.jam.reflect.JamStringAttributeMeta;
import com.intellij.semantic.SemKey;
import com.intellij.spring.model.SpringBeanPointer;

import java.util.Set;

@Presentation(typeName = "Aggregator",
              icon    = "SpringIntegrationIcons.Diagram.Aggregator")
public abstract class SpringIntegrationJamAggregator extends SpringIntegrationJamMethodEndpoint {
  /**
   * Built as a sub key of the shared endpoint key, so aggregators sit under the common endpoint
   * key.
   */
  public static final SemKey<SpringIntegrationJamAggregator> JAM_KEY = ENDPOINT_JAM_KEY.subKey("SpringIntegrationJamAggregator");

  /**
   * Declared before the channel sets because static fields initialise in textual order; otherwise
   * registerChannelAttributes would get null here.
   */
  private static final JamAnnotationMeta ANNOTATION_META = new JamAnnotationMeta("org.springframework.integration.annotation.Aggregator");

  @SuppressWarnings({"unchecked"})
  public static final JamMethodMeta<SpringIntegrationJamAggregator> METHOD_META =
    new JamMethodMeta<SpringIntegrationJamAggregator>(null, SpringIntegrationJamAggregator.class, JAM_KEY).addAnnotation(ANNOTATION_META);

  /**
   * With two outbound names, getOutboundChannels yields at most two pointers. It yields fewer when
   * an attribute is absent, does not resolve, or resolves to a pointer equal to the other.
   */
  private static final Set<JamStringAttributeMeta.Single<SpringBeanPointer>> myOutboundChannelAttributes =
    registerChannelAttributes(ANNOTATION_META,
                              "outputChannel",
                              "discardChannel");

  /**
   * Each call adds its attributes to the same ANNOTATION_META, so a single meta ends up holding
   * all three channel attributes.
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
    // The base class looks up every channel attribute through this meta, which is the object those
    // attributes were registered on.
    return ANNOTATION_META;
  }
}
