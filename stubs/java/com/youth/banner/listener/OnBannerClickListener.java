/*
 * Stand-in for the Banner library's click listener, which no registry serves: only the call that
 * the app makes. Positions are 1-based.
 */
package com.youth.banner.listener;

public interface OnBannerClickListener {
    void OnBannerClick(int position);
}
