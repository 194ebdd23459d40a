package com.briderix.database_and_network.dataservice;

import com.briderix.database_and_network.data.RatingPopupResponse;
import com.briderix.database_and_network.data.RoomContact;
import com.briderix.database_and_network.data.RoomUser;
import com.briderix.database_and_network.server.RetrofitCallWrapper;

import java.util.List;

/**
 * The backend calls that deliver their result to a callback; each returns a wrapper that can
 * cancel the request.
 */
public interface DataServiceInterface {
    /**
     * The first argument becomes the new password, and the second must be the hash resetPassword
     * issued; anything else fails with ERROR_TYPE_HTTP.
     */
    RetrofitCallWrapper<?> changePassword(String mail, String oldPassSha, DataServiceCallback<Void> callback);

    /**
     * idServer is a contact's id as text, as String.valueOf(RoomContact.getId()) gives it.
     */
    RetrofitCallWrapper<?> deleteNumber(String authToken, String idServer, DataServiceCallback<Void> callback);

    RetrofitCallWrapper<?> getPopupConfiguration(String authToken, DataServiceCallback<RatingPopupResponse> callback);

    RetrofitCallWrapper<?> getUserNumbers(String authToken, DataServiceCallback<List<RoomContact>> callback);

    RetrofitCallWrapper<?> loginUser(String email, String password, int versionCode, DataServiceCallback<RoomUser> callback);

    RetrofitCallWrapper<?> resetPassword(String email, String appKey, DataServiceCallback<Void> callback);

    RetrofitCallWrapper<?> updateAppVersion(String authToken, int versionCode, DataServiceCallback<RoomUser> callback);
}
