// Stand-in for the database console UI: a console where queries are typed and run.
package com.intellij.database.run;

import com.intellij.database.datagrid.DataRequest;

public abstract class AbstractQueryLanguageConsole implements DataRequest.Owner {
}
