/*
 * Shared base for method endpoints whose annotation names message channels. Each subclass
 * registers its channel attribute names once, at class load, through registerChannelAttributes. It
 * returns them through the inbound and outbound getters and exposes its annotation meta.
 * getInboundChannels and getOutboundChannels then read those attributes from the method returned
 * by getPsiElement and keep the values that resolve to bean pointers.
 */
package com.intellij.spring.integration.model.jam;

import com.intellij.jam.JamElement;
import com.intellij.jam.JamService;
import com.intellij.jam.JamStringAttributeElement;
import com.intellij.jam.annotations.JamPsiConnector;
import com.intellij.jam.annotations.JamPsiValidity;
import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamAttributeMeta;
import com.intellij.jam.reflect.JamStringAttributeMeta;
import com.intellij.psi.PsiMethod;
import com.intellij.semantic.SemKey;
import com.intellij.spring.integration.model.jam.converters.MessageChannelReferenceConverter;
import com.intellij.spring.model.SpringBeanPointer;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public abstract class SpringIntegrationJamMethodEndpoint implements JamElement, SpringIntegrationChannelOwner {

  public static final SemKey<SpringIntegrationJamMethodEndpoint> ENDPOINT_JAM_KEY = JamService.JAM_ELEMENT_KEY.subKey("SpringIntegrationJamMethodEndpoint");

  /**
   * Adds each name as a single string attribute on meta and also collects it into the returned
   * set; the converter resolves the string to a channel bean. With no names, meta is left
   * unchanged and the set is empty. For example, ("outputChannel", "discardChannel") gives meta
   * two more attributes and a two-element set.
   */
  protected static Set<JamStringAttributeMeta.Single<SpringBeanPointer>> registerChannelAttributes(@NotNull JamAnnotationMeta meta, String ... attrNames) {
    // Sized by the name count, which suits the usual case of only a few names.
    final Set<JamStringAttributeMeta.Single<SpringBeanPointer>> set = new HashSet<JamStringAttributeMeta.Single<SpringBeanPointer>>(attrNames.length);
    for (String attrName : attrNames) {
      final JamStringAttributeMeta.Single<SpringBeanPointer> channelAttribute =
        JamAttributeMeta.singleString(attrName, new MessageChannelReferenceConverter());
      meta.addAttribute(channelAttribute);
      set.add(channelAttribute);
    }

    return set;
  }

  /**
   * Outbound elements come first and inbound ones after. Within each group the order follows the
   * set iteration, and attributes the method does not provide are dropped. An aggregator gives up
   * to three elements.
   */
  public List<JamStringAttributeElement<SpringBeanPointer>> getChannelAttributes() {
    final List<JamStringAttributeElement<SpringBeanPointer>> result = ContainerUtil.newArrayList();
    result.addAll(getChannelAttributes(getOutboundChannelAttributes()));
    result.addAll(getChannelAttributes(getInboundChannelAttributes()));
    return result;
  }

  /**
   * These defaults make a subclass that does not override them report no channels in that
   * direction.
   */
  public Set<JamStringAttributeMeta.Single<SpringBeanPointer>> getOutboundChannelAttributes() {
    return Collections.emptySet();
  }

  public Set<JamStringAttributeMeta.Single<SpringBeanPointer>> getInboundChannelAttributes() {
    return Collections.emptySet();
  }

  @NotNull
  @Override
  public Set<SpringBeanPointer> getInboundChannels() {
    return getChannelBeanPointers(getInboundChannelAttributes());
  }

  @NotNull
  @Override
  public Set<SpringBeanPointer> getOutboundChannels() {
    return getChannelBeanPointers(getOutboundChannelAttributes());
  }

  @NotNull
  protected List<JamStringAttributeElement<SpringBeanPointer>> getChannelAttributes(final Set<? extends JamStringAttributeMeta.Single<SpringBeanPointer>> meta) {
    return ContainerUtil.mapNotNull(meta,
             attributeMeta ->
               (JamStringAttributeElement<SpringBeanPointer>) getAnnotationMeta().getAttribute(getPsiElement(), 
                                                                                               (JamStringAttributeMeta.Single) attributeMeta)
           );

  }

  /**
   * Each subclass returns the meta that its channel attributes were registered on; a different
   * meta would not find them.
   */
  protected abstract JamAnnotationMeta getAnnotationMeta();

  @NotNull
  protected Set<SpringBeanPointer> getChannelBeanPointers(@NotNull Set<? extends JamStringAttributeMeta.Single<SpringBeanPointer>> attributes) {
    return getChannelAttributes(attributes).stream().map(element -> element.getValue()).filter(Objects::nonNull).collect(Collectors.toSet());
  }

  @JamPsiConnector
  @NotNull
  public abstract PsiMethod getPsiElement();

  @JamPsiValidity
  public abstract boolean isPsiValid();
}
