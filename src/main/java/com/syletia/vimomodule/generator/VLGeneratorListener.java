package com.syletia.vimomodule.generator;

/**
 * Callbacks of a generator. They arrive on the generator's worker threads.
 */
public interface VLGeneratorListener {
    /** progress runs from 0 to 1. */
    void VimoGenerator_onProgress(float progress);

    /** success is false after a cancel; outputPath may then be null. */
    void VimoGenerator_onFinish(String outputPath, boolean success);

    void VimoGenerator_onError(String errorId);
}
