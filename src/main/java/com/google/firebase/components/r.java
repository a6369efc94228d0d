package com.google.firebase.components;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/** Delivers published events to their subscribers; events published before {@link #b()} are queued. */
class r implements d.a.c.f.d, d.a.c.f.c {
  private final Map<Class<?>, ConcurrentHashMap<d.a.c.f.b<Object>, Executor>>
      a = new HashMap<>();
  private Queue<d.a.c.f.a<?>> b = new ArrayDeque<>();

  r(Executor defaultEventExecutor) {
  }

  private synchronized Set<Map.Entry<d.a.c.f.b<Object>, Executor>> c(
      d.a.c.f.a<?> event) {
    Map<d.a.c.f.b<Object>, Executor> handlers =
        a.get(event.b());
    if (handlers == null) {
      return Collections.emptySet();
    }
    return handlers.entrySet();
  }

  @SuppressWarnings("unchecked")
  @Override
  public synchronized <T> void a(
      Class<T> type, Executor executor, d.a.c.f.b<? super T> handler) {
    Preconditions.b(type);
    Preconditions.b(handler);
    Preconditions.b(executor);
    if (!a.containsKey(type)) {
      a.put(type, new ConcurrentHashMap<d.a.c.f.b<Object>, Executor>());
    }
    a.get(type).put((d.a.c.f.b<Object>) handler, executor);
  }

  void b() {
    Queue<d.a.c.f.a<?>> events = null;
    synchronized (this) {
      if (b != null) {
        events = b;
        b = null;
      }
    }
    if (events != null) {
      for (d.a.c.f.a<?> event : events) {
        e(event);
      }
    }
  }

  @SuppressWarnings("unchecked")
  public void e(d.a.c.f.a<?> event) {
    Preconditions.b(event);
    synchronized (this) {
      if (b != null) {
        b.add(event);
        return;
      }
    }
    for (Map.Entry<d.a.c.f.b<Object>, Executor> entry : c(event)) {
      entry.getValue().execute(() -> ((d.a.c.f.b) entry.getKey()).a(event));
    }
  }
}
