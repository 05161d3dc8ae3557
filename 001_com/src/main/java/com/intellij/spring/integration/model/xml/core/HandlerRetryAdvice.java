/*
 * Marks a handler retry advice element for the V_5_0 model version, joining the Spring Integration
 * element and retry advice contracts without adding members.
 */
package com.intellij.spring.integration.model.xml.core;

import com.intellij.spring.integration.model.xml.versions.SpringIntegrationModel;
import com.intellij.spring.integration.model.xml.versions.SpringIntegrationVersion;

@SpringIntegrationModel(SpringIntegrationVersion.V_5_0)
public interface HandlerRetryAdvice extends SpringIntegrationDomElement, RetryAdvice {

}
