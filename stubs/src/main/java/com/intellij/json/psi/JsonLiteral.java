// Stand-in for the host program's JSON support: a node of a parsed JSON file.
package com.intellij.json.psi;

public interface JsonLiteral extends JsonValue {}
