// Stand-in for the JavaScript plug-in: the features of a JavaScript dialect.
package com.intellij.lang.javascript;

public class DialectOptionHolder {
  public final boolean isECMA6;
  public final boolean isTypeScript;

  public DialectOptionHolder(boolean isECMA6, boolean isTypeScript) {
    this.isECMA6 = isECMA6;
    this.isTypeScript = isTypeScript;
  }
}
