package unnamed;

import android.media.SoundPool;

/** Marks loaded samples playable and retries what waited for them. */
public final class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
    public final StickSoundPlayer player;

    public SoundLoadListener(StickSoundPlayer player) {
        this.player = player;
    }

    @Override
    public final void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        // Status 0 is success; a failed sample never becomes playable.
        if (status == 0) {
            this.player.loadedIds.add(sampleId);
        }
        this.player.expirePending();
    }
}
