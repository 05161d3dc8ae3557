// Stand-in for the persistence model: the roles of a class (one for each object of the model that maps it).
package com.intellij.persistence.util;

import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.persistence.PersistenceHelper;
import com.intellij.persistence.model.PersistentEntity;
import com.intellij.persistence.model.PersistentObject;
import com.intellij.persistence.roles.PersistenceClassRole;
import com.intellij.persistence.roles.PersistenceClassRoleEnum;
import com.intellij.psi.PsiClass;
import com.intellij.util.xml.ElementPresentationManager;

import java.util.ArrayList;
import java.util.List;
import javax.swing.Icon;

public final class PersistenceCommonUtil {
  public static PersistenceClassRole[] getPersistenceRoles(PsiClass psiClass) {
    List<PersistenceClassRole> roles = new ArrayList<>();
    for (PersistentObject object : PersistenceHelper.getHelper().getPersistentObjects()) {
      if (object.getClazz().getValue() != psiClass) continue;
      roles.add(new PersistenceClassRole() {
        @Override
        public PersistenceClassRoleEnum getType() {
          // Any object that is not an entity gets EMBEDDABLE here, mapped superclasses included,
          // while IntelliJ gives MAPPED_SUPERCLASS for those.
          return object instanceof PersistentEntity ? PersistenceClassRoleEnum.ENTITY : PersistenceClassRoleEnum.EMBEDDABLE;
        }

        @Override
        public PersistentObject getPersistentObject() {
          return object;
        }

        @Override
        public CommonModelElement getEntityListener() {
          return null;
        }

        @Override
        public Icon getIcon() {
          return ElementPresentationManager.getIcon(object);
        }
      });
    }
    return roles.toArray(new PersistenceClassRole[0]);
  }

  /**
   * The class argument is ignored in this stub.
   */
  public static PersistenceModelBrowser createSameUnitsModelBrowser(PsiClass psiClass) {
    return new PersistenceModelBrowser();
  }
}
