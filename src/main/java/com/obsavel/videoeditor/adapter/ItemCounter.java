/*
 * Exposes one count query, implemented by the home pager adapter.
 */
package com.obsavel.videoeditor.adapter;

public interface ItemCounter {
    //返回前端需要显示的item的数量
    public int itemCount();
}
