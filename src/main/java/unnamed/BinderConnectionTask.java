/*
 * When a binder arrives, stores it, wrapped by BinderProxies, in the owner's shared ServiceState,
 * marks that state ready and not bound, then runs every queued task in list order and empties the
 * queue.
 */
package unnamed;

import android.os.IBinder;

import java.util.List;

final class BinderConnectionTask extends BinderTask {
   final ConnectionManager owner;
   final IBinder binder;

   BinderConnectionTask(ConnectionManager owner, IBinder binder) {
      this.owner = owner;
      this.binder = binder;
   }

   @Override
   public final void onBinderReady() {
      ServiceState.setBinder(this.owner.state, BinderProxies.wrap(this.binder));
      ServiceState.notifyReady(this.owner.state);
      ServiceState.setBound(this.owner.state, false);

      // Tasks run only after the binder is stored and ready is signalled, so each can use it; the
      // list is cleared after the loop ends, not during it.
      for(Runnable pendingTask : (List<Runnable>) ServiceState.getPendingTasks(this.owner.state)) {
         pendingTask.run();
      }

      ServiceState.getPendingTasks(this.owner.state).clear();
   }
}
