package com.intellij.database.dialects.base.introspector.jdbc.wrappers;

import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Factory;
import com.intellij.util.Function;
import com.intellij.util.PairConsumer;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * An iterator over rows read from the database that must be closed. Filters and mappings are added
 * to the iterator itself and apply to the elements not yet read. A row that fails to read goes to
 * the error sink and is skipped; without a sink the failure is thrown.
 */
public abstract class ClosableIt<T> implements Iterator<T>, Closeable {
  private final List<Condition<? super T>> myFilters = new ArrayList<>();
  private final List<Function<T, T>> myMappings = new ArrayList<>();
  private PairConsumer<String, Throwable> myErrorSink;
  private T myNext;
  private boolean myHasNext;
  private boolean myEnded;
  private T myCurrent;

  /** Moves to the next raw element; false at the end. */
  protected abstract boolean advance() throws Exception;

  /** The raw element the iterator stands at. */
  protected abstract T value() throws Exception;

  /** Called after next() has made another element the current one. */
  protected void currentChanged() {
  }

  public @NotNull ClosableIt<T> withErrorSink(@Nullable PairConsumer<String, Throwable> errorSink) {
    myErrorSink = errorSink;
    return this;
  }

  public @NotNull ClosableIt<T> filter(@NotNull Condition<? super T> condition) {
    myFilters.add(condition);
    return this;
  }

  public @NotNull ClosableIt<T> map(@NotNull Function<T, T> mapping) {
    myMappings.add(mapping);
    return this;
  }

  /** The element the last next() gave. */
  public @Nullable T current() {
    return myCurrent;
  }

  @Override
  public boolean hasNext() {
    while (!myHasNext && !myEnded) {
      boolean advancing = true;
      try {
        if (!advance()) {
          myEnded = true;
          break;
        }
        advancing = false;
        T value = value();
        for (Function<T, T> mapping : myMappings) value = mapping.fun(value);
        if (accepts(value)) {
          myNext = value;
          myHasNext = true;
        }
      }
      catch (Exception e) {
        if (myErrorSink == null) throw e instanceof RuntimeException ? (RuntimeException)e : new RuntimeException(e);
        myErrorSink.consume(null, e);
        if (advancing) myEnded = true;
      }
    }
    return myHasNext;
  }

  private boolean accepts(T value) {
    for (Condition<? super T> filter : myFilters) {
      if (!filter.value(value)) return false;
    }
    return true;
  }

  @Override
  public T next() {
    if (!hasNext()) throw new NoSuchElementException();
    myHasNext = false;
    myCurrent = myNext;
    myNext = null;
    currentChanged();
    return myCurrent;
  }

  @Override
  public void close() {
  }

  public static <T> @NotNull ClosableIt<T> empty() {
    return new ClosableIt<>() {
      @Override
      protected boolean advance() {
        return false;
      }

      @Override
      protected T value() {
        throw new NoSuchElementException();
      }
    };
  }

  /** The head's elements, then those of the iterator the factory makes once the head is read (none when it makes null). */
  public static <T> @NotNull ClosableIt<T> lazyAppend(@Nullable ClosableIt<T> head, @NotNull Factory<? extends ClosableIt<T>> tail) {
    return new LazyAppendableClosableIt<>(head) {
      private boolean myAppended;

      @Override
      protected @Nullable ClosableIt<? extends T> nextIt() {
        if (myAppended) return null;
        myAppended = true;
        return tail.create();
      }
    };
  }

  /** The delegate's elements, each turned into a value of this iterator. */
  public abstract static class DelegateIt<S, T> extends ClosableIt<T> {
    private final ClosableIt<? extends S> myDelegate;

    protected DelegateIt(@NotNull ClosableIt<? extends S> delegate) {
      myDelegate = delegate;
    }

    protected abstract T calcValue(S cur);

    @Override
    protected boolean advance() {
      return myDelegate.hasNext();
    }

    @Override
    protected T value() {
      return calcValue(myDelegate.next());
    }

    @Override
    public void close() {
      myDelegate.close();
    }
  }

  /** The elements of one iterator after another: each next one is asked for when the one before is read, and closed with it. */
  public static class LazyAppendableClosableIt<T> extends ClosableIt<T> {
    private ClosableIt<? extends T> myIt;

    public LazyAppendableClosableIt(@Nullable ClosableIt<? extends T> first) {
      myIt = first;
    }

    /** The iterator to go on with; null when there is none. */
    protected @Nullable ClosableIt<? extends T> nextIt() {
      return null;
    }

    @Override
    protected boolean advance() {
      while (myIt == null || !myIt.hasNext()) {
        ClosableIt<? extends T> next = nextIt();
        if (myIt != null) myIt.close();
        myIt = next;
        if (next == null) return false;
      }
      return true;
    }

    @Override
    protected T value() {
      return myIt.next();
    }

    @Override
    public void close() {
      if (myIt != null) myIt.close();
    }
  }

  /**
   * The groups of the items, in the order the items come: consecutive items of one group object make
   * one group. After next() gives a group, groupIt() reads that group's items; the items left unread
   * are skipped when the next group is asked for.
   */
  public abstract static class GroupingIt<G, T> extends ClosableIt<G> {
    private final ClosableIt<? extends T> myItems;
    private T myPeek;
    private boolean myHasPeek;
    private boolean myStarted;
    private G myGroup;

    protected GroupingIt(@NotNull ClosableIt<? extends T> items) {
      myItems = items;
    }

    protected abstract G groupOf(T item);

    private boolean peek() {
      if (!myHasPeek && myItems.hasNext()) {
        myPeek = myItems.next();
        myHasPeek = true;
      }
      return myHasPeek;
    }

    @Override
    protected boolean advance() {
      while (myStarted && peek() && groupOf(myPeek) == myGroup) myHasPeek = false;
      if (!peek()) return false;
      myGroup = groupOf(myPeek);
      myStarted = true;
      return true;
    }

    @Override
    protected G value() {
      return myGroup;
    }

    public @NotNull Iterator<T> groupIt() {
      G group = myGroup;
      return new Iterator<>() {
        @Override
        public boolean hasNext() {
          return peek() && groupOf(myPeek) == group;
        }

        @Override
        public T next() {
          if (!hasNext()) throw new NoSuchElementException();
          myHasPeek = false;
          return myPeek;
        }
      };
    }

    @Override
    public void close() {
      myItems.close();
    }
  }
}
