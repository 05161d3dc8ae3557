// Stand-in for the JavaScript plug-in: the features of a JavaScript dialect.
package com.intellij.lang.javascript;

public class DialectOptionHolder {
  public final boolean isECMA6;
  public final boolean isTypeScript;
  /** ActionScript and CoffeeScript dialects are not part of this build. */
  public final boolean isECMA4 = false;
  public final boolean isCoffeeScript = false;

  public DialectOptionHolder(boolean isECMA6, boolean isTypeScript) {
    this.isECMA6 = isECMA6;
    this.isTypeScript = isTypeScript;
  }

  public boolean isJavaScript() {
    return !isTypeScript;
  }
}
