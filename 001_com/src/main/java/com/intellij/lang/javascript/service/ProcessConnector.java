package com.intellij.lang.javascript.service;

/** Starts and connects the process of a language service. */
public interface ProcessConnector {
}
