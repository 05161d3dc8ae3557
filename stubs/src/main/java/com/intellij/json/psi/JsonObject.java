// Stand-in for the host program's JSON support: a node of a parsed JSON file.
package com.intellij.json.psi;

public interface JsonObject extends JsonContainer {
  java.util.List<JsonProperty> getPropertyList();

  JsonProperty findProperty(String name);
}
