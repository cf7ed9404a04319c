/*
 * A ListView that adds a load-more footer and reports scroll state to two presenters. setAdapter
 * attaches the internal scroll and item-click listeners and a hidden footer. On each scroll,
 * events go first to an external listener and to BaseGamePresenter. Then both presenters are told
 * whether the list sits at its top, and the listener notes whether the end is near. When scrolling
 * stops near the end and the footer is not LOADING, presenter.loadMore is called. setLoadedAll and
 * resetFooter drive the footer, and the footer texts come from the presenter or from app
 * resources.
 */
package com.tencent.gamehelper.ui.personhomepage.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResLayouts;
import com.tencent.gamehelper.ResStrings;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.ui.personhomepage.presenter.BaseGamePresenter;
import com.tencent.gamehelper.ui.personhomepage.presenter.HomePagePresenter;

public class HomePageBaseListView extends ListView {

    /**
     * Receives item clicks, scroll events, visibility changes and loadMore, and supplies the
     * footer texts. Item clicks call it without a null check, so it must be set before rows can be
     * tapped.
     */
    private BaseGamePresenter presenter;

    private HomePagePresenter scrollPresenter;

    /**
     * Starts EMPTY. Loading more is triggered only in EMPTY or LOADED_ALL, never while LOADING.
     */
    private FooterStatus footerStatus = FooterStatus.EMPTY;

    private View footerView;

    private TextView footerText;

    private ListAdapter adapter;

    private View loadingIndicator;

    /**
     * While this is non-null, updateFooter changes only footerStatus and the container's
     * visibility and leaves the footer's contents alone.
     */
    private View stateView;
    /**
     * Wraps footerView, so the footer row can be hidden as a whole.
     */
    private ViewGroup footerContainer;

    public HomePageBaseListView(Context context) {
        super(context);
        initFooter(context);
    }

    /**
     * Replaces any scroll or item-click listener set earlier, then adds the footer after the
     * adapter; the footer stays hidden until updateFooter shows it.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        this.adapter = adapter;
        setOnScrollListener(scrollListener);
        setOnItemClickListener(itemClickListener);
        addFooterView(footerContainer);
        footerContainer.setVisibility(GONE);
    }

    public HomePageBaseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFooter(context);
    }

    public HomePageBaseListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFooter(context);
    }

    /**
     * Builds the footer once per instance; each constructor calls it, so setAdapter can rely on
     * footerContainer.
     */
    private void initFooter(Context context) {
        footerContainer = new FrameLayout(context);
        footerView = LayoutInflater.from(context).inflate(ResLayouts.listFooter, null);
        loadingIndicator = footerView.findViewById(IdRes.footerLoading);
        footerText = (TextView)footerView.findViewById(IdRes.footerText);
        footerContainer.addView(footerView);
    }

    /**
     * Ignores clicks when the adapter is empty or the position is at or past its count, which
     * covers the footer row.
     */
    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView adapterView, View view, int position, long id) {
            int count = adapter.getCount();
            if (count > 0 && position < count) {
                Object object = adapter.getItem(position);
                presenter.onItemClick(object, adapterView, view, position, id);
            }
        }
    };

    private OnScrollListener scrollListener = new OnScrollListener() {
        // Recomputed on every onScroll and read when scrolling goes idle.
        private boolean atBottom = false;

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (externalScrollListener != null) {
                externalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            if (presenter != null) {
                presenter.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }

            // headerOffset is captured as the first child's top the first time the first row shows
            // while there is top padding. The list counts as at top when that child is at or below
            // the offset. For example, with paddingTop 20 and an offset of 20, a top of 20 counts
            // as at top, but a top of 5 does not.
            boolean reachedTop = false;
            if (firstVisibleItem == 0 && getChildAt(0) != null) {
                if (headerOffset == 0 && getPaddingTop() > 0) {
                    headerOffset = getChildAt(0).getTop();
                }
                if (getChildAt(0).getTop() >= headerOffset && ((getPaddingTop() > 0 && headerOffset > 0) || (getPaddingTop() <= 0 && headerOffset >= 0))) {
                    if (scrollPresenter != null) {
                        scrollPresenter.updateRefreshState(true);
                    }
                    if (presenter != null) {
                        presenter.onVisibilityChanged(true);
                    }
                    reachedTop = true;
                }
            }

            // Both presenters are told on every scroll event, not only when the state changes.
            if (!reachedTop) {
                if (scrollPresenter != null) {
                    scrollPresenter.updateRefreshState(false);
                }
                if (presenter != null) {
                    presenter.onVisibilityChanged(false);
                }
            }

            // True when the last visible position is within one row of the end. For example, 10 +
            // 8 >= 19 - 1 is true.
            if (firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
                atBottom = true;
            } else {
                atBottom = false;
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (externalScrollListener != null) {
                externalScrollListener.onScrollStateChanged(view, scrollState);
            }

            // Acts only at idle, so a fling past the end triggers at most one loadMore, after it
            // stops.
            if (scrollState == SCROLL_STATE_IDLE) {
                if (atBottom && (footerStatus == FooterStatus.EMPTY || footerStatus == FooterStatus.LOADED_ALL)) {
                    if (presenter != null) {
                        presenter.loadMore();
                    }
                }
            }
        }
    };

    public enum FooterStatus {
        EMPTY,
        LOADING,
        LOADED_ALL
    }

    private void setFooterStatus(FooterStatus status) {
        updateFooter(status, false);
    }

    /**
     * Default texts come from resources, and any non-empty text from the presenter overrides them.
     * The EMPTY status hides both the container and the footer.
     */
    private void updateFooter(FooterStatus status, boolean isHideFooterText) {
        String loadingValue = AppContextHolder.getContext().getResources().getString(ResStrings.footerLoading);
        String allLoadedValue = AppContextHolder.getContext().getResources().getString(ResStrings.footerLoadedAll);
        if (presenter != null) {
            if (!TextUtils.isEmpty(presenter.getLoadingText())) {
                loadingValue = presenter.getLoadingText();
            }
            if (!TextUtils.isEmpty(presenter.getLoadedAllText())) {
                allLoadedValue = presenter.getLoadedAllText();
            }
        }
        footerStatus = status;
        footerContainer.setVisibility(VISIBLE);
        if (stateView == null && footerView != null) {
            footerView.setVisibility(VISIBLE);
            if (status == FooterStatus.LOADING) {
                loadingIndicator.setVisibility(VISIBLE);
                footerText.setVisibility(VISIBLE);
                footerText.setText(loadingValue);
            } else if (status == FooterStatus.LOADED_ALL) {
                loadingIndicator.setVisibility(GONE);
                // Hides only the text; the container stays visible.
                if (isHideFooterText) {
                    footerText.setVisibility(GONE);
                } else {
                    footerText.setVisibility(VISIBLE);
                }
                footerText.setText(allLoadedValue);
            } else {
                footerContainer.setVisibility(GONE);
                footerView.setVisibility(GONE);
            }
        }
    }

    public void setLoadedAll(boolean isHideFooterText) {
        updateFooter(FooterStatus.LOADED_ALL, isHideFooterText);
    }

    /**
     * EMPTY hides the footer and lets the next idle at the end call loadMore again.
     */
    public void resetFooter() {
        setFooterStatus(FooterStatus.EMPTY);
    }

    public void setPresenter(BaseGamePresenter presenter) {
        this.presenter = presenter;
    }

    public void setScrollPresenter(HomePagePresenter presenter) {
        this.scrollPresenter = presenter;
    }

    /**
     * Gets each scroll event before the presenters, when it is non-null.
     */
    private AbsListView.OnScrollListener externalScrollListener;

    /**
     * 0 means the offset is not captured yet; onScroll sets it when there is top padding.
     */
    private int headerOffset = 0;
}
