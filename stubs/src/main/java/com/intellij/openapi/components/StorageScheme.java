// Stand-in for the host program: how a project keeps its settings (one file, or a .idea folder).
package com.intellij.openapi.components;

public enum StorageScheme {
  DEFAULT, DIRECTORY_BASED
}
