// Stand-in for the host program: the scratch files service; only the ways of finding a file here.
package com.intellij.ide.scratch;

public class ScratchFileService {
  public enum Option {existing_only, create_if_missing, create_new_always}
}
