/*
 * Packs a sign-in request for a role and a calendar day. The day is sent twice, as separate year,
 * month and day numbers and as a zero-padded date string, along with the current user id. The
 * reply is not read.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.account.AccountManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SignInScene extends BaseNetScene{
    private Map params = new HashMap();
    public SignInScene(long roleId, int year, int month, int day)
    {
        params.put("userId", AccountManager.getUserId());
        params.put("roleId", roleId);
        params.put("year", year);
        params.put("month", month);
        params.put("day", day);

        // Month and day are padded to two digits, so year 2024, month 3, day 7 gives "2024-03-07",
        // while month 11, day 25 gives "2024-11-25". The year itself is not padded.
        String date = year + "-";
        if(month < 10)
        {
            date += "0" + month;
        }
        else
        {
            date += month;
        }

        if(day < 10)
        {
            date += "-0" + day;
        }
        else
        {
            date += "-" + day;
        }

        params.put("date", date);
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/signin";
    }

    @Override
    protected int onNetEnd(int retCode, int businessRetCode, String msg, JSONObject response) {
        return 0;
    }
}
