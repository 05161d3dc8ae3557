// Stand-in for the database meta-model: a modifiable named element.
package com.intellij.database.model.basic;

public interface BasicModNamedElement extends BasicNamedElement, BasicModElement {
  void setName(String name);

  void setNameSurrogate(boolean nameSurrogate);

  void setNameScripted(boolean nameScripted);

  void setNameQuoted(boolean nameQuoted);

  void setComment(String comment);
}
