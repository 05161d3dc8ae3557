// Stand-in for the host program's formatting engine: the block tree of one file.
package com.intellij.formatting;

public interface FormattingModel {
  Block getRootBlock();
}
