package com.hihonor.mcs.intelligence.vision;

/**
 * runnable interface definition
 *
 */
public interface EngineManager$IRunnable {
    /**
     * running method
     * @return execute result code
     */
    int run();
}
