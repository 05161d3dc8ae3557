// Stand-in for the Spring Integration model: a parameter annotated @Header.
package com.intellij.spring.integration.model.jam;

import com.intellij.jam.JamElement;
import com.intellij.jam.JamService;
import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamParameterMeta;
import com.intellij.semantic.SemKey;

public abstract class SpringIntegrationJamHeader implements JamElement {
  public static final SemKey<SpringIntegrationJamHeader> JAM_KEY = JamService.JAM_ELEMENT_KEY.subKey("SpringIntegrationJamHeader");
  public static final JamParameterMeta<SpringIntegrationJamHeader> META = new JamParameterMeta<>(null, SpringIntegrationJamHeader.class, JAM_KEY)
    .addAnnotation(new JamAnnotationMeta("org.springframework.integration.annotation.Header"));

  public abstract String getName();
}
