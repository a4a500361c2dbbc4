/*
 * Callback handing over a RecyclerView holder and its position for binding.
 */
package com.pritelor.shop.android.interfaces;

import android.support.v7.widget.RecyclerView;

public interface OnRecyclerBindHolder {
    void onBindView(RecyclerView.ViewHolder holder, int position);
}
