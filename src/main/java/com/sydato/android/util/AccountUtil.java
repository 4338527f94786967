/*
 * Refreshes the session token through the account API.
 */
package com.sydato.android.util;

import android.content.Context;
import android.text.TextUtils;

import com.sydato.android.persistence.SessionState;
import com.sydato.android.rest.RetrofitProvider;
import com.sydato.android.rest.api.AccountApi;
import com.sydato.android.rest.response.GetJwtResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountUtil {
    /**
     * Trades the current session token for a fresh one; the new token replaces the old in
     * SessionState. Without a session there is nothing to trade.
     */
    public static void getJwtForGbst(Context context) {
        // The context is used only to reach the shared SessionState.
        final SessionState sessionState = SessionState.getInstance(context);
        String token = sessionState.getData();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        // The request is sent asynchronously with an "Authorization"-style header value "JWT "
        // plus the stored token; this method returns before the answer arrives.
        RetrofitProvider.newBuilderApi(AccountApi.class).getJwt("JWT " + token).enqueue(new Callback<GetJwtResponse>() {
            @Override
            public void onResponse(Call<GetJwtResponse> call, Response<GetJwtResponse> response) {
                // Only a successful answer with a non-empty jwt replaces the token, so a rejected
                // or empty answer leaves the stored token unchanged.
                if (response.isSuccessful() && response.body() != null && !TextUtils.isEmpty(response.body().jwt)) {
                    sessionState.setData(response.body().jwt);
                }
            }

            @Override
            public void onFailure(Call<GetJwtResponse> call, Throwable t) {
                // A network failure is only printed, and the stored token stays.
                t.printStackTrace();
            }
        });
    }
}
