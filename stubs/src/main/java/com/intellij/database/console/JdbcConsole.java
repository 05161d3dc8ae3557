// Stand-in for the database console: the console a JDBC session runs its statements in.
package com.intellij.database.console;

public class JdbcConsole {
}
