// Stand-in for the persistence model: queries over its units (no persistence model is loaded here: none).
package com.intellij.persistence.util;

import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.model.PersistentObject;
import com.intellij.persistence.model.PersistentRelationshipAttribute;
import com.intellij.psi.PsiMember;
import com.intellij.util.Query;

import java.util.List;

public class PersistenceModelBrowser {
  public List<PersistentAttribute> getPersistenceAttributes(PsiMember member) {
    return List.of();
  }

  public Query<PersistentObject> queryTargetPersistentObjects(PersistentAttribute attribute) {
    return List::of;
  }

  public Query<PersistentRelationshipAttribute> queryTheOtherSideAttributes(PersistentRelationshipAttribute attribute, boolean checkMappedBy) {
    return List::of;
  }
}
