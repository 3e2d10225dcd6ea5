/*
 * Factory whose kind byte picks what provide builds: 0 makes a TokenSubscriber from the scope's
 * Context, app persistence key, providers and qualified Executor; any other kind delegates to
 * FirebaseMessagingRegistrar.a with the qualifier and scope.
 */
package unnamed;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessagingRegistrar;

import java.util.concurrent.Executor;

public final class ComponentCreator implements ValueProvider {
    public final ServiceKey qualifier;
    public final byte kind;

    /**
     * The qualifier's role depends on kind: an Executor lookup key for 0, a pass-through argument
     * otherwise.
     */
    public ComponentCreator(ServiceKey qualifier, byte kind) {
        this.kind = kind;
        this.qualifier = qualifier;
    }

    @Override
    public final Object provide(ComponentScope scope) {
        switch (this.kind) {
            case 0:
                // The qualifier selects which Executor is injected.
                return new TokenSubscriber((Context) scope.get(Context.class), ((AppInstance) scope.get(AppInstance.class)).persistenceKey(), scope.getProvider(ServiceKey.of(MultiFactory.class)), scope.getClassProvider(UserAgentSource.class), (Executor) scope.getQualified(qualifier));
            default:
                return FirebaseMessagingRegistrar.a(qualifier, scope);
        }
    }
}
