// Stand-in for the maker's annotations library: the @Contract marker.
package org.jetbrains.annotations;

import java.lang.annotation.*;

@Documented
@Retention(RetentionPolicy.CLASS)
public @interface Contract {
  String value() default "";
  boolean pure() default false;
}
