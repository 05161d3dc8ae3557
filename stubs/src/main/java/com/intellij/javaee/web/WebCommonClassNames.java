// Stand-in for the Java EE support: names of servlet classes in the javax and jakarta flavours.
package com.intellij.javaee.web;

import com.intellij.javaee.utils.JavaeeType;

public enum WebCommonClassNames {
  SERVLET_CONTEXT("servlet.ServletContext"),
  SERVLET_CONFIG("servlet.ServletConfig"),
  HTTP_SERVLET_REQUEST("servlet.http.HttpServletRequest"),
  HTTP_SESSION("servlet.http.HttpSession");

  private final String myName;

  WebCommonClassNames(String name) {
    myName = name;
  }

  public String fqn(JavaeeType type) {
    return type.getPackagePrefix() + "." + myName;
  }
}
