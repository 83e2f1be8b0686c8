/*
 * Requests one page from the my_team action. setPage stores the page, then sendRequest adds it and
 * executes; no signature is produced.
 */
package com.example.cjb.net.team.request;

import android.content.Context;

import com.example.cjb.net.base.BaseRequest;
import com.example.cjb.net.base.OperationTags;
import com.example.cjb.net.team.response.TeamListResponse;
import com.welravia.network.connect.volley.Listener.ResponseListener;

public class TeamListRequest extends BaseRequest<TeamListResponse> {
    public static final int TAG = OperationTags.Vshop.TEAM_LIST;
    
    /**
     * Kept as a string and sent unchanged. Unlike WdRecordsRequset, a null page is not turned into
     * an empty string here.
     */
    private String page;

    
    
    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public TeamListRequest(Context context, ResponseListener listener) {
        super(context, TAG, listener);
    }

    @Override
    public String getApiMethodNameA() {
        return "my_team";
    }

    @Override
    public String getApiMethodNameC() {
        return "mall";
    }

    @Override
    public void sendRequest() {
        mReqWrapper.addParam("page", page);
        executeRequest();
    }

    @Override
    public String getAuth() {
        // Returns null, so the page is sent unsigned.
        return null;
    }

    @Override
    public Class<TeamListResponse> getResponseClass() {
        return TeamListResponse.class;
    }
	
}
