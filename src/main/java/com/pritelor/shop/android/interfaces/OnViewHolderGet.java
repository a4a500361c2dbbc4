/*
 * Callback that receives only the int position of an obtained view.
 */
package com.pritelor.shop.android.interfaces;

public interface OnViewHolderGet {
    public void onGetView(int position);
}
