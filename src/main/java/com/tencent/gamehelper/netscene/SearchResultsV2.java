/*
 * Reuses every SearchResults parameter through the same two constructors and only points the
 * request at /search/getresultsv2.
 */
package com.tencent.gamehelper.netscene;

public class SearchResultsV2 extends SearchResults {
    public SearchResultsV2(String keyword, String source) {
        super(keyword, source);
    }

    public SearchResultsV2(String keyword, String source, long gameId) {
        super(keyword, source, gameId);
    }

    @Override
    public String getSceneCmd() {
        return "/search/getresultsv2";
    }
}
