/*
 * Static registry that lets the moment module reach fragment creation and network fetching through
 * two pluggable interfaces. Callers install implementations with setDataSource and
 * setFragmentProvider, and the static fetch methods then forward to the installed data source.
 * Until a data source is set, every fetch method returns null instead of a scene, so callers must
 * handle null. Both slots are plain static fields with no synchronization, and a later set call
 * replaces the earlier implementation.
 */
package com.tencent.gamehelper.moment;

import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.transfer.TransferFragmentFactory;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.main.FragmentInfo;

import java.util.Set;

public class MomentProvider {

    public interface FragmentProvider {
        FragmentInfo getTabInfo(int type);

        BaseContentFragment createFragment(TransferFragmentFactory.TransferInfo type);
    }

    public interface MomentDataSource {
        BaseNetScene fetchMoment(long momentId);

        BaseNetScene fetchMomentByUser(String openId, long momentId);

        BaseNetScene fetchMomentsByIds(Set<Long> ids);

        BaseNetScene fetchFeed(long feedsId);

        boolean hasAccess(long uuid, long time);
    }

    private static MomentDataSource dataSource;
    private static FragmentProvider fragmentProvider;

    /**
     * A null return means no data source was installed, not that a request failed.
     */
    public static BaseNetScene fetchMoment(long momentId) {
        if (dataSource != null) {
            return dataSource.fetchMoment(momentId);
        }
        return null;
    }

    public static BaseNetScene fetchMomentByUser(String openId, long momentId) {
        if (dataSource != null) {
            return dataSource.fetchMomentByUser(openId, momentId);
        }
        return null;
    }

    public static BaseNetScene fetchMomentsByIds(Set<Long> ids) {
        if (dataSource != null) {
            return dataSource.fetchMomentsByIds(ids);
        }
        return null;
    }

    public static BaseNetScene fetchFeed(long momentId) {
        if (dataSource != null) {
            return dataSource.fetchFeed(momentId);
        }
        return null;
    }

    public static FragmentProvider getFragmentProvider() {
        return fragmentProvider;
    }

    public static MomentDataSource getDataSource() {
        return dataSource;
    }

    /**
     * Replacing the provider changes what every later getFragmentProvider caller receives.
     */
    public static void setFragmentProvider(FragmentProvider fragmentProvider) {
        MomentProvider.fragmentProvider = fragmentProvider;
    }

    public static void setDataSource(MomentDataSource dataSource) {
        MomentProvider.dataSource = dataSource;
    }
}
