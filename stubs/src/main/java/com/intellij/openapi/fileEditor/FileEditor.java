// Stand-in for the host program: DESC.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.util.UserDataHolder;

public interface FileEditor extends UserDataHolder {

}
