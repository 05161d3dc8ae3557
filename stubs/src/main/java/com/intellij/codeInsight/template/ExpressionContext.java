// Stand-in for the host program: where a live template expression is computed.
package com.intellij.codeInsight.template;

public interface ExpressionContext {

}
