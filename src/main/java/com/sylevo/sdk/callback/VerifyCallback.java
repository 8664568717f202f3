/*
 * Holds one of two ticket listeners, chosen by the constructor used. The getter for the other kind
 * returns null, so callers must null-check before invoking it. The auto-login variant also
 * receives a time string, an app id and a channel id alongside the TicketData.
 */
package com.sylevo.sdk.callback;

import com.sylevo.TicketData;

public class VerifyCallback {

    private ITicketResult iTicketResult;
    private ITicketResultAutoLogin iTicketResultAutoLogin;

    public VerifyCallback(ITicketResult iTicketResult) {
        this.iTicketResult = iTicketResult;
    }

    public VerifyCallback(ITicketResultAutoLogin iTicketResultAutoLogin) {
        this.iTicketResultAutoLogin = iTicketResultAutoLogin;
    }

    public ITicketResult getiTicketResult() {
        return iTicketResult;
    }

    public ITicketResultAutoLogin getiTicketResultAutoLogin() {
        return iTicketResultAutoLogin;
    }

    public interface ITicketResultAutoLogin {
    void getAutoLoginData(final TicketData ticketData, String time, String appid, int channelID);

}

public interface ITicketResult {
    void getTicketData(TicketData ticketData);
}
}
