/*
 * Models a scatterer element for the V_5_0 model version; it declares no members and gets
 * everything from the endpoint, router and recipient-list interfaces.
 */
package com.intellij.spring.integration.model.xml.core;

import com.intellij.ide.presentation.Presentation;
import com.intellij.spring.integration.model.xml.versions.SpringIntegrationModel;
import com.intellij.spring.integration.model.xml.versions.SpringIntegrationVersion;

@Presentation(typeName = "Scatterer")
@SpringIntegrationModel(SpringIntegrationVersion.V_5_0)
public interface Scatterer extends EndpointDomBean, SpringIntegrationDomElement, AbstractRouterType, CommonRecipientListRouterGroup {
}
