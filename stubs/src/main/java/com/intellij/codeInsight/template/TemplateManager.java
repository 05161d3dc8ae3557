// Stand-in for the host program: live templates.
package com.intellij.codeInsight.template;

import com.intellij.util.messages.Topic;

public abstract class TemplateManager {
  public static final Topic<TemplateManagerListener> TEMPLATE_STARTED_TOPIC = Topic.create("TEMPLATE_STARTED", TemplateManagerListener.class);
}
