package unnamed;

/** The answer to a sign-in: its result and the account it resolved. */
public final class SignInResponse {
    public final ConnectionResult result;
    public final AccountRequestParcel account;

    public SignInResponse(ConnectionResult result, AccountRequestParcel account) {
        this.result = result;
        this.account = account;
    }
}
