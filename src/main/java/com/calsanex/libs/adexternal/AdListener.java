/*
 * Callbacks through which a house ad reports its show, failure, close and click.
 */
package com.calsanex.libs.adexternal;

public interface AdListener {
    void onAdShow();

    void onAdFailed(String errorMessage);

    void onAdClose();

    void onAdClick();
}
