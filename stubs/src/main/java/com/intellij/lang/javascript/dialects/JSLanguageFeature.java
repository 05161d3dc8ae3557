// Stand-in for the JavaScript plug-in: a feature a JavaScript dialect may have.
package com.intellij.lang.javascript.dialects;

public enum JSLanguageFeature {
  DESTRUCTURING_ASSIGNMENT, DESTRUCTURING_PARAMETERS, BIG_INT, TYPES
}
