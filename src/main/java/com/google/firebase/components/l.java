/*
 * Builds a registry that holds one provider per component and indexes those providers by the
 * interfaces each component declares. The constructor collects a component wrapping its own r,
 * every registrar's components and the non-null extras, and passes the list to m.a. It then wraps
 * each component in an s that calls the component's d().a with a new v. Next, h maps the
 * interfaces of components whose k() is true into b, and i groups the rest into set providers in
 * c. The c and d methods read those maps.
 */
package com.google.firebase.components;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

/** Holds the registered components and hands out their providers by interface. */
public class l extends a {

  /**
   * Shared fallback whose get returns an empty set, so d never returns null for an interface that
   * no set contribution names.
   */
  private static final d.a.c.h.a<Set<Object>> e = () -> Collections.emptySet();

  private final Map<Component<?>, s<?>> a = new HashMap<>();
  private final Map<Class<?>, s<?>> b = new HashMap<>();
  private final Map<Class<?>, s<Set<?>>> c = new HashMap<>();
  private final r d;

  public l(
      Executor defaultEventExecutor,
      Iterable<ComponentRegistrar> registrars,
      Component<?>... additionalComponents) {
    d = new r(defaultEventExecutor);
    List<Component<?>> processedComponents = new ArrayList<>();

    processedComponents.add(
        Component.n(
            d,
            r.class,
            d.a.c.f.d.class,
            d.a.c.f.c.class));

    for (ComponentRegistrar registrar : registrars) {
      processedComponents.addAll(registrar.getComponents());
    }

    for (Component<?> additional : additionalComponents) {
      if (additional != null) {
        processedComponents.add(additional);
      }
    }

    m.a(processedComponents);

    for (Component<?> component : processedComponents) {
      a.put(component, new s<Object>(() -> component.d().a(new v(component, this))));
    }

    // h must run before i. It ends by calling j, so an unmet required dependency throws
    // DependencyException out of the constructor before any set provider exists.
    h();
    i();
  }

  // Value components are provided directly under each interface they declare.
  private void h() {
    for (Map.Entry<Component<?>, s<?>> componentEntry : a.entrySet()) {
      Component<?> component = componentEntry.getKey();
      if (!component.k()) {
        continue;
      }
      s<?> provider = componentEntry.getValue();
      for (Class<?> iface : component.e()) {
        // If two such components name the same interface, the one visited later in a's unordered
        // iteration replaces the earlier one in b.
        b.put(iface, provider);
      }
    }

    j();
  }

  // Set components are grouped per interface into one provider of an unmodifiable set.
  private void i() {
    Map<Class<?>, Set<s<?>>> tempSetMap = new HashMap<>();
    for (Map.Entry<Component<?>, s<?>> componentEntry : a.entrySet()) {
      Component<?> component = componentEntry.getKey();
      if (component.k()) {
        continue;
      }

      s<?> provider = componentEntry.getValue();
      for (Class<?> iface : component.e()) {
        if (!tempSetMap.containsKey(iface)) {
          tempSetMap.put(iface, new HashSet<s<?>>());
        }
        Set<s<?>> providerSet = tempSetMap.get(iface);
        providerSet.add(provider);
      }
    }

    for (Map.Entry<Class<?>, Set<s<?>>> entry : tempSetMap.entrySet()) {
      Set<s<?>> providers = entry.getValue();
      this.c.put(
          entry.getKey(),
          new s<Set<?>>(
              () -> {
                // Each call builds a new HashSet by calling get on every grouped provider, so
                // equal values collapse into one element and the caller gets a read-only view.
                Set<Object> values = new HashSet<>();
                for (s<?> lazyProvider : providers) {
                  values.add(lazyProvider.get());
                }
                return Collections.unmodifiableSet(values);
              }));
    }
  }

  private void j() {
    for (Component<?> component : a.keySet()) {
      for (Dependency dependency : component.c()) {
        // Only dependencies whose c() is true are checked, and only against b, so one met solely
        // by a set contribution in c still throws.
        if (dependency.c()) {
          if (!b.containsKey(dependency.a())) {
            throw new DependencyException(
                String.format(
                    "Unsatisfied dependency for component %s: %s",
                    component, dependency.a()));
          }
        }
      }
    }
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T> d.a.c.h.a<T> c(Class<T> anInterface) {
    Preconditions.c(anInterface, "Null interface requested.");
    return (d.a.c.h.a<T>) b.get(anInterface);
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T> d.a.c.h.a<Set<T>> d(Class<T> anInterface) {
    s<Set<?>> provider = this.c.get(anInterface);
    if (provider != null) {
      return (d.a.c.h.a<Set<T>>) (d.a.c.h.a) provider;
    }
    return (d.a.c.h.a<Set<T>>) (d.a.c.h.a) e;
  }

  // Instantiates the eager components, then delivers the events queued until now.
  public void e(boolean isDefaultApp) {
    for (Map.Entry<Component<?>, s<?>> entry : a.entrySet()) {
      Component<?> component = entry.getKey();
      s<?> provider = entry.getValue();
      if (component.i() || (component.j() && isDefaultApp)) {
        provider.get();
      }
    }
    // Until this call r queues every published event. Here the queue is drained, and later events
    // go straight to their subscribers' executors.
    d.b();
  }
}
