// Stand-in for the Spring model: registers JAM metas for custom annotations built on a Spring annotation.
package com.intellij.spring.model.jam;

import com.intellij.jam.JamElement;
import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamMemberMeta;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Pair;
import com.intellij.patterns.ElementPattern;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.semantic.SemKey;
import com.intellij.semantic.SemRegistrar;
import com.intellij.semantic.SemService;
import com.intellij.util.Function;
import com.intellij.util.NullableFunction;

import java.util.Collection;
import java.util.Collections;
import java.util.function.Consumer;

public class SpringSemContributorUtil {
  public static <T extends JamElement, V extends PsiElement> void registerMetaComponents(SemService semService, SemRegistrar registrar,
                                                                                     ElementPattern<? extends V> place,
                                                                                     SemKey<JamMemberMeta> metaKey, SemKey<T> jamKey,
                                                                                     NullableFunction<V, JamMemberMeta> metaFunction) {
    registrar.registerSemElementProvider(jamKey, place, psi -> null);
  }

  /** Gives, for a class, the meta of the first custom annotation on it (annotations are not read here: none). */
  public static <T extends JamElement, V extends PsiElement> NullableFunction<V, JamMemberMeta> createFunction(
    SemKey<T> jamKey, Class<T> jamClass, Function<Module, Collection<String>> annotationsGetter,
    Function<Pair<String, PsiClass>, T> producer, Consumer<JamMemberMeta<?, T>> metaConsumer,
    Function<String, JamAnnotationMeta> annotationMetaProducer) {
    return psi -> null;
  }

  /** The custom annotations declared with the annotation (no index here: none). */
  public static Function<Module, Collection<String>> getCustomMetaAnnotations(String annotationName, boolean withTests) {
    return module -> Collections.emptyList();
  }
}
