/*
 * A PlayerView whose controls carry the information of a live room: the normal-screen layout is
 * InfoUISimpleLayout (title, room contact, share) and the full-screen one InfoUIFullLayout. The
 * banner hides the room information while its video plays and shows it again when stopped.
 */
package com.tencent.gamehelper.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.video.uicontroller.InfoUIFullLayout;
import com.tencent.gamehelper.video.uicontroller.InfoUISimpleLayout;

/**
 * Keeps one information layout at a time over the video: entering full screen releases and removes
 * the simple layout and adds a full one, and leaving it does the reverse. Each new layout is built
 * from the inherited config and controller, reports its actions to layoutCallback, and becomes
 * playerCore, so player events reach whichever layout is attached. The room contact is stored here
 * and handed only to the simple layout, and hiding or showing the information acts on that layout
 * alone.
 */
public class PlayerInfoView extends PlayerView {

    /**
     * Kept so that a simple layout rebuilt after leaving full screen is given the last room passed
     * to updateContact.
     */
    private Contact contact;

    public PlayerInfoView(Context context) {
        super(context);
    }

    public PlayerInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void attachFullLayout() {
        InfoUISimpleLayout simple = (InfoUISimpleLayout) findViewById(R.id.video_simple_layout);
        if (simple != null) {
            simple.release2();
            removeView(simple);
        }
        InfoUIFullLayout full = (InfoUIFullLayout) findViewById(R.id.video_full_layout);
        // Built only when absent, so a repeated call in the same mode neither adds a second layout
        // nor moves playerCore.
        if (full == null) {
            full = new InfoUIFullLayout(getContext(), config, controller);
            full.setId(R.id.video_full_layout);
            full.setActionListener(layoutCallback);
            full.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
            playerCore = full.getPlayerCallback();
            addView(full);
        }
    }

    @Override
    protected void attachSimpleLayout() {
        InfoUIFullLayout full = (InfoUIFullLayout) findViewById(R.id.video_full_layout);
        if (full != null) {
            full.release2();
            removeView(full);
        }
        InfoUISimpleLayout simple = (InfoUISimpleLayout) findViewById(R.id.video_simple_layout);
        // As with the full layout, an existing simple layout is reused unchanged, including its
        // contact and icon state.
        if (simple == null) {
            simple = new InfoUISimpleLayout(getContext(), config, controller);
            simple.setId(R.id.video_simple_layout);
            simple.setActionListener(layoutCallback);
            simple.setContact(contact);
            simple.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
            playerCore = simple.getPlayerCallback();
            // INVISIBLE rather than GONE keeps the space the icon takes, so the other views of the
            // layout keep their places.
            if (hideLogo) {
                View icon = simple.findViewById(R.id.game_icon);
                if (icon != null) {
                    icon.setVisibility(View.INVISIBLE);
                }
            }
            addView(simple);
        }
    }

    /** The room whose name and avatar the information layout shows. */
    public void updateContact(Contact contact) {
        this.contact = contact;
        // Only the simple layout is updated; the full layout is never given the contact.
        InfoUISimpleLayout simple = (InfoUISimpleLayout) findViewById(R.id.video_simple_layout);
        if (simple != null) {
            simple.setContact(contact);
            simple.refreshInfo();
        }
    }

    public void hideSimpleInfo() {
        setSimpleInfoVisibility(View.GONE);
    }

    public void showSimpleInfo() {
        setSimpleInfoVisibility(View.VISIBLE);
    }

    /**
     * With no simple layout attached, as in full screen, the call changes nothing.
     */
    private void setSimpleInfoVisibility(int visibility) {
        View simple = findViewById(R.id.video_simple_layout);
        if (simple != null) {
            simple.setVisibility(visibility);
        }
    }
}
