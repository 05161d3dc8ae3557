// Stand-in for the database script model: the statements of a script around the caret (none here).
package com.intellij.database.script;

import com.intellij.database.console.client.DatabaseScriptingSessionClient;
import com.intellij.openapi.util.TextRange;

public final class ScriptModelUtil {
  public static TextRange getSelectedStatementsRange(DatabaseScriptingSessionClient client, Object execOption) {
    return TextRange.EMPTY_RANGE;
  }
}
