// Stand-in for the database tools' background tasks (syncs and mappings): a task whose result comes later.
package com.intellij.database.util;

import org.jetbrains.concurrency.Promise;

public abstract class AsyncTask<T> {
  public abstract Promise<T> handle();
}
