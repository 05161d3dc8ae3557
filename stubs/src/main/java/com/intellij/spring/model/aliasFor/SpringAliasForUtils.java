// Stand-in for the Spring model: meta-annotation helpers.
package com.intellij.spring.model.aliasFor;

import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamMemberMeta;
import com.intellij.semantic.SemKey;
import com.intellij.util.Function;

public class SpringAliasForUtils {
  /** Gives, for a custom annotation's name, the annotation meta it is read with under the key. */
  public static Function<String, JamAnnotationMeta> getAnnotationMetaProducer(SemKey<JamAnnotationMeta> annoMetaKey,
                                                                             JamMemberMeta<?, ?>... parentMetas) {
    return annotationName -> new JamAnnotationMeta(annotationName, null, annoMetaKey);
  }
}
