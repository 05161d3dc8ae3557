// Stand-in for the Spring Integration model: the recipients of a recipient-list router.
package com.intellij.spring.integration.model.xml.core;

import com.intellij.util.xml.DomElement;

public interface CommonRecipientListRouterGroup extends DomElement {
}
