// Stand-in for the host program: how elements of a class are shown (type name and icon).
package com.intellij.ide.presentation;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Inherited
public @interface Presentation {
  String typeName() default "";

  String icon() default "";
}
