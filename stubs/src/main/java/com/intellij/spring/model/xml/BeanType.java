// Stand-in for the Spring model: the bean class an XML element declares.
package com.intellij.spring.model.xml;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface BeanType {
  String value();
}
