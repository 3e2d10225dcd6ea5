/*
 * Produces one of two values from the Context supplied by contextProvider, selected by kind. Kind
 * 0 yields that context's package name, and any other kind builds a new EventTransportFactory from
 * the context, its VERSION and a fixed events name.
 */
package unnamed;

import android.content.Context;

public final class ContextValueProvider implements InstanceProvider {
  public final byte kind;
  public final InstanceProvider contextProvider;

  public ContextValueProvider(InstanceProvider contextProvider, byte kind) {
    this.kind = kind;
    this.contextProvider = contextProvider;
  }

  @Override
  public final Object get() {
    switch (kind) {
      case 0: {
        Context context = (Context) contextProvider.get();
        String str = context.getPackageName();
        // A null package name is only logged, and the null is still returned to the caller.
        if (str == null) {
          GlErrorLog.error("Cannot return null from a non-@Nullable @Provides method");
        }
        return str;
      }
      default: {
        Context context = (Context) contextProvider.get();
        EventTransportFactory factory = new EventTransportFactory(
            Integer.valueOf(EventTransportFactory.VERSION),
            context,
            "com.google.android.datatransport.events");
        return factory;
      }
    }
  }
}
