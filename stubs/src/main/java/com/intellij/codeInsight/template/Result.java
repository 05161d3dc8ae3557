// Stand-in for the host program: the result of a live template expression.
package com.intellij.codeInsight.template;

public interface Result {

}
