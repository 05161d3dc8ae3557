// Stand-in for the maker's annotations library: the @TestOnly marker.
package org.jetbrains.annotations;

import java.lang.annotation.*;

@Documented
@Retention(RetentionPolicy.CLASS)
public @interface TestOnly {
  String value() default "";
}
