// Stand-in for the database plug-in: opens an element in the Database view (no view here: does nothing).
package com.intellij.database.view;

import com.intellij.database.psi.DbElement;

public class DbNavigationUtils {
  public static void navigateToDatabaseView(DbElement element, boolean requestFocus) {
  }
}
