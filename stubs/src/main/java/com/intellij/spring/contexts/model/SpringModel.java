// Stand-in for the Spring model: the model of one application context.
package com.intellij.spring.contexts.model;

import com.intellij.spring.CommonSpringModel;

public interface SpringModel extends CommonSpringModel {
}
