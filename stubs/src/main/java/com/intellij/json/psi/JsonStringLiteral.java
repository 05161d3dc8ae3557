// Stand-in for the host program's JSON support: a node of a parsed JSON file.
package com.intellij.json.psi;

public interface JsonStringLiteral extends JsonLiteral {
  /** The text without its quotes. */
  String getValue();
}
