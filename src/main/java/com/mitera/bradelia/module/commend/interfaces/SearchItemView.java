/*
 * View contract for a search entry: attach links it to an adapter under an id, and bind fills it
 * from an item and the search text.
 */
package com.mitera.bradelia.module.commend.interfaces;

import com.mitera.bradelia.module.commend.adapter.AdapterContract;

/**
 * 推荐牛人界面搜索词条视图
 */

public interface SearchItemView<V extends DisableableItem> {

    void attach(AdapterContract<?> adapterContract, long id);

    void bind(V value, String key);

}
