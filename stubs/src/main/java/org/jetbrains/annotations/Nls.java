// Stand-in for the maker's annotations library: the @Nls marker.
package org.jetbrains.annotations;

import java.lang.annotation.*;

@Documented
@Retention(RetentionPolicy.CLASS)
public @interface Nls {
  String value() default "";

  Capitalization capitalization() default Capitalization.NotSpecified;

  enum Capitalization {NotSpecified, Title, Sentence}
}
