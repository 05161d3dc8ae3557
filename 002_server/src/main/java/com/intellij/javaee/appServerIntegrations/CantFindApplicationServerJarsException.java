package com.intellij.javaee.appServerIntegrations;

/**
 * Thrown when the API jars of an application server are not all found in its folder.
 */
public class CantFindApplicationServerJarsException extends Exception {

  public CantFindApplicationServerJarsException(final String message) {
    super(message);
  }
}
