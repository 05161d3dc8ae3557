// Stand-in for the JavaScript plug-in: looks for a module in node_modules folders.
package com.intellij.javascript.nodejs;

public abstract class NodeModuleDirectorySearchProcessor {

}
