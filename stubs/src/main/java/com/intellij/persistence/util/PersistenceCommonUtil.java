// Stand-in for the persistence model: the roles of a class (no persistence model is loaded here: none).
package com.intellij.persistence.util;

import com.intellij.persistence.roles.PersistenceClassRole;
import com.intellij.psi.PsiClass;

public final class PersistenceCommonUtil {
  public static PersistenceClassRole[] getPersistenceRoles(PsiClass psiClass) {
    return new PersistenceClassRole[0];
  }

  public static PersistenceModelBrowser createSameUnitsModelBrowser(PsiClass psiClass) {
    return new PersistenceModelBrowser();
  }
}
