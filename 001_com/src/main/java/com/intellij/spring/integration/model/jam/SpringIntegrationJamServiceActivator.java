/*
 * Models a method that carries the Spring Integration ServiceActivator annotation as an endpoint
 * with inputChannel as its inbound channel and outputChannel as its outbound one. The class only
 * supplies the annotation meta and the attribute sets. Reading attributes from the method and
 * resolving them to channel bean pointers happens in the base class.
 */
package com.intellij.spring.integration.model.jam;

import com.intellij.ide.presentation.Presentation;
import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamMethodMeta;
import com.intellij.jam.reflect.JamStringAttributeMeta;
import com.intellij.semantic.SemKey;
import com.intellij.spring.model.SpringBeanPointer;

import java.util.Set;

@Presentation(typeName = "Service Activator",
              icon = "SpringIntegrationIcons.Diagram.ServiceActivator")
public abstract class SpringIntegrationJamServiceActivator extends SpringIntegrationJamMethodEndpoint {
  /**
   * A sub key of the shared endpoint key, giving service activators their own key within the
   * endpoint family.
   */
  public static final SemKey<SpringIntegrationJamServiceActivator> JAM_KEY = ENDPOINT_JAM_KEY.subKey("SpringIntegrationJamServiceActivator");

  /**
   * Comes before the attribute sets because they register attributes on this object during static
   * initialisation, which runs top to bottom.
   */
  private static final JamAnnotationMeta ANNOTATION_META = new JamAnnotationMeta("org.springframework.integration.annotation.ServiceActivator");

  @SuppressWarnings({"unchecked"})
  public static final JamMethodMeta<SpringIntegrationJamServiceActivator> METHOD_META =
    new JamMethodMeta<SpringIntegrationJamServiceActivator>(null, SpringIntegrationJamServiceActivator.class, JAM_KEY).addAnnotation(ANNOTATION_META);

  /**
   * One outbound name, so at most one outbound pointer: none when outputChannel is absent or names
   * no resolvable channel.
   */
  private static final Set<JamStringAttributeMeta.Single<SpringBeanPointer>> myOutboundChannelAttributes =
    registerChannelAttributes(ANNOTATION_META,
                              "outputChannel");

  /**
   * Registered on the same meta as outputChannel, so that meta holds both channel attributes.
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
    // The base class reads channel values through this meta; it must be the one that the sets
    // above were registered on.
    return ANNOTATION_META;
  }

}
