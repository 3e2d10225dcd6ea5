package unnamed;

/** Told when audio output is about to become noisy (headphones unplugged): MultiActionReceiver's last mode. */
public interface NoisyAudioHandler {
    void onBecomingNoisy();
}
