// Stand-in for the host program: names the XML attribute of a DOM getter.
package com.intellij.util.xml;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface Attribute {
  String value() default "";
}
