/*
 * Builds a ProviderBundle from the context field by creating and connecting providers in a fixed
 * order, and throws IllegalStateException if that field is still null. Several providers are
 * wrapped with ScopedProvider.wrapProvider before they are shared. One databaseProvider instance
 * is passed to many constructors and runtime fields, so all of those consumers hold the same
 * object.
 */
package unnamed;

import android.content.Context;

public final class ComponentBuilder {
   public Context context;

   /**
    * Wires the providers of a new bundle; the context must be set first.
    */
   public ProviderBundle build() {
	  // The field is read once into a local, so the null check and every later use see the same
	  // context.
	  Context appContext = this.context;
      if(appContext == null) {
         String contextName = Context.class.getCanonicalName();
		throw new IllegalStateException(contextName + " must be set");
      } else {
         ProviderBundle bundle = new ProviderBundle();
         bundle.contextProvider = ScopedProvider.wrapProvider(NumberMath.INSTANCE);
         ConstantSupplier supplier = new ConstantSupplier(appContext);
         // bundle.lifecycle must be assigned here, because lines below read it back from the
         // bundle instead of using the local supplier.
         bundle.lifecycle = supplier;
         ViewController controller = new ViewController(supplier, (byte)9);
         bundle.executorProvider = ScopedProvider.wrapProvider(new CombinedValue(supplier, controller, (byte)9));
         ConstantSupplier lifecycle = bundle.lifecycle;
         // config is stored on the bundle first and then read back as the first input of
         // databaseProvider.
         bundle.config = new ContextValueProvider(lifecycle, (byte)1);
         InstanceProvider baseProvider = ScopedProvider.wrapProvider(new ContextValueProvider(lifecycle, (byte)0));
         ContextValueProvider config = bundle.config;
         InstanceProvider databaseProvider = ScopedProvider.wrapProvider(new CombinedValue(config, baseProvider, (byte)15));
         bundle.databaseProvider = databaseProvider;
         MultiFactory multiFactory = new MultiFactory((byte)14);
         ConstantSupplier runtimeContext = bundle.lifecycle;
         TransportFactory scheduler = new TransportFactory(runtimeContext, databaseProvider, multiFactory, (byte)12);
         InstanceProvider contextProvider = bundle.contextProvider;
         InstanceProvider executorProvider = bundle.executorProvider;
         TransportFactory store = new TransportFactory(contextProvider, executorProvider, scheduler, databaseProvider, databaseProvider);
         // The runtime's fields are assigned directly, and three of them receive the same
         // databaseProvider instance.
         ComponentRuntime runtime = new ComponentRuntime();
         runtime.contextProvider = runtimeContext;
         runtime.providerMap = executorProvider;
         runtime.deferredMap = databaseProvider;
         runtime.registry = scheduler;
         runtime.eventQueue = contextProvider;
         runtime.executor = databaseProvider;
         runtime.dependencyProvider = databaseProvider;
         TransportFactory initTask = new TransportFactory(contextProvider, databaseProvider, scheduler, databaseProvider);
         // The final runtime provider composes store, runtime and initTask, which share the
         // scheduler and databaseProvider built above.
         bundle.runtimeProvider = ScopedProvider.wrapProvider(new TransportFactory(store, runtime, initTask, (byte)15));
         return bundle;
      }
   }
}
