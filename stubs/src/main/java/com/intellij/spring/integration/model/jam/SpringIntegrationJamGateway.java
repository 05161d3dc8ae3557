// Stand-in for the Spring Integration model: a method annotated @Gateway.
package com.intellij.spring.integration.model.jam;

import com.intellij.jam.JamElement;
import com.intellij.jam.JamService;
import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamMethodMeta;
import com.intellij.semantic.SemKey;

public abstract class SpringIntegrationJamGateway implements JamElement {
  public static final SemKey<SpringIntegrationJamGateway> JAM_KEY = JamService.JAM_ELEMENT_KEY.subKey("SpringIntegrationJamGateway");
  public static final JamMethodMeta<SpringIntegrationJamGateway> METHOD_META = new JamMethodMeta<>(null, SpringIntegrationJamGateway.class, JAM_KEY)
    .addAnnotation(new JamAnnotationMeta("org.springframework.integration.annotation.Gateway"));
}
