/*
 * Shows products in a RecyclerView by inflating a template and attaching the adapter passed at
 * construction.
 */
package com.quadator.endlesstales.ui;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadator.endlesstales.R;
import com.quadator.endlesstales.adapters.GPlayProductsAdapter;

public class GPlayProductsDisplayer extends LinearLayout {

    public final GPlayProductsAdapter Adapter;

    public GPlayProductsDisplayer(Context context, GPlayProductsAdapter adapterToUse) {
        super(context);
        this.Adapter = adapterToUse;
        init();
    }

    private void init(){
        inflate(getContext(), R.layout.template_gplay_products, this);
        // With a null adapter the list gets neither a layout manager nor an adapter.
        if (Adapter != null) updateProducts();
    }

    public void updateProducts(){

        RecyclerView recyclerView = findViewById(R.id.gplay_products_list);
        // A span count of 1 turns the grid into a single vertical column.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        recyclerView.setAdapter(Adapter);
    }
}
