/*
 * Result callback that holds an app context, a TaskExecutor and a SettingsStore. On each invoke it
 * runs NullChecks.check on the result, then passes the three held objects to
 * ResultHandler.handleResult.
 */
package unnamed;

public final class DispatchCallback implements CallbackList.ResultCallback {
  public final ContextHolder.AppContext context;

  public final TaskExecutor sink;

  public final SettingsStore options;

  public DispatchCallback(ContextHolder.AppContext context, TaskExecutor sink,
      SettingsStore options) {
    this.context = context;
    this.sink = sink;
    this.options = options;
  }

  @Override public final void invoke(Object result) {
    ContextHolder.AppContext context = this.context;

    TaskExecutor sink = this.sink;

    SettingsStore options = this.options;

    NullChecks.check(result);
    ResultHandler.handleResult(context, sink, options, null);
  }
}
