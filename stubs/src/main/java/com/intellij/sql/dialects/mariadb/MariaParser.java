// Stand-in for the MariaDB dialect (product subsystem): the MariaDB parser.
package com.intellij.sql.dialects.mariadb;

import com.intellij.lang.PsiParser;

public class MariaParser implements PsiParser {
}
