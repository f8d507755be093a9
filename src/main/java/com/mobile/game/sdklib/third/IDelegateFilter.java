/*
 * Predicate over one delegate; SDKManagerExt stops at the first delegate it accepts.
 */
package com.mobile.game.sdklib.third;

public interface IDelegateFilter {
    boolean doFilter(IThirdSDKDelegate iThirdSDKDelegate);
}
