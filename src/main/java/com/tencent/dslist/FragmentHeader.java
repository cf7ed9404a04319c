package com.tencent.dslist;

/**
 * A header of a list fragment, built by FragmentHeaderCfg from its class (which needs a no-arg
 * constructor) and the arguments kept with it.
 */
public abstract class FragmentHeader {
}
