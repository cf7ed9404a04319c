/*
 * Lists game options in a RecyclerView and reports the tapped one to a GameSelectListener. Every
 * row uses one layout and one holder type. onBindViewHolder sets the row title and a fresh click
 * listener that captures that row's option, so a recycled row always reports the option it
 * currently shows.
 */
package com.tencent.gamehelper.ui.information.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.ViewIds;

import java.util.List;

public class PopSelectGameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied, so changes to the list appear only after the owner notifies
     * the adapter.
     */
    private List<PopSelectGamePopup.GameOption> items;
    private GameSelectListener listener;

    public PopSelectGameAdapter(List<PopSelectGamePopup.GameOption> options, GameSelectListener listener) {
        items = options;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PopSelectGamePopup.GameOption option = items.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, taps do nothing.
                if (listener != null) {
                    listener.onGameSelected(option);
                }
            }
        });
        if (holder instanceof GameNameViewHolder) {
            ((GameNameViewHolder)holder).nameView.setText(option.getTitle());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored because all rows share one layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(ViewIds.popSelectGameItemLayoutId, parent, false);

        return new GameNameViewHolder(view);
    }

    public interface GameSelectListener {
        void onGameSelected(PopSelectGamePopup.GameOption option);
    }

    static class GameNameViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        public GameNameViewHolder(@NonNull View itemView) {
            super(itemView);
            // The name TextView is looked up once per holder and reused on every bind.
            nameView = itemView.findViewById(BizInfoResourceIds.gameNameViewId);
        }
    }
}
