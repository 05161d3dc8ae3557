/*
 * Injects a query language into string literals that serve as the value or countQuery of the
 * Spring Data JPA Query annotation: SQL when nativeQuery is true, otherwise the Spring Data QL
 * language. SpEL template fragments inside the literals are cut out of the query and injected
 * separately as Spring EL. For a string concatenation, every literal operand becomes a place in
 * one multi-host injection, so the pieces parse as one query. After injecting, a persistence model
 * picked by the host's module is stored on the first host under the QlFile model key.
 */
package com.intellij.spring.data.commons.ql;

import com.intellij.jam.model.util.JamCommonUtil;
import com.intellij.jpa.DefaultQlModel;
import com.intellij.jpa.ql.QlFile;
import com.intellij.jpa.ql.model.QlModel;
import com.intellij.jpa.util.JpaUtil;
import com.intellij.lang.Language;
import com.intellij.lang.injection.MultiHostInjector;
import com.intellij.lang.injection.MultiHostRegistrar;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.spring.data.commons.ql.domain.SpringDataDomainModel;
import com.intellij.spring.data.commons.ql.language.SpringDataQLLanguage;
import com.intellij.spring.data.commons.util.SpringDataUtil;
import com.intellij.spring.el.SpringELLanguage;
import com.intellij.spring.el.SpringElTemplateParser;
import com.intellij.sql.psi.SqlLanguage;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.text.TextRangeUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.uast.UAnnotationUtils;
import org.jetbrains.uast.UElement;
import org.jetbrains.uast.ULiteralExpression;
import org.jetbrains.uast.UPolyadicExpression;
import org.jetbrains.uast.UastContextKt;
import org.jetbrains.uast.UastLiteralUtils;

public class SpringDataQLInjector implements MultiHostInjector {

  /**
   * Holds fully qualified names compared against the annotation's qualified name; only the JPA
   * Query annotation is listed.
   */
  public static final Set<String> QUERY_ANNOTATIONS = ContainerUtil.immutableSet(
    "org.springframework.data.jpa.repository.Query"
  );

  static {
    // forces initialization of SpringDataQLLanguage when this class is loaded
    SpringDataQLLanguage.INSTANCE.getDisplayName();
  }

  @Override
  public @NotNull List<? extends Class<? extends PsiElement>> elementsToInjectIn() {
    // Every PSI element is offered, and getLanguagesToInject filters them through UAST conversion.
    return Collections.singletonList(PsiElement.class);
  }

  @Override
  public void getLanguagesToInject(@NotNull MultiHostRegistrar registrar, @NotNull PsiElement context) {
    if (!SpringDataUtil.hasSpringDataSupport(context.getProject())) return;
    List<PsiLanguageInjectionHost> operands = getInjectionHostsForContext(context);
    if (operands.isEmpty()) return;
    // The first operand alone decides whether the annotation qualifies and which language is used,
    // for the whole concatenation.
    PsiLanguageInjectionHost theFirstHost = operands.get(0);
    if (!isQueryAnnotationHost(theFirstHost)) return;
    if (operands.isEmpty()) return;

    Language languageToInject = getLanguageToInject(theFirstHost);
    Map<PsiLanguageInjectionHost, List<TextRange>> spElTextRangeMap = new HashMap<>();

    MultiHostRegistrar qlHostRegistrar = registrar.startInjecting(languageToInject);
    for (PsiLanguageInjectionHost operand : operands) {
      String text = operand.getText();
      // The parsed SpEL ranges use the same host-text offsets as the value text range, so they can
      // be subtracted from it directly; they are stored only when the list is not empty.
      List<TextRange> spElTextRanges = SpringElTemplateParser.parse(text);
      if (spElTextRanges.size() != 0) spElTextRangeMap.put(operand, spElTextRanges);
      TextRange valueTextRange = ElementManipulators.getValueTextRange(operand);
      // Cuts the value range around each SpEL range, e.g. value (1,30) with SpEL (20,25) yields QL
      // ranges (1,20) and (25,30).
      List<TextRange> qlRanges = TextRangeUtil.excludeRanges(valueTextRange, spElTextRanges);
      for (TextRange qlRange : qlRanges) {
        // A suffix is added only when a QL piece ends where a SpEL range begins, so that the QL
        // text still has a token where the SpEL was removed.
        String suffix = hasSpElTextRangeInPosition(qlRange.getEndOffset(), spElTextRanges)
            ? getSuffixString(text, qlRange) : null;
        qlHostRegistrar.addPlace(null, suffix, operand, qlRange);
      }
      TextRange lastSpEL = ContainerUtil.getLastItem(spElTextRanges);
      // When a SpEL fragment runs to the end of the value, a zero-length place at that offset
      // keeps the end of the operand inside the injected document.
      if (lastSpEL != null && lastSpEL.getEndOffset() == valueTextRange.getEndOffset()) {
        qlHostRegistrar.addPlace(null, null, operand,TextRange.from(lastSpEL.getEndOffset(), 0));
      }
    }
    // The QL injection is finished before any SpEL injection is started on the same registrar.
    qlHostRegistrar.doneInjecting();

    for (var entry : spElTextRangeMap.entrySet()) {
      PsiLanguageInjectionHost host = entry.getKey();
      List<TextRange> ranges = entry.getValue();
      for (TextRange range : ranges) {
        // Each SpEL fragment gets its own separate Spring EL injection rather than sharing one.
        registrar.startInjecting(SpringELLanguage.INSTANCE).addPlace(null, null, host, range).doneInjecting();
      }
    }
    theFirstHost.putUserData(QlFile.PERSISTENCE_MODEL_KEY, getQlModel(theFirstHost));
  }

  /**
   * For a concatenation, returns its distinct literal operands' hosts. A lone literal counts only
   * when its parent is not a concatenation and its host is the context itself, so a concatenation
   * is injected once, from the polyadic element, not again from each operand.
   */
  private static List<PsiLanguageInjectionHost> getInjectionHostsForContext(PsiElement context) {
    UElement uElement = UastContextKt.toUElement(context);
    if (uElement == null) {
      return Collections.emptyList();
    }
    if (uElement instanceof UPolyadicExpression) {
      return StreamEx.of(((UPolyadicExpression)uElement).getOperands())
        .select(ULiteralExpression.class)
        .map(UastLiteralUtils::getPsiLanguageInjectionHost)
        .nonNull()
        .distinct()
        .toList();
    }
    if (uElement instanceof ULiteralExpression && !(uElement.getUastParent() instanceof UPolyadicExpression)) {
      PsiLanguageInjectionHost host = UastLiteralUtils.getPsiLanguageInjectionHost((ULiteralExpression)uElement);
      if (host != context) {
        return Collections.emptyList();
      }
      return Collections.singletonList(host);
    }
    return Collections.emptyList();
  }

  /**
   * Accepts only an attribute name of null, "value" or "countQuery", only on a Query annotation,
   * and never in the default project.
   */
  public boolean isQueryAnnotationHost(@NotNull PsiElement host) {
    if (host instanceof PsiLanguageInjectionHost) {
      Pair<PsiAnnotation, String> annotationEntry = UAnnotationUtils.getContainingAnnotationEntry(UastContextKt.toUElement(host));
      if (annotationEntry != null) {
        String annotationParamName = annotationEntry.getSecond();
        if (annotationParamName == null || "value".equals(annotationParamName) || "countQuery".equals(annotationParamName)) {
          PsiAnnotation annotation = annotationEntry.getFirst();
          return !annotation.getProject().isDefault() && isQueryAnnotation(annotation);
        }
      }
    }
    return false;
  }

  private static boolean isQueryAnnotation(@NotNull PsiAnnotation psiAnnotation) {
    return QUERY_ANNOTATIONS.contains(psiAnnotation.getQualifiedName());
  }

  private static Language getLanguageToInject(PsiLanguageInjectionHost host) {
    return isNativeQuery(host) ? SqlLanguage.INSTANCE : SpringDataQLLanguage.INSTANCE;
  }

  /**
   * Reads nativeQuery through JamCommonUtil; a missing attribute, a default project, or a value
   * that does not resolve to a Boolean all give false.
   */
  private static boolean isNativeQuery(PsiLanguageInjectionHost host) {
    Pair<PsiAnnotation, String> annotationEntry = UAnnotationUtils.getContainingAnnotationEntry(UastContextKt.toUElement(host));
    if (annotationEntry == null) return false;
    PsiAnnotation annotation = annotationEntry.getFirst();
    if (annotation.getProject().isDefault()) return false;
    PsiAnnotationMemberValue nativeQueryMemberValue = annotation.findAttributeValue("nativeQuery");
    if (nativeQueryMemberValue == null) return false;
    Boolean value = JamCommonUtil.getObjectValue(nativeQueryMemberValue, Boolean.class);
    return value != null && value;
  }

  /**
   * If the QL text before the SpEL ends with "?", the suffix "0" completes a positional parameter
   * such as "?0"; otherwise the word SpEl is appended to the QL text.
   */
  private static @NotNull String getSuffixString(String text, TextRange qlRange) {
    String s = qlRange.substring(text).trim();
    if (s.endsWith("?")) {
      return "0";
    }
    return "SpEl";
  }

  /**
   * Looks up the module of the original element: with a JPA facet it gets a DefaultQlModel,
   * otherwise a SpringDataDomainModel built from that element.
   */
  private static @NotNull QlModel getQlModel(PsiElement host) {
    PsiElement originalElement = host.getOriginalElement();
    Module module = ModuleUtilCore.findModuleForPsiElement(originalElement);
    if (module != null && JpaUtil.getJpaFacet(module) != null) {
      return new DefaultQlModel(false, module);
    }
    return new SpringDataDomainModel(originalElement);
  }

  /**
   * TextRange.contains(int) includes the start and excludes the end, so QL end 20 matches SpEL
   * range (20,25) but not (15,20).
   */
  private static boolean hasSpElTextRangeInPosition(int offset, List<TextRange> ranges) {
    for (TextRange range : ranges) {
      if (range.contains(offset)) return true;
    }
    return false;
  }

}
