/*
 * Shows conversation options as tappable phrase rows. The phrase text passes through LibNpc.Talk
 * before display. The colour comes from the option's Color name, or falls back to MainFontColor. A
 * tap hands the row view and option to TapListenerAdapter, and updateData swaps the whole list and
 * rebinds every row.
 */
package com.quadator.endlesstales.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadator.endlesstales.R;
import com.quadator.endlesstales.classes.Conversation;
import com.quadator.endlesstales.utils.LibNpc;
import com.quadator.endlesstales.utils.LibUtils;

import java.util.ArrayList;

public class ConversationsAdapter extends RecyclerView.Adapter<ConversationsAdapter.ViewHolder> {

    /**
     * Used to resolve colour names, while the text goes through the inflater's context.
     */
    private final Context Context;
    /**
     * Not final, because updateData replaces it.
     */
    private ArrayList<Conversation> Conversations;
    private final LayoutInflater LayInflator;
    public final TapListenerAdapter TapListeners;

    public interface TapListenerAdapter { void onTapConversation(View v, Conversation conversation); }

    public ConversationsAdapter(Context context, ArrayList<Conversation> conversations, TapListenerAdapter tapListeners) {
        this.Context = context;
        this.LayInflator = LayoutInflater.from(context);
        this.Conversations = conversations;
        this.TapListeners = tapListeners;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayInflator.inflate(R.layout.template_conversation_option, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) { holder.bind(position, TapListeners); }

    @Override
    public int getItemCount() { return Conversations.size(); }

    public void updateData(ArrayList<Conversation> conversations) {
        this.Conversations = conversations;
        // notifyDataSetChanged tells RecyclerView that every row may have changed, so all visible
        // rows are bound again from the new list and no per-item animations are computed.
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtPhrase;

        ViewHolder(View itemView) {
            super(itemView);
            txtPhrase = itemView.findViewById(R.id.list_conv_phrase);
        }

        public void bind(final int position, final TapListenerAdapter tapListener) {
            Conversation conversation = Conversations.get(position);
            // The description goes through LibNpc.Talk with the inflater's context rather than
            // being shown as stored.
            txtPhrase.setText(LibNpc.Talk(conversation.Description, LayInflator.getContext()));
            // A colour is applied only when Color is filled. Otherwise the view gets the main font
            // colour back, so a reused row does not keep another option's colour.
            if (LibUtils.isFilled(conversation.Color))
                txtPhrase.setTextColor(LibUtils.getColor(conversation.Color, Context));
            else
                txtPhrase.setTextColor(LibUtils.getColor("MainFontColor", Context));
            itemView.setOnClickListener(v -> tapListener.onTapConversation(v, conversation));
        }
    }
}
