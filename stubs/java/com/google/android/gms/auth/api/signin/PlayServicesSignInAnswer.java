// Stand-in for the answer of Google Play services' sign-in screen (there is no Play services app or Google account on
// a JVM): builds the result Intent that the sign-in screen hands back for an account, read by GoogleSignIn. Its id
// token is the account's claims, base64url-encoded, which the server stand-in accepts.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.util.Base64;

import com.google.android.gms.common.api.Status;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public final class PlayServicesSignInAnswer {

    public static Intent forAccount(String id, String email, String name, String photoUrl) {
        try {
            JSONObject claims = new JSONObject().put("sub", id).put("email", email).put("name", name);
            // Unsigned: only the base64url claims, not a signed JWT as Google issues.
            String idToken = Base64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8),
                    Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            JSONObject account = new JSONObject().put("id", id).put("tokenId", idToken).put("email", email)
                    .put("displayName", name).put("photoUrl", photoUrl).put("expirationTime", Long.MAX_VALUE / 1000)
                    .put("obfuscatedIdentifier", id).put("grantedScopes", new org.json.JSONArray());
            return new Intent()
                    .putExtra("googleSignInAccount", GoogleSignInAccount.zaa(account.toString()))
                    .putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
