package unnamed;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessagingRegistrar;

import java.util.concurrent.Executor;

public final class ComponentCreator implements ValueProvider {
    public final ServiceKey registrar;
    public final byte kind;

    public ComponentCreator(ServiceKey registrar, byte kind) {
        this.kind = kind;
        this.registrar = registrar;
    }

    @Override
    public final Object provide(ComponentScope captureStore) {
        ServiceKey registrar = this.registrar;
        // Kind 0 builds a HeartbeatController from the store; any other kind is delegated to
        // FirebaseMessagingRegistrar.
        switch (this.kind) {
            case 0:
                // The registrar qualifier selects which Executor is injected.
                return new TokenSubscriber((Context) captureStore.get(Context.class), ((AppInstance) captureStore.get(AppInstance.class)).persistenceKey(), captureStore.getProvider(ServiceKey.of(MultiFactory.class)), captureStore.getClassProvider(UserAgentSource.class), (Executor) captureStore.getQualified(registrar));
            default:
                return FirebaseMessagingRegistrar.a(registrar, captureStore);
        }
    }
}
