// Stand-in for the host: the stub indexes; nothing is indexed here, so nothing is found.
package com.intellij.psi.stubs;

import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.Processor;
import com.intellij.util.indexing.IdFilter;

public class StubIndex {
  private static final StubIndex INSTANCE = new StubIndex();

  public static StubIndex getInstance() {
    return INSTANCE;
  }

  public <Key, Psi> boolean processElements(StubIndexKey<Key, Psi> indexKey, Key key, Project project, GlobalSearchScope scope,
                                            IdFilter idFilter, Class<Psi> requiredClass, Processor<? super Psi> processor) {
    return true;
  }
}
