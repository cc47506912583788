/*
 * Single hook returning a boolean when the back key is pressed.
 */
package com.hihonor.hidisk.tabinterface;

public interface IBackPressedListener {
    boolean keyBackPressed();
}
