// Stand-in for the Spring model: searches the beans of a model (models here hold none).
package com.intellij.spring.model.utils;

import com.intellij.spring.CommonSpringModel;
import com.intellij.spring.model.SpringBeanPointer;
import com.intellij.spring.model.SpringModelSearchParameters;

import java.util.Collections;
import java.util.List;

public class SpringModelSearchers {
  public static List<SpringBeanPointer> findBeans(CommonSpringModel model, SpringModelSearchParameters.BeanClass parameters) {
    return Collections.emptyList();
  }

  public static boolean doesBeanExist(CommonSpringModel model, SpringModelSearchParameters.BeanClass parameters) {
    return !findBeans(model, parameters).isEmpty();
  }
}
