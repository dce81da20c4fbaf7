package ir.privavel.map.utils;

/**
 * OnFinishListener listens OnFinish Event
 *
 */
public interface OnFinishListener {
    /**
     * Takes no arguments, so any result must reach the caller another way.
     */
    void onFinish();
}
