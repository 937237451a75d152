package com.ralbetec.jalnoren.base.interfaces;

/**
 * Type of the analysis module's implementation.
 */
public interface IAnalysis {
}
