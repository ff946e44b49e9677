/*
 * Exposes the list given to ListBase through snapshot, which wraps the inherited items field in a
 * new ListState on each call.
 */
package unnamed;

import java.util.List;

public class ListBackedProvider extends ListBase {
   public ListBackedProvider(List items) {
      super(items);
   }

   @Override
   public ListState snapshot() {
      return new ListState(this.items);
   }
}
