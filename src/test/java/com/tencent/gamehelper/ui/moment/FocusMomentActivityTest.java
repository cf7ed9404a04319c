package com.tencent.gamehelper.ui.moment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.ui.moment2.recycler.FeedRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The moments square lists the moments of the server's store. */
@RunWith(RobolectricTestRunner.class)
public class FocusMomentActivityTest {

    @Test
    public void squareListsStoredMoments() throws Exception {
        openSquare();
    }

    @Test
    public void squareRefreshListsTheNewestMomentsAgain() throws Exception {
        View root = openSquare();
        FeedRecyclerView list = (FeedRecyclerView) JobEnv.first(root, v -> v instanceof FeedRecyclerView);
        SwipeRefreshLayout spinner = (SwipeRefreshLayout) JobEnv.first(root, v -> v instanceof SwipeRefreshLayout);
        int shown = list.getAdapter().getItemCount();
        list.startRefresh();   // the pull to refresh
        JobEnv.await(() -> !spinner.isRefreshing());
        assertEquals(shown, list.getAdapter().getItemCount());   // the newest page again, not the empty one after it
    }

    /** Opens the square as a signed-in user with a game chosen, once it shows the newest stored moment. */
    private static View openSquare() throws Exception {
        JobEnv.signedIn();
        JobEnv.gameChosen();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FocusMomentActivity.class)
                .putExtra("lobbyParam", "{\"tagName\":\"Square\",\"tagId\":\"1\",\"tagType\":1}");
        View root = Robolectric.buildActivity(FocusMomentActivity.class, intent).setup().get().getWindow().getDecorView();
        // the newest first; a moment card is taller than the test's screen holds two of
        JobEnv.await(() -> JobEnv.shows(root, "Looking for a team for tonight."));
        return root;
    }
}
