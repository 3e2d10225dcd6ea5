package unnamed;

import android.content.Intent;

/** An intent handed to a bound messaging service, completed once the service has handled it. */
public final class ServiceIntentJob {
    public final Intent intent;
    public final CompletableTask completion;

    public ServiceIntentJob(Intent intent, CompletableTask completion) {
        this.intent = intent;
        this.completion = completion;
    }
}
