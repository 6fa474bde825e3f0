/*
 * Holds only an empty final class with no fields or methods.
 */
package com.calsanex.txmeg.andserver.plugin.generator;

public final class Mlpnrigfqa {
}
