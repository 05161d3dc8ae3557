// Stand-in for the Spring model: the bean classes an XML attribute must refer to.
package com.intellij.spring.model.xml;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface RequiredBeanType {
  String[] value();
}
