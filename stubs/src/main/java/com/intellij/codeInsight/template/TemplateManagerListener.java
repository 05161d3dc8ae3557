// Stand-in for the host program: DESC.
package com.intellij.codeInsight.template;

import com.intellij.codeInsight.template.impl.TemplateState;

public interface TemplateManagerListener {
  void templateStarted(TemplateState state);
}
