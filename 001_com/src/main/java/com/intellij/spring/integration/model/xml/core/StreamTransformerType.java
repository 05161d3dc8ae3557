/*
 * Models a stream transformer by adding a charset attribute and a single poller child to the
 * endpoint and specialized transformer contracts.
 */
package com.intellij.spring.integration.model.xml.core;

import com.intellij.util.xml.GenericAttributeValue;

import org.jetbrains.annotations.NotNull;

public interface StreamTransformerType extends EndpointDomBean, SpringIntegrationDomElement, SpecializedTransformerType {

  @NotNull GenericAttributeValue<String> getCharset();

  @NotNull Poller getPoller();
}
