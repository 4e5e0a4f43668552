/*
 * Callback run when more items should be loaded; it takes no arguments.
 */
package com.bralavio.worldnewspapers.Interface;

public interface ILoadMore {
    void onLoadMore();
}
