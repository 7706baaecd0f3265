/*
 * Two compile-time boolean switches, both false; callers get the values inlined, so rebuild them
 * after a change.
 */
package com.elnovik.xiugr.base;

public class Configuration {

    public static final boolean IS_DEBUG = false;

    public static final boolean IS_TEST_SERVER = false;
}
