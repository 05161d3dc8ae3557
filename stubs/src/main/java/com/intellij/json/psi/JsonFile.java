// Stand-in for the host program's JSON support: a parsed JSON file and its top-level value.
package com.intellij.json.psi;

import com.intellij.psi.PsiFile;

public interface JsonFile extends JsonElement, PsiFile {
  JsonValue getTopLevelValue();
}
