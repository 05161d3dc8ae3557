// Stand-in for the host program: hears live templates start.
package com.intellij.codeInsight.template;

import com.intellij.codeInsight.template.impl.TemplateState;

public interface TemplateManagerListener {
  void templateStarted(TemplateState state);
}
