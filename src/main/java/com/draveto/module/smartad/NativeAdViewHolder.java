/*
 * Wraps the smartad_list_item_native row layout as a RecyclerView holder. It binds a BaseNativeAd
 * by letting the ad fill the row's native container.
 */
package com.draveto.module.smartad;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class NativeAdViewHolder extends RecyclerView.ViewHolder {

    private final ViewGroup container;

    public NativeAdViewHolder(View view) {
        super(view);
        container = view.findViewById(R.id.smartad_native_container);
    }

    public static NativeAdViewHolder from(ViewGroup parent) {
        // attachToRoot is false, so RecyclerView adds the row to the parent rather than the
        // inflater.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.smartad_list_item_native, parent, false);
        return new NativeAdViewHolder(view);
    }

    public void bind(BaseNativeAd baseAd) {
        baseAd.into(container);
    }
}
