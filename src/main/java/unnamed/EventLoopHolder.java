/*
 * Keeps one EventLoop per thread in a ThreadLocal built in the static initializer.
 * getOrCreateEventLoop fills an empty slot from EventLoopFactory, while setEventLoop and
 * resetEventLoop replace or clear only the calling thread's entry.
 */
package unnamed;

public final class EventLoopHolder {
  public static final EventLoopHolder INSTANCE;
  private static final ThreadLocal eventLoop;

  public final EventLoop currentEventLoop() {
    return (EventLoop) eventLoop.get();
  }

  // Returns this thread's event loop, creating and storing one if none is set yet.
  public final EventLoop getOrCreateEventLoop() {
    EventLoop loop = (EventLoop) eventLoop.get();
    if (loop == null) {
      loop = EventLoopFactory.create();
      eventLoop.set(loop);
    }

    return loop;
  }

  public final void resetEventLoop() {
    eventLoop.set(null);
  }

  public final void setEventLoop(EventLoop loop) {
    eventLoop.set(loop);
  }

  private EventLoopHolder() {
  }

  static {
    // INSTANCE is the only instance, since the constructor is private.
    INSTANCE = new EventLoopHolder();
    eventLoop = ThreadLocalFactory.create(new NamedSupplier("ThreadLocalEventLoop"));
  }
}
