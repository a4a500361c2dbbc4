/*
 * Notified when the soft keyboard appears, with its height, or hides.
 */
package com.pritelor.shop.android.interfaces;

public interface KeyboardChangedListener {
    void onKeyboardShown(int height);

    void onKeyboardHidden();
}
