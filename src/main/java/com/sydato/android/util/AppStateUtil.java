package com.sydato.android.util;

import android.content.Context;

import com.sydato.android.model.UserSignInResponse;
import com.sydato.android.persistence.SessionState;

public class AppStateUtil {
    /**
     * The user becomes the current one before the session's observers hear of the new token.
     */
    public static void onUserSignedIn(UserSignInResponse.Data data, Context context) {
        GlobalsUtil.CURRENT_USER = data.getUser();
        // A null token signs the session out and is stored as empty.
        SessionState.getInstance(context).setData(data.getJwt());
    }
}
