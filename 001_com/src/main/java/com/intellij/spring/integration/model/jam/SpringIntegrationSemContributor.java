/*
 * Registers the semantic metas that turn Spring Integration annotations in Java code into model
 * elements. Each handler annotation on a method gets its own METHOD_META, @Header on a parameter
 * gets the header meta, and classes get the messaging gateway and component scan metas. Every
 * registration pairs a meta with a PSI pattern, so an element is built only where that pattern
 * matches. The injected semantic service is used by the meta-annotation gateway registration only.
 */
package com.intellij.spring.integration.model.jam;

import com.intellij.openapi.util.Pair;
import com.intellij.patterns.PsiJavaPatterns;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiModifier;
import com.intellij.semantic.SemContributor;
import com.intellij.semantic.SemRegistrar;
import com.intellij.semantic.SemService;
import com.intellij.spring.integration.model.jam.messagingGateway.CustomMessagingGateway;
import com.intellij.spring.integration.model.jam.messagingGateway.MessagingGatewayComponent;
import com.intellij.spring.model.aliasFor.SpringAliasForUtils;
import com.intellij.spring.model.jam.SpringSemContributorUtil;

public class SpringIntegrationSemContributor extends SemContributor {

  /**
   * Kept from construction only for the meta-component registration near the end of
   * registerSemProviders; no other registration reads it.
   */
  private final SemService mySemService;

  public SpringIntegrationSemContributor(SemService semService) {
    mySemService = semService;
  }

  @Override
  public void registerSemProviders(SemRegistrar registrar) {

    // Each pattern matches on the annotation's fully qualified name and is checked on its own, so
    // a method carrying two of these annotations matches both patterns.
    SpringIntegrationJamAggregator.METHOD_META.register(
      registrar,
      PsiJavaPatterns.psiMethod().withAnnotation("org.springframework.integration.annotation.Aggregator")
    );

    SpringIntegrationJamFilter.METHOD_META.register(
      registrar,
      PsiJavaPatterns.psiMethod().withAnnotation("org.springframework.integration.annotation.Filter")
    );

    SpringIntegrationJamGateway.METHOD_META.register(
      registrar,
      PsiJavaPatterns.psiMethod().withAnnotation("org.springframework.integration.annotation.Gateway")
    );

    SpringIntegrationJamPublisher.METHOD_META.register(
      registrar,
      PsiJavaPatterns.psiMethod().withAnnotation("org.springframework.integration.annotation.Publisher")
    );

    SpringIntegrationJamRouter.METHOD_META.register(
      registrar,
      PsiJavaPatterns.psiMethod().withAnnotation("org.springframework.integration.annotation.Router")
    );

    SpringIntegrationJamServiceActivator.METHOD_META.register(
      registrar,
      PsiJavaPatterns.psiMethod().withAnnotation("org.springframework.integration.annotation.ServiceActivator")
    );

    SpringIntegrationJamSplitter.METHOD_META.register(
      registrar,
      PsiJavaPatterns.psiMethod().withAnnotation("org.springframework.integration.annotation.Splitter")
    );

    SpringIntegrationJamTransformer.METHOD_META.register(
      registrar,
      PsiJavaPatterns.psiMethod().withAnnotation("org.springframework.integration.annotation.Transformer")
    );

    SpringIntegrationJamCorrelationStrategy.METHOD_META.register(
      registrar,
      PsiJavaPatterns.psiMethod().withAnnotation("org.springframework.integration.annotation.CorrelationStrategy")
    );

    SpringIntegrationJamReleaseStrategy.METHOD_META.register(
      registrar,
      PsiJavaPatterns.psiMethod().withAnnotation("org.springframework.integration.annotation.ReleaseStrategy")
    );

    // Unlike the entries above, this pattern matches method parameters instead of methods.
    SpringIntegrationJamHeader.META.register(
      registrar,
      PsiJavaPatterns.psiParameter().withAnnotation("org.springframework.integration.annotation.Header")
    );

    // Covers direct use of @MessagingGateway on classes that are neither annotation types nor
    // private.
    MessagingGatewayComponent.META.register(
      registrar,
      PsiJavaPatterns.psiClass()
        .nonAnnotationType()
        .withoutModifiers(PsiModifier.PRIVATE)
        .withAnnotation("org.springframework.integration.annotation.MessagingGateway"));

    // Covers classes that carry a custom annotation which is itself meta-annotated with
    // @MessagingGateway. The function builds a CustomMessagingGateway from the pair of annotation
    // name and class. The producer from SpringAliasForUtils builds annotation metas under
    // CustomMessagingGateway.JAM_ANNO_META_KEY from MessagingGatewayComponent.META, so custom
    // gateways share the component's attribute model.
    SpringSemContributorUtil.registerMetaComponents(
      mySemService,
      registrar,
      PsiJavaPatterns.psiClass().nonAnnotationType(),
      CustomMessagingGateway.META_KEY,
      CustomMessagingGateway.JAM_KEY,
      SpringSemContributorUtil.createFunction(
        CustomMessagingGateway.JAM_KEY,
        CustomMessagingGateway.class,
        SpringSemContributorUtil.getCustomMetaAnnotations("org.springframework.integration.annotation.MessagingGateway", true),
        (Pair<String, PsiClass> pr) -> new CustomMessagingGateway(pr.first, pr.second),
        null,
        SpringAliasForUtils.getAnnotationMetaProducer(CustomMessagingGateway.JAM_ANNO_META_KEY, MessagingGatewayComponent.META)
      )
    );

    // As with the gateway patterns, annotation types are excluded, so @IntegrationComponentScan is
    // recognised only on ordinary classes.
    IntegrationComponentScan.META.register(
     registrar,
      PsiJavaPatterns.psiClass().nonAnnotationType().withAnnotation("org.springframework.integration.annotation.IntegrationComponentScan")
    );
  }

}
