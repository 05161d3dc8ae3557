/*
 * Models a method that carries the Spring Integration Filter annotation as a channel endpoint,
 * with one inbound channel attribute (inputChannel) and one outbound (outputChannel). The base
 * class uses the sets and meta below to read those attributes off the method and turn them into
 * channel bean pointers.
 */
package com.intellij.spring.integration.model.jam;

import com.intellij.ide.presentation.Presentation;
import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamMethodMeta;
import com.intellij.jam.reflect.JamStringAttributeMeta;
import com.intellij.semantic.SemKey;
import com.intellij.spring.model.SpringBeanPointer;

import java.util.Set;

@Presentation(typeName = "Filter",
              icon = "SpringIntegrationIcons.Diagram.Filter")
public abstract class SpringIntegrationJamFilter extends SpringIntegrationJamMethodEndpoint {

  /**
   * A sub key of the shared endpoint key, so that filters are grouped with the other endpoint
   * kinds.
   */
  public static final SemKey<SpringIntegrationJamFilter> JAM_KEY = ENDPOINT_JAM_KEY.subKey("SpringIntegrationJamFilter");

  /**
   * Must come before the attribute sets, which add their attributes to this object while the class
   * initialises.
   */
  private static final JamAnnotationMeta ANNOTATION_META = new JamAnnotationMeta("org.springframework.integration.annotation.Filter");

  @SuppressWarnings({"unchecked"})
  public static final JamMethodMeta<SpringIntegrationJamFilter> METHOD_META =
    new JamMethodMeta<SpringIntegrationJamFilter>(null, SpringIntegrationJamFilter.class, JAM_KEY).addAnnotation(ANNOTATION_META);

  /**
   * A single outbound attribute, so getOutboundChannels returns an empty set or one pointer.
   */
  private static final Set<JamStringAttributeMeta.Single<SpringBeanPointer>> myOutboundChannelAttributes =
    registerChannelAttributes(ANNOTATION_META,
                              "outputChannel");

  private static final Set<JamStringAttributeMeta.Single<SpringBeanPointer>> myInboundChannelAttributes =
    registerChannelAttributes(ANNOTATION_META,
                              "inputChannel");

  @Override
  public Set<JamStringAttributeMeta.Single<SpringBeanPointer>> getOutboundChannelAttributes() {
    return myOutboundChannelAttributes;
  }

  /**
   * Returning a set shared by every filter, rather than a fresh one, is fine because callers only
   * read from it.
   */
  @Override
  public Set<JamStringAttributeMeta.Single<SpringBeanPointer>> getInboundChannelAttributes() {
    return myInboundChannelAttributes;
  }

  @Override
  protected JamAnnotationMeta getAnnotationMeta() {
    // Used by the base class to read channel attribute values from the wrapped method.
    return ANNOTATION_META;
  }
}
