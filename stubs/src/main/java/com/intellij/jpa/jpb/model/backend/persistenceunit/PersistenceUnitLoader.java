// Stand-in for the JPA model's persistence-unit loader (no persistence.xml is read here: loads none).
package com.intellij.jpa.jpb.model.backend.persistenceunit;

import com.intellij.jpa.jpb.model.config.PersistenceUnit;
import com.intellij.jpa.jpb.model.model.EntityPsi;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.List;

/**
 * Every query in this stub returns an empty list and change notices are dropped, unlike the JPA
 * model, which loads persistence units.
 */
public class PersistenceUnitLoader {
  public static PersistenceUnitLoader getInstance(Project project) {
    return new PersistenceUnitLoader();
  }

  public List<PersistenceUnit> getPersistenceUnits() {
    return List.of();
  }

  public List<EntityPsi> getEntitiesForPersistenceUnit(PersistenceUnit unit, Project project, GlobalSearchScope scope) {
    return List.of();
  }

  public void notifyPersistenceUnitsChanged(List<PersistenceUnit> units) {
  }
}
