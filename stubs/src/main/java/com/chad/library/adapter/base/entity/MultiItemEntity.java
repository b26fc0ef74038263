// Stand-in for BaseRecyclerViewAdapterHelper's MultiItemEntity (not served by any registry).
package com.chad.library.adapter.base.entity;

/** A data item that names the view type it is shown with. */
public interface MultiItemEntity {
    int getItemType();
}
