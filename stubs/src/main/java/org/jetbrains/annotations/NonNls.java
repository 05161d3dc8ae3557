// Stand-in for the maker's annotations library: the @NonNls marker.
package org.jetbrains.annotations;

import java.lang.annotation.*;

@Documented
@Retention(RetentionPolicy.CLASS)
public @interface NonNls {
  String value() default "";
}
