// Stand-in for the maker's annotations library: the @NotNull marker.
package org.jetbrains.annotations;

import java.lang.annotation.*;

@Documented
@Retention(RetentionPolicy.CLASS)
public @interface NotNull {
  String value() default "";
}
