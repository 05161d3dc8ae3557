// Stand-in for the JPA model's entity index (no index here: finds none).
package com.intellij.jpa.jpb.model.backend.ed.indexing;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.Query;

import java.util.List;

public class EntitySearch {
  public static EntitySearch getInstance(Project project) {
    return new EntitySearch();
  }

  public Query<PsiClass> getEntitiesQuery(GlobalSearchScope scope, String entityName) {
    return List::of;
  }
}
