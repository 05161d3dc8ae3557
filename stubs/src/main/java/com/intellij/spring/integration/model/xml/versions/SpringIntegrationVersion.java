// Stand-in for the Spring Integration model: the schema versions.
package com.intellij.spring.integration.model.xml.versions;

public enum SpringIntegrationVersion {
  V_5_0
}
