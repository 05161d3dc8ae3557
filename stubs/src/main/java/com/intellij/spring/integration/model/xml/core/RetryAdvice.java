// Stand-in for the Spring Integration model: a retry advice.
package com.intellij.spring.integration.model.xml.core;

import com.intellij.util.xml.DomElement;

public interface RetryAdvice extends DomElement {
}
