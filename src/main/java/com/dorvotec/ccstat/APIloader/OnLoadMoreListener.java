/*
 * Declares one no-argument callback, onLoadMore, for implementers to supply.
 */
package com.dorvotec.ccstat.APIloader;

public interface OnLoadMoreListener {
    void onLoadMore();
}
