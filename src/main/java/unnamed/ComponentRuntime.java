/*
 * Component registry that maps service keys to providers and set keys to lazily filled set
 * providers. It also serves as a provider that builds an EventUploader from seven other providers.
 * The same Object fields serve both roles: the registry methods cast contextProvider, providerMap
 * and deferredMap to HashMaps, while get() casts them and the others to InstanceProviders.
 * Registration returns BackgroundTask2 tasks of kind 2 or 3 for keys that are already bound, and
 * running those tasks completes the late or set providers. resolveDependencies fills gaps and
 * fails on a missing required dependency, and drainDeferred instantiates eager components.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

public final class ComponentRuntime implements ServiceLocator, InstanceProvider {
    /**
     * Returned by getSetProvider for a key without a set provider, so callers get a provider
     * instead of null.
     */
    public static final EmptyProvider NO_PROVIDER = new EmptyProvider((byte) 0);
    public Object contextProvider;
    public Object providerMap;
    public Object deferredMap;
    public Object registry;
    public Object eventQueue;
    public Object executor;
    public Object dependencyProvider;

    @Override
    public synchronized ComponentProvider getSetProvider(ServiceKey anInterface) {
        LazySetProvider provider = (LazySetProvider) ((HashMap) this.deferredMap).get(anInterface);
        if (provider != null) {
            return provider;
        }
        return NO_PROVIDER;
    }

    @Override
    public synchronized ComponentProvider findProvider(ServiceKey anInterface) {
        MatrixMath.checkNotNull(anInterface, "Null interface requested.");
        // An unregistered key returns null here, unlike getSetProvider.
        return (ComponentProvider) ((HashMap) this.providerMap).get(anInterface);
    }

    // Instantiates eager components, then takes the queued events.
    public void drainDeferred(HashMap components, boolean includeDeferred) {
        Iterator entries = components.entrySet().iterator();

        while (entries.hasNext()) {
            Map.Entry entry = (Map.Entry) entries.next();
            ComponentSpec spec = (ComponentSpec) entry.getKey();
            ComponentProvider provider = (ComponentProvider) entry.getValue();
            int eagerness = spec.eager ? 1 : 0;
            // An eager spec maps to 1, so only eager components are instantiated here, through
            // get().
            if (eagerness == 1 || eagerness == 2 && includeDeferred) {
                provider.get();
            }
        }

        EventBus events = (EventBus) this.eventQueue;
        Collection pending = null;
        // The queue is taken and set to null under the bus's lock, so each batch of queued events
        // is handed over once and a later call finds null.
        synchronized (events) {
            Collection queued = events.queue;

            if (queued != null) {
                events.queue = null;
                pending = queued;
            }
        }

        if (pending != null) {
            Iterator iterator = pending.iterator();

            // A non-empty pending collection checks its first element for null and then reaches
            // RuntimeFailures.fail.
            if (iterator.hasNext()) {
                iterator.next().getClass();
                RuntimeFailures.fail();
            }
        }

    }

    @Override
    public Object get() {
        // Every call asks each of the seven providers afresh, so the providers decide which parts
        // are shared between uploaders.
        Context context = (Context) ((InstanceProvider) this.contextProvider).get();
        BackendLookup dataStore = (BackendLookup) ((InstanceProvider) this.providerMap).get();
        SqliteEventStore scheduler = (SqliteEventStore) ((InstanceProvider) this.deferredMap).get();
        // A new SchedulerClock and MultiFactory are created on every call; the other parts come
        // from the providers.
        return new EventUploader(context, dataStore, scheduler, ((InstanceProvider) this.registry).get(), (Executor) ((InstanceProvider) this.eventQueue).get(), (SqliteEventStore) ((InstanceProvider) this.executor).get(), new SchedulerClock(), new MultiFactory((byte) 15), (SqliteEventStore) ((InstanceProvider) this.dependencyProvider).get());
    }

    // Adds empty set providers for set dependencies and late providers for optional ones;
    // a missing required dependency fails.
    public void resolveDependencies() {
        Iterator specs = ((HashMap) this.contextProvider).keySet().iterator();

        while (specs.hasNext()) {
            ComponentSpec spec = (ComponentSpec) specs.next();
            Iterator dependencies = ((Set) spec.dependencies).iterator();

            while (dependencies.hasNext()) {
                DependencySpec dependency = (DependencySpec) dependencies.next();
                // Kind 2 marks a set dependency. A missing set key gets an empty LazySetProvider
                // whose values stay null, so contributions added later by kind 3 tasks are
                // recorded in providers.
                if (dependency.kind == 2 && !((HashMap) this.deferredMap).containsKey(dependency.key)) {
                    Set empty = Collections.EMPTY_SET;
                    LazySetProvider setProvider = new LazySetProvider();
                    setProvider.values = null;
                    setProvider.providers = Collections.newSetFromMap(new ConcurrentHashMap<>());
                    setProvider.providers.addAll(empty);
                    ((HashMap) this.deferredMap).put(dependency.key, setProvider);
                } else if (!((HashMap) this.providerMap).containsKey(dependency.key)) {
                    // This branch is reached for a non-set dependency, or for a set dependency
                    // whose set provider already exists, when no provider is bound. Kind 1 throws
                    // with the spec and key in the message.
                    if (dependency.kind == 1) {
                        StringBuilder message = new StringBuilder("Unsatisfied dependency for component ");
                        message.append(spec);
                        message.append(": ");
                        message.append(dependency.key);
                        throw new MissingDependencyException(message.toString());
                    }

                    // Other non-set kinds get a LateProvider holding NOOP_HANDLER and
                    // EMPTY_PROVIDER. A kind 2 task can later fill it, once.
                    if (dependency.kind != 2) {
                        GlErrorLog handler = LateProvider.NOOP_HANDLER;
                        EmptyProvider delegate = LateProvider.EMPTY_PROVIDER;
                        LateProvider lateProvider = new LateProvider();
                        lateProvider.handler = handler;
                        lateProvider.delegate = delegate;
                        ((HashMap) this.providerMap).put(dependency.key, lateProvider);
                    }
                }
            }
        }
    }

    public ArrayList collectPendingRegistrations(ArrayList components) {
        HashMap providers = (HashMap) this.providerMap;
        ArrayList tasks = new ArrayList();
        int index = 0;

        for (int size = components.size(); index < size; ++index) {
            Object item = components.get(index);
            ComponentSpec spec = (ComponentSpec) item;
            // Set contributors are skipped here and handled by collectDeferredRegistrations.
            if (!spec.contributesToSet) {
                ComponentProvider provider = (ComponentProvider) ((HashMap) this.contextProvider).get(spec);
                Iterator interfaces = ((Set) spec.interfaces).iterator();

                while (interfaces.hasNext()) {
                    ServiceKey key = (ServiceKey) interfaces.next();
                    // The first binding of a key goes straight into the map. An existing entry is
                    // cast to LateProvider and gets a kind 2 task that sets its delegate when run.
                    if (!providers.containsKey(key)) {
                        providers.put(key, provider);
                    } else {
                        LateProvider lateProvider = (LateProvider) providers.get(key);
                        tasks.add(new BackgroundTask2(lateProvider, provider, (byte) 2));
                    }
                }
            }
        }

        // The tasks are returned rather than run, so the caller chooses when late providers are
        // completed.
        return tasks;
    }

    public ArrayList collectDeferredRegistrations() {
        HashMap setProviders = (HashMap) this.deferredMap;
        ArrayList tasks = new ArrayList();
        // Providers are grouped by key first, so all contributions to one key end up in a single
        // HashSet.
        HashMap byInterface = new HashMap();
        Iterator entries = ((HashMap) this.contextProvider).entrySet().iterator();

        while (entries.hasNext()) {
            Map.Entry entry = (Map.Entry) entries.next();
            ComponentSpec spec = (ComponentSpec) entry.getKey();
            if (spec.contributesToSet) {
                ComponentProvider provider = (ComponentProvider) entry.getValue();
                Iterator interfaces = ((Set) spec.interfaces).iterator();

                while (interfaces.hasNext()) {
                    ServiceKey key = (ServiceKey) interfaces.next();
                    if (!byInterface.containsKey(key)) {
                        byInterface.put(key, new HashSet());
                    }

                    ((Set) byInterface.get(key)).add(provider);
                }
            }
        }

        entries = byInterface.entrySet().iterator();

        while (entries.hasNext()) {
            Map.Entry entry = (Map.Entry) entries.next();
            // A new key gets a LazySetProvider seeded with all its providers. An existing key,
            // such as an empty set created by resolveDependencies, gets one kind 3 task per
            // provider instead. For example, two providers for an existing key yield two tasks.
            if (!setProviders.containsKey(entry.getKey())) {
                ServiceKey key = (ServiceKey) entry.getKey();
                Set providers = (Set) (Collection) entry.getValue();
                LazySetProvider setProvider = new LazySetProvider();
                setProvider.values = null;
                setProvider.providers = Collections.newSetFromMap(new ConcurrentHashMap<>());
                setProvider.providers.addAll(providers);
                setProviders.put(key, setProvider);
            } else {
                LazySetProvider setProvider = (LazySetProvider) setProviders.get(entry.getKey());

                for (Object o : (Set) entry.getValue()) {
                    ComponentProvider provider = (ComponentProvider) o;
                    tasks.add(new BackgroundTask2(setProvider, provider, (byte) 3));
                }
            }
        }

        return tasks;
    }
}
