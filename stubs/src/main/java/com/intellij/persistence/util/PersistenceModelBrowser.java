// Stand-in for the persistence model: queries over its units (the attributes of a member are found in the objects of the model; no relationships are resolved).
package com.intellij.persistence.util;

import com.intellij.persistence.PersistenceHelper;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.model.PersistentObject;
import com.intellij.persistence.model.PersistentRelationshipAttribute;
import com.intellij.psi.PsiMember;
import com.intellij.util.Query;

import java.util.ArrayList;
import java.util.List;

public class PersistenceModelBrowser {
  /** The attributes, in all objects of the model, that the member maps. */
  public List<PersistentAttribute> getPersistenceAttributes(PsiMember member) {
    List<PersistentAttribute> result = new ArrayList<>();
    for (PersistentObject object : PersistenceHelper.getHelper().getPersistentObjects()) {
      for (PersistentAttribute attribute : object.getAttributes()) {
        if (attribute.getPsiMember() == member) result.add(attribute);
      }
    }
    return result;
  }

  public Query<PersistentObject> queryTargetPersistentObjects(PersistentAttribute attribute) {
    return List::of;
  }

  public Query<PersistentRelationshipAttribute> queryTheOtherSideAttributes(PersistentRelationshipAttribute attribute, boolean checkMappedBy) {
    return List::of;
  }
}
