/*
 * Declares the DOM model for a Spring Integration advice chain element, marked with the V_5_0
 * model version, adding no members beyond its three parents.
 */
package com.intellij.spring.integration.model.xml.core;

import com.intellij.ide.presentation.Presentation;
import com.intellij.spring.integration.model.xml.versions.SpringIntegrationModel;
import com.intellij.spring.integration.model.xml.versions.SpringIntegrationVersion;

@Presentation(typeName = "Advice Chain")
@SpringIntegrationModel(SpringIntegrationVersion.V_5_0)
public interface AdviceChain extends AdviceChainType, SpringIntegrationDomElement, EndpointDomBean {
}
