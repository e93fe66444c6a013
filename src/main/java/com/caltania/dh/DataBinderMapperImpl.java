/*
 * Maps layouts to data-binding classes for the app module, but every lookup here answers null or
 * 0. Binding requests are therefore served only through the base-adapters mapper that
 * collectDependencies hands to the data-binding framework.
 */
package com.caltania.dh;

import android.util.SparseIntArray;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    static {
        new SparseIntArray(0);
    }

    // The app's own layouts hold no data-binding layouts, so it has no binding of its own to give.
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        return null;
    }

    /**
     * Gives null for every layout id, including lookups that pass several root views.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    /**
     * 0 means no layout id is known for any tag.
     */
    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }

    @Override
    public final List<DataBinderMapper> collectDependencies() {
        // Builds a new one-element list on every call, so callers never share one list instance.
        ArrayList arrayList = new ArrayList(1);
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return arrayList;
    }
}
