// Stand-in for the Spring Integration model: a class annotated @IntegrationComponentScan.
package com.intellij.spring.integration.model.jam;

import com.intellij.jam.JamElement;
import com.intellij.jam.JamService;
import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.semantic.SemKey;

public abstract class IntegrationComponentScan implements JamElement {
  public static final SemKey<IntegrationComponentScan> JAM_KEY = JamService.JAM_ELEMENT_KEY.subKey("IntegrationComponentScan");
  public static final JamClassMeta<IntegrationComponentScan> META = new JamClassMeta<>(null, IntegrationComponentScan.class, JAM_KEY)
    .addAnnotation(new JamAnnotationMeta("org.springframework.integration.annotation.IntegrationComponentScan"));
}
