/*
 * Pairs a status code with a body, which is either a ConnectionResult that must be non-null or a
 * JSON object.
 */
package unnamed;

import org.json.JSONObject;

public final class ApiResponse {

    public final int code;
    public final Object body;

    public ApiResponse(ConnectionResult connectionResult, int code){
        MatrixMath.checkNotNull(connectionResult);
        this.body = connectionResult;
        this.code = code;
    }

    public ApiResponse(int responseCode, JSONObject responseBody){
        this.code = responseCode;
        this.body = responseBody;
    }
}
