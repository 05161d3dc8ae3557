// Stand-in for the maker's annotations library: the @Nullable marker.
package org.jetbrains.annotations;

import java.lang.annotation.*;

@Documented
@Retention(RetentionPolicy.CLASS)
public @interface Nullable {
  String value() default "";
}
