// Stand-in for the Spring Integration model: a method annotated @CorrelationStrategy.
package com.intellij.spring.integration.model.jam;

import com.intellij.jam.JamElement;
import com.intellij.jam.JamService;
import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamMethodMeta;
import com.intellij.semantic.SemKey;

public abstract class SpringIntegrationJamCorrelationStrategy implements JamElement {
  public static final SemKey<SpringIntegrationJamCorrelationStrategy> JAM_KEY = JamService.JAM_ELEMENT_KEY.subKey("SpringIntegrationJamCorrelationStrategy");
  public static final JamMethodMeta<SpringIntegrationJamCorrelationStrategy> METHOD_META = new JamMethodMeta<>(null, SpringIntegrationJamCorrelationStrategy.class, JAM_KEY)
    .addAnnotation(new JamAnnotationMeta("org.springframework.integration.annotation.CorrelationStrategy"));
}
