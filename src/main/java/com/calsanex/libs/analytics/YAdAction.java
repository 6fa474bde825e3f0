package com.calsanex.libs.analytics;

/**
 * What happened to an ad.
 */
public enum YAdAction {
    /**
     * Load is logged when a request starts, and Error when a load or show fails.
     */
    Load, Show, Close, Clicked, Error
}
