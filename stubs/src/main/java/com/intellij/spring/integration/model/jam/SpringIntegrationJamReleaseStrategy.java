// Stand-in for the Spring Integration model: a method annotated @ReleaseStrategy.
package com.intellij.spring.integration.model.jam;

import com.intellij.jam.JamElement;
import com.intellij.jam.JamService;
import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamMethodMeta;
import com.intellij.semantic.SemKey;

public abstract class SpringIntegrationJamReleaseStrategy implements JamElement {
  public static final SemKey<SpringIntegrationJamReleaseStrategy> JAM_KEY = JamService.JAM_ELEMENT_KEY.subKey("SpringIntegrationJamReleaseStrategy");
  public static final JamMethodMeta<SpringIntegrationJamReleaseStrategy> METHOD_META = new JamMethodMeta<>(null, SpringIntegrationJamReleaseStrategy.class, JAM_KEY)
    .addAnnotation(new JamAnnotationMeta("org.springframework.integration.annotation.ReleaseStrategy"));
}
