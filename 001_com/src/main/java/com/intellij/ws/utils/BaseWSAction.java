package com.intellij.ws.utils;

import com.intellij.openapi.actionSystem.AnAction;

/**
 * Base of the web-service actions.
 */
public abstract class BaseWSAction extends AnAction {
}
