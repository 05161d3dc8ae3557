package com.intellij.lang.javascript.service;

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceCommand;

/** A command whose answer may be kept and given again for an equal command. */
public interface JSLanguageServiceCacheableCommand extends JSLanguageServiceCommand {
}
