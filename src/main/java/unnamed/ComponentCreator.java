package unnamed;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessagingRegistrar;

import java.util.concurrent.Executor;

public final class ComponentCreator implements ValueProvider {
    public final QualifiedType registrar;
    public final byte kind;

    public ComponentCreator(QualifiedType registrar, byte kind) {
        this.kind = kind;
        this.registrar = registrar;
    }

    @Override
    public final Object provide(CaptureStore captureStore) {
        QualifiedType registrar = this.registrar;
        // Kind 0 builds a HeartbeatController from the store; any other kind is delegated to
        // FirebaseMessagingRegistrar.
        switch (this.kind) {
            case 0:
                // The registrar qualifier selects which Executor is injected.
                return new HeartbeatController((Context) captureStore.get(Context.class), ((AppInstance) captureStore.get(AppInstance.class)).persistenceKey(), captureStore.getProvider(QualifiedType.of(MultiFactory.class)), captureStore.getClassProvider(UserAgentSource.class), (Executor) captureStore.getQualified(registrar));
            default:
                return FirebaseMessagingRegistrar.a(registrar, captureStore);
        }
    }
}
