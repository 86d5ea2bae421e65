package com.ixsaria.framework.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over one data list, each row made by getViewBinding and filled by
 * onBindDefViewHolder. Java, so Kotlin may use both adapter.data and getData()/setData().
 */
public abstract class BaseRecyclerViewAdapter<T, VB extends ViewBinding>
        extends RecyclerView.Adapter<BaseBindViewHolder<VB>> {

    private List<T> data = new ArrayList<>();

    public abstract VB getViewBinding(LayoutInflater layoutInflater, ViewGroup parent, int viewType);

    public abstract void onBindDefViewHolder(BaseBindViewHolder<VB> holder, T item, int position);

    @NonNull
    @Override
    public BaseBindViewHolder<VB> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseBindViewHolder<>(getViewBinding(LayoutInflater.from(parent.getContext()), parent, viewType));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseBindViewHolder<VB> holder, int position) {
        onBindDefViewHolder(holder, data.get(position), position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public List<T> getData() {
        return data;
    }

    /** Replaces all rows with a copy of the list (none for null) and redraws. */
    public void setData(List<T> list) {
        data = list == null ? new ArrayList<>() : new ArrayList<>(list);
        notifyDataSetChanged();
    }

    /** Appends the rows of a further page. */
    public void addAll(List<T> list) {
        if (list == null) return;
        int start = data.size();
        data.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    /** Index of the item in the data, or -1. */
    public int getItemPosition(T item) {
        return data.indexOf(item);
    }

    /** Replaces the row at the position. */
    public void updateItem(int position, T item) {
        data.set(position, item);
        notifyItemChanged(position);
    }

    /** Inserts a row at the index, moving the rows from there down. */
    public void setItem(int index, T item) {
        data.add(index, item);
        notifyItemInserted(index);
    }
}
