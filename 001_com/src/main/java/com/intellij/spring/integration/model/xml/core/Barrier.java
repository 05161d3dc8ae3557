/*
 * Models a Spring Integration barrier element by combining the input/output channel and
 * correlation-strategy contracts with its own settings. It adds timeout and requires-reply
 * attributes, two attributes that are resolved to Spring bean references, and nested
 * transactional, advice-chain and poller children.
 */
package com.intellij.spring.integration.model.xml.core;

import com.intellij.ide.presentation.Presentation;
import com.intellij.spring.integration.model.xml.versions.SpringIntegrationModel;
import com.intellij.spring.integration.model.xml.versions.SpringIntegrationVersion;
import com.intellij.spring.model.SpringBeanPointer;
import com.intellij.spring.model.converters.SpringBeanResolveConverter;
import com.intellij.spring.model.xml.RequiredBeanType;
import com.intellij.util.xml.Convert;
import com.intellij.util.xml.GenericAttributeValue;

import java.util.List;

import org.jetbrains.annotations.NotNull;

@Presentation(typeName = "Barrier")
@SpringIntegrationModel(SpringIntegrationVersion.V_5_0)
public interface Barrier extends InputOutputChannelGroup, CorrelatingMessageStrategyOwnerType, SpringIntegrationDomElement {

  @NotNull GenericAttributeValue<Integer> getTimeout();
  @NotNull GenericAttributeValue<Boolean> getRequiresReply();

  /**
   * The attribute text is resolved to a Spring bean pointer, and the referenced bean is expected
   * to be a MessageGroupProcessor.
   */
  @Convert(value = SpringBeanResolveConverter.class)
  @RequiredBeanType("org.springframework.integration.aggregator.MessageGroupProcessor")
  @NotNull GenericAttributeValue<SpringBeanPointer> getOutputProcessor();

  /**
   * Two channel types are listed, so a bean of either MessageChannel type is accepted as the
   * discard channel.
   */
  @Convert(value = SpringBeanResolveConverter.class)
  @RequiredBeanType({"org.springframework.integration.MessageChannel"
                     , "org.springframework.messaging.MessageChannel"
  })
  @NotNull GenericAttributeValue<SpringBeanPointer> getDiscardChannel();

  /**
   * Transactional is a single child, while advice chains and pollers may repeat and come back as
   * lists.
   */
  @NotNull Transactional getTransactional();
  @NotNull List<RequestHandlerAdviceChain> getRequestHandlerAdviceChains();
  @NotNull List<Poller> getPollers();
}
