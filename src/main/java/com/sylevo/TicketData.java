/*
 * Plain holder for three strings, a session id, a signature and a token. Each setter stores its
 * value as given and each getter returns it unchanged.
 */
package com.sylevo;

/**
 * TicketData 返回的数据
 */
public class TicketData {
    private String csession_id;
    private String sig;
    private String token;

    public String getCsession_id() {
        return csession_id;
    }

    public String getSig() {
        return sig;
    }

    public String getToken() {
        return token;
    }

    public void setCsession_id(String csession_id) {

        this.csession_id = csession_id;
    }

    public void setSig(String sig) {

        this.sig = sig;
    }

    public void setToken(String token) {

        this.token = token;
    }
}
