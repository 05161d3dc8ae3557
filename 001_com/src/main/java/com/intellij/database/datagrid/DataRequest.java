package com.intellij.database.datagrid;

import com.intellij.database.dataSource.DatabaseConnection;
import com.intellij.database.datagrid.mutating.RowMutation;
import com.intellij.database.datagrid.mutating.RowQueryData;
import com.intellij.database.model.DasTable;
import com.intellij.database.util.SearchPath;
import com.intellij.openapi.util.UserDataHolderBase;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A unit of work for a data producer. Each kind of request is handed to the producer's visitor
 * method; it carries its owner, the transaction marker the owner works under, and the search path
 * the owner asks for.
 */
public abstract class DataRequest {
  /** Auto-commit is on: no transaction is open. */
  public static final TxMarker AUTO_COMMIT = new TxMarker("auto-commit", null);
  /** No transaction state is known; the producer resets it on the next request. */
  public static final TxMarker NONE = new TxMarker("none", null);
  /** Manual commit: the next request opens a transaction. */
  public static final TxMarker START_NEW = new TxMarker("start-new", null);

  public final Owner owner;
  public final TxMarker txMarker;
  public final SearchPath path;

  protected DataRequest(@NotNull Owner owner) {
    this(owner, AUTO_COMMIT);
  }

  protected DataRequest(@NotNull Owner owner, @NotNull TxMarker txMarker) {
    this.owner = owner;
    this.txMarker = txMarker;
    this.path = owner instanceof CustomSearchPathOwner ? ((CustomSearchPathOwner)owner).getSearchPath() : null;
  }

  public abstract void accept(@NotNull Visitor visitor);

  public static @NotNull TxMarker getInitialTxMarker(boolean autoCommit) {
    return autoCommit ? AUTO_COMMIT : START_NEW;
  }

  public static @NotNull TxMarker newTxMarker(@NotNull String name, @Nullable Owner owner) {
    return new TxMarker(name, owner);
  }

  public static @NotNull TxRequest newTxRollback(@NotNull TxMarker marker) {
    return new TxRequest(marker.getOwner(), marker, TxCommand.ROLLBACK);
  }

  public interface Owner {
    @NotNull
    String getDisplayName();
  }

  /** An owner whose requests run under its own search path. */
  public interface CustomSearchPathOwner extends Owner {
    @Nullable
    SearchPath getSearchPath();
  }

  /** An owner that asks for a transaction isolation level (a java.sql.Connection constant). */
  public interface TxIsolationOwner extends Owner {
    int getTxIsolation();
  }

  /** Names a transaction and the owner that holds it; the shared constants have no owner. */
  public static final class TxMarker {
    private final String myName;
    private final Owner myOwner;

    private TxMarker(@NotNull String name, @Nullable Owner owner) {
      myName = name;
      myOwner = owner;
    }

    public @Nullable Owner getOwner() {
      return myOwner;
    }

    @Override
    public String toString() {
      return myName;
    }
  }

  public enum TxCommand {COMMIT, ROLLBACK}

  public interface Visitor {
    default void visitQuery(@NotNull QueryRequest r) {
    }

    default void visitUpdate(@NotNull UpdateRequest r) {
    }

    default void visitInsert(@NotNull InsertRequest r) {
    }

    default void visitDelete(@NotNull DeleteRequest r) {
    }

    default void visitComposite(CompositeRequest r) {
    }

    default void visitTx(TxRequest r) {
    }

    default void visitSchemaSwitch(@NotNull SchemaSwitchRequest r) {
    }

    default void visitRaw(RawRequest r) {
    }
  }

  /** What a statement being run is, for the auditors. */
  public interface StatementContext {
  }

  /** The state of one request while a producer runs it. */
  public abstract static class Context extends UserDataHolderBase {
    public final DataProducer producer;
    public final DataRequest request;
    public final AtomicReference<StatementContext> statementContext = new AtomicReference<>();

    protected Context(@NotNull DataProducer producer, @NotNull DataRequest request) {
      this.producer = producer;
      this.request = request;
    }

    public abstract void reportException(@NotNull Throwable th, @Nullable Object parameter);

    /** The query text of the request, or null for a request that runs none. */
    public @Nullable String getQuery() {
      return request instanceof QueryRequest ? ((QueryRequest)request).query : null;
    }

    public @Nullable SearchPath getSearchPath() {
      return request.path;
    }
  }

  /** A context that keeps the transaction marker it ran under and the isolation seen at its end. */
  public abstract static class TxContext extends Context {
    public final TxMarker txMarker;
    private volatile int myIsolation = -1;

    protected TxContext(@NotNull DataProducer producer, @NotNull DataRequest request, @NotNull TxMarker txMarker) {
      super(producer, request);
      this.txMarker = txMarker;
    }

    public void setIsolation(int isolation) {
      myIsolation = isolation;
    }

    public int getIsolation() {
      return myIsolation;
    }
  }

  /** Rows to fetch: the first row (1-based; negative counts from the end), the page size, and the result set wanted (0: all). */
  public static class Constraints {
    public final int offset;
    public final int limit;
    public final int resultSetNumber;

    public Constraints(int offset, int limit, int resultSetNumber) {
      this.offset = offset;
      this.limit = limit;
      this.resultSetNumber = resultSetNumber;
    }
  }

  public static class QueryRequest extends DataRequest {
    public final String query;
    public final Constraints constraints;

    public QueryRequest(@NotNull Owner owner, @NotNull String query, @NotNull Constraints constraints) {
      super(owner);
      this.query = query;
      this.constraints = constraints;
    }

    public QueryRequest(@NotNull Owner owner, @NotNull TxMarker txMarker, @NotNull String query, @NotNull Constraints constraints) {
      super(owner, txMarker);
      this.query = query;
      this.constraints = constraints;
    }

    @Override
    public void accept(@NotNull Visitor visitor) {
      visitor.visitQuery(this);
    }
  }

  /** A query whose rows are converted raw and read one at a time. */
  public static class RawQueryRequest extends QueryRequest {
    public RawQueryRequest(@NotNull Owner owner, @NotNull String query, @NotNull Constraints constraints) {
      super(owner, query, constraints);
    }
  }

  /** A query that takes its own rows instead of the bus's consumer. */
  public abstract static class IsolatedQueryRequest extends QueryRequest implements DataConsumer {
    public IsolatedQueryRequest(@NotNull Owner owner, @NotNull String query, @NotNull Constraints constraints) {
      super(owner, query, constraints);
    }
  }

  /** Reads the rows of a table, or of a query, that match the values of one row. */
  public static class ConditionQueryRequest extends QueryRequest {
    public final DasTable table;
    public final RowQueryData rowQueryData;

    public ConditionQueryRequest(@NotNull Owner owner, @Nullable DasTable table, @NotNull RowQueryData rowQueryData,
                                 @NotNull Constraints constraints) {
      super(owner, rowQueryData.getSql(), constraints);
      this.table = table;
      this.rowQueryData = rowQueryData;
    }
  }

  /** The grid's changes of one table. */
  public static class GridDmlContext {
    private final DasTable myTable;
    private final List<DataConsumer.Column> myColumns;
    private final List<RowMutation> myMutations;

    public GridDmlContext(@Nullable DasTable table, @Nullable List<DataConsumer.Column> columns, @NotNull List<RowMutation> mutations) {
      myTable = table;
      myColumns = columns;
      myMutations = mutations;
    }

    public @Nullable DasTable getTable() {
      return myTable;
    }

    public @Nullable List<DataConsumer.Column> getColumns() {
      return myColumns;
    }

    public @NotNull List<RowMutation> getMutations() {
      return myMutations;
    }
  }

  public abstract static class DmlRequest extends DataRequest {
    public final GridDmlContext context;

    protected DmlRequest(@NotNull Owner owner, @NotNull TxMarker txMarker, @NotNull GridDmlContext context) {
      super(owner, txMarker);
      this.context = context;
    }
  }

  public static class UpdateRequest extends DmlRequest {
    public UpdateRequest(@NotNull Owner owner, @NotNull TxMarker txMarker, @NotNull GridDmlContext context) {
      super(owner, txMarker, context);
    }

    @Override
    public void accept(@NotNull Visitor visitor) {
      visitor.visitUpdate(this);
    }
  }

  public static class InsertRequest extends DmlRequest {
    public InsertRequest(@NotNull Owner owner, @NotNull TxMarker txMarker, @NotNull GridDmlContext context) {
      super(owner, txMarker, context);
    }

    @Override
    public void accept(@NotNull Visitor visitor) {
      visitor.visitInsert(this);
    }
  }

  public static class DeleteRequest extends DmlRequest {
    public DeleteRequest(@NotNull Owner owner, @NotNull TxMarker txMarker, @NotNull GridDmlContext context) {
      super(owner, txMarker, context);
    }

    @Override
    public void accept(@NotNull Visitor visitor) {
      visitor.visitDelete(this);
    }
  }

  /** Several DML requests run as one unit. */
  public static class CompositeRequest extends DataRequest {
    public final List<DmlRequest> requests;

    public CompositeRequest(@NotNull Owner owner, @NotNull TxMarker txMarker, @NotNull List<DmlRequest> requests) {
      super(owner, txMarker);
      this.requests = requests;
    }

    @Override
    public void accept(@NotNull Visitor visitor) {
      visitor.visitComposite(this);
    }
  }

  public static class TxRequest extends DataRequest {
    public final TxCommand command;

    public TxRequest(@NotNull Owner owner, @NotNull TxMarker txMarker, @NotNull TxCommand command) {
      super(owner, txMarker);
      this.command = command;
    }

    @Override
    public void accept(@NotNull Visitor visitor) {
      visitor.visitTx(this);
    }
  }

  /** Switches the search path; a forced switch may reconnect. */
  public static class SchemaSwitchRequest extends DataRequest {
    public final SearchPath pathToSwitch;
    public final boolean forced;

    public SchemaSwitchRequest(@NotNull Owner owner, @NotNull SearchPath pathToSwitch, boolean forced) {
      super(owner);
      this.pathToSwitch = pathToSwitch;
      this.forced = forced;
    }

    @Override
    public void accept(@NotNull Visitor visitor) {
      visitor.visitSchemaSwitch(this);
    }
  }

  /** Work done directly on the producer's connection. */
  public abstract static class RawRequest extends DataRequest {
    protected RawRequest(@NotNull Owner owner) {
      super(owner);
    }

    public abstract void processRaw(@NotNull Context context, @NotNull DatabaseConnection connection) throws Exception;

    @Override
    public void accept(@NotNull Visitor visitor) {
      visitor.visitRaw(this);
    }
  }
}
