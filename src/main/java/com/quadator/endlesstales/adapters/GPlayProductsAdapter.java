/*
 * Adapts a list of products of unspecified element type into rows inflated from
 * template_gplay_product, each holding a product-name text view and a price text view. The list
 * and the tap listener are public fields held by reference. getItemCount reports the list's size,
 * and onBindViewHolder passes each position and the listener on to the holder.
 */
package com.quadator.endlesstales.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quadator.endlesstales.R;

import java.util.List;

public class GPlayProductsAdapter extends RecyclerView.Adapter<GPlayProductsAdapter.ViewHolder> {
    private final LayoutInflater LayInflator;
    /**
     * The element type is a wildcard, so callers can pass any list; the adapter itself reads only
     * its size.
     */
    public final List<?> Products;
    public final TapProductListener TapProductListener;

    public GPlayProductsAdapter(final Context ctx, final List<?>products, final TapProductListener tapListener) {
        this.LayInflator = LayoutInflater.from(ctx);
        this.Products = products;
        this.TapProductListener = tapListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = this.LayInflator.inflate(R.layout.template_gplay_product, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(position, TapProductListener);
    }

    @Override
    public int getItemCount() {
        return Products.size();
    }

    public interface TapProductListener {
    }

    /**
     * This holder is static, unlike the other adapters' holders, so it cannot reach the adapter's
     * list or inflater and receives only what bind's arguments pass it.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtProduct;
        final TextView txtPrice;

        ViewHolder(View v) {
            super(v);
            txtProduct = v.findViewById(R.id.gplay_product_name);
            txtPrice = v.findViewById(R.id.gplay_product_price);
        }

        public void bind(final int itemPosition, TapProductListener onClickListener) {
        }

    }
}
