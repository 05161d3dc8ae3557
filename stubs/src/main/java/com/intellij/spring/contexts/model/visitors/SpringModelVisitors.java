// Stand-in for the Spring model: visits a model and the models it relates to (here: the model itself).
package com.intellij.spring.contexts.model.visitors;

import com.intellij.spring.CommonSpringModel;

public class SpringModelVisitors {
  public static boolean visitRelatedModels(CommonSpringModel model, CommonSpringModelVisitorContext<?> context) {
    return context.visit(model);
  }
}
