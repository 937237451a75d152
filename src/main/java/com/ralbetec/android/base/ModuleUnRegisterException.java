package com.ralbetec.android.base;

/**
 * Unchecked, so module lookups may declare it without their callers catching it.
 */
public class ModuleUnRegisterException extends RuntimeException {
}
