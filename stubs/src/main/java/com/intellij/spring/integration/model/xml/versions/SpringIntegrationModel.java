// Stand-in for the Spring Integration model: the schema version a DOM element first appears in.
package com.intellij.spring.integration.model.xml.versions;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SpringIntegrationModel {
  SpringIntegrationVersion value();
}
