/*
 * Reuses every SearchResults parameter through the same two constructors and only points the
 * request at /search/getresultsv2.
 */
package com.tencent.gamehelper.netscene;

public class SearchResultsV2 extends SearchResults {
    public SearchResultsV2(String str, String str2) {
        super(str, str2);
    }

    public SearchResultsV2(String str, String str2, long j) {
        super(str, str2, j);
    }

    @Override
    public String getSceneCmd() {
        return "/search/getresultsv2";
    }
}
