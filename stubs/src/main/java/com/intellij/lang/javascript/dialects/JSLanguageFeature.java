// Stand-in for the JavaScript plug-in: DESC.
package com.intellij.lang.javascript.dialects;

public enum JSLanguageFeature {
  DESTRUCTURING_ASSIGNMENT
}
