package com.calsanex.libs.analytics;

public final class R {
    private R() {
    }
}
