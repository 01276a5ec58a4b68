package com.braranor.somasdk;

import com.braranor.somasdk.common.SomaException;

/**
 * Result of an SDK operation, delivered on the main thread.
 */
public interface SomaCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(SomaException error);
}
