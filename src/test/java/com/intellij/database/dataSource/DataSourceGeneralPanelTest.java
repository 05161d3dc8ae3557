/*
 * Opens the editor page of a read-only H2 data source through the project's default database PSI
 * manager and checks that the page's Read-only checkbox starts selected. The manager is picked by
 * class from the facade's list of managers, and the checkbox is found by its label text while
 * walking the page's Swing component tree.
 */
package com.intellij.database.dataSource;

import com.intellij.database.psi.DbPsiFacade;
import com.intellij.database.psi.DefaultDbPsiManager;
import com.intellij.openapi.project.Project;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.ui.UIUtil;

import java.nio.file.Path;

import javax.swing.JCheckBox;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class DataSourceGeneralPanelTest {
  @Test
  void theGeneralPageOfADataSourceOpensShowingItsFlags(@TempDir Path dir) {
    Project project = new Project(dir);
    LocalDataSource dataSource = new LocalDataSource("shop", "org.h2.Driver", "jdbc:h2:mem:shop", "sa", "");
    dataSource.setReadOnly(true);
    DefaultDbPsiManager manager = ContainerUtil.findInstance(DbPsiFacade.getInstance(project).getDbManagers(), DefaultDbPsiManager.class);

    DataSourceConfigurable page = (DataSourceConfigurable)manager.createDataSourceEditor(dataSource);

    JCheckBox readOnly = UIUtil.uiTraverser(page.createComponent()).filter(JCheckBox.class).find(b -> b.getText().equals("Read-only"));
    assertTrue(readOnly.isSelected());
  }
}
