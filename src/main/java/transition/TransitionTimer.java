package transition;

/**
 * The clock of one transition: how far it has run, from 0 at its start to 1 at its end.
 */
public final class TransitionTimer {
    private final long startTime;

    private final long duration;

    public TransitionTimer(long startTime, long duration) {
        this.startTime = startTime;
        this.duration = duration;
    }

    /**
     * The part of the transition run at the given time; above 1 once it has ended.
     */
    public float getProgress(long now) {
        return duration <= 0 ? 1.0f : (float) (now - startTime) / duration;
    }
}
