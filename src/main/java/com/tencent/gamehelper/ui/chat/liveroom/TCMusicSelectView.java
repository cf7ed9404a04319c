/*
 * Provides the music picker panel. setup inflates its layout into this LinearLayout, fills the
 * list with the given items and wires the title bar's action button so it hands control back from
 * the TCAudioControl's music panel to its audio panel.
 */
package com.tencent.gamehelper.ui.chat.liveroom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;

import java.util.List;

public class TCMusicSelectView extends LinearLayout {
    private Context context;
    private TCAudioControl audioControl;
    public Button confirmButton;
    public MusicListView musicList;
    private TCActivityTitle titleBar;

    public TCMusicSelectView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }

    public TCMusicSelectView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Must run once before confirmButton or musicList are read, since both stay null until the
     * layout is inflated here.
     */
    public void setup(TCAudioControl tCAudioControl, List list) {
        //查找ui元素
        this.audioControl = tCAudioControl;
        LayoutInflater.from(context).inflate(ResourceIdsLarge.musicSelectLayout, this);
        musicList = (MusicListView) findViewById(ChatResourceIds.musicListView);
        musicList.setItems(list);
        confirmButton = (Button) findViewById(ChatResourceIds.musicConfirmButton);
        titleBar = (TCActivityTitle) findViewById(ChatResourceIds.musicSelectTitle);
        titleBar.setActionClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Hides the panel that hosts this picker and shows the audio panel, both
                        // reached through the stored audioControl, so setup needs a non-null
                        // control.
                        audioControl.musicSelectPanel.setVisibility(View.GONE);
                        audioControl.audioPanel.setVisibility(View.VISIBLE);
                    }
                }
        );
    }
}
