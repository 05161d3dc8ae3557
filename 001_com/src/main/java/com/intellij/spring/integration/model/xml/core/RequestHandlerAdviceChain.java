/*
 * Models a request-handler advice chain for the V_5_0 model version, merging the AdviceChain and
 * HandlerAdviceChain contracts and adding one Boolean discard-within-advice attribute.
 */
package com.intellij.spring.integration.model.xml.core;

import com.intellij.spring.integration.model.xml.versions.SpringIntegrationModel;
import com.intellij.spring.integration.model.xml.versions.SpringIntegrationVersion;
import com.intellij.util.xml.GenericAttributeValue;

import org.jetbrains.annotations.NotNull;

@SpringIntegrationModel(SpringIntegrationVersion.V_5_0)
public interface RequestHandlerAdviceChain extends SpringIntegrationDomElement, AdviceChain, HandlerAdviceChain {

  @NotNull GenericAttributeValue<Boolean> getDiscardWithinAdvice();
}
