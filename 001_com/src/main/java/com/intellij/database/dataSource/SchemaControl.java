package com.intellij.database.dataSource;

/**
 * Whether the current schema follows the edited objects (AUTOMATIC) or is never switched (FORBID).
 */
public enum SchemaControl {
  AUTOMATIC, FORBID
}
