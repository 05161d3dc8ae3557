// Stand-in for the maker's annotations library: the @Language marker.
package org.intellij.lang.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.CLASS)
public @interface Language {
  String value();
  String prefix() default "";
  String suffix() default "";
}
