// Stand-in for the JPA model: the language code is written in.
package com.intellij.jpa.jpb.model.model;

public enum SourceLanguage {
  JAVA
}
