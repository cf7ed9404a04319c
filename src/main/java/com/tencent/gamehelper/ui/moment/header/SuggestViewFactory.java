/*
 * Turns a suggestion JSON string into a ready header view. parseSuggest merges it with the record
 * SuggestManager holds for the same game and suggestion id, then stores the result. createView
 * picks the view class from f_type, binds it, passes the listener and calls refresh, so each view
 * starts its own load. setListener must come before createView for the view to receive the
 * listener.
 */
package com.tencent.gamehelper.ui.moment.header;

import android.app.Activity;
import android.view.View;

import com.tencent.gamehelper.manager.SuggestManager;
import com.tencent.gamehelper.model.SuggestItem;
import com.tencent.gamehelper.storage.SuggestStorage;

import org.json.JSONException;
import org.json.JSONObject;

public class SuggestViewFactory {
    private Activity activity;
    SuggestViewListener listener;

    public interface SuggestViewListener{
        void onLoaded();

        void onClose();
    }

    public SuggestViewFactory(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns null for a null string or text that fails to parse as a JSON object.
     */
    private SuggestItem parseSuggest(String suggest) {
        if (suggest == null) {
            return null;
        }

        JSONObject suggestJson = null;
        try {
            suggestJson = new JSONObject(suggest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (suggestJson == null) {
            return null;
        }

        SuggestItem item = SuggestItem.initFromJson(suggestJson);
        // When a record already exists, that object is updated with updateParams and returned
        // instead of the freshly parsed one.
        suggestItem = SuggestManager.getInstance().getSuggest(item.f_gameId,item.f_suggestId);
        if (suggestItem == null) {
            suggestItem = item;
        } else {
            suggestItem.updateParams(item);
        }
        // Stored on every parse, whether the record is new or updated.
        SuggestStorage.getInstance().addOrUpdate(suggestItem);
        return suggestItem;
    }

    /**
     * Overwritten by each createView call, so it only holds the most recent suggestion.
     */
    private SuggestItem suggestItem;

    public View createView(String suggest, Object contextWrapper) {
        suggestItem = parseSuggest(suggest);
        if (suggestItem == null) {
            return null;
        }


        // Types 1, 2 and 3 map to their views; any other type, like a failed parse, yields null.
        if(suggestItem.f_type == 1){
            CircleRecommendUsersView view = new CircleRecommendUsersView(activity);
            view.bind(suggestItem, contextWrapper);
            view.setListener(listener);
            view.refreshVisibility();
            return view;
        }else if(suggestItem.f_type == 2){
            CircleSuggestView view = new CircleSuggestView(activity);
            view.bind(suggestItem, contextWrapper);
            view.setListener(listener);
            view.refresh();
            return view;
        }else if(suggestItem.f_type == 3){
            PersonListHeader view = new PersonListHeader(activity);
            view.bind(suggestItem, contextWrapper);
            view.setListener(listener);
            view.refresh();
            return view;
        }

        return null;
    }

    public void setListener(SuggestViewListener listener){
        this.listener = listener;
    }
}
