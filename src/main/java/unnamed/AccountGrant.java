package unnamed;

/** The account a game was launched for and the one-time grant to redeem ("" once spent). */
public final class AccountGrant {
    public final Object accountId;
    public final Object grantToken;

    public AccountGrant(Object accountId, Object grantToken) {
        this.accountId = accountId;
        this.grantToken = grantToken;
    }
}
