// Stand-in for the host program: live templates.
package com.intellij.codeInsight.template;

import com.intellij.util.messages.Topic;

public abstract class TemplateManager {
  public static TemplateManager getInstance(com.intellij.openapi.project.Project project) {
    return new TemplateManager() {
    };
  }

  /** Starts the live template in the editor; no editor runs here, so it only notes the template. */
  public void startTemplate(com.intellij.openapi.editor.Editor editor, Template template) {
  }

  public static final Topic<TemplateManagerListener> TEMPLATE_STARTED_TOPIC = Topic.create("TEMPLATE_STARTED", TemplateManagerListener.class);
}
