/*
 * Bundles vid, uid, type, ct and token, all passed to its one constructor in that order; unlike
 * its neighbours it does not implement Serializable.
 */
package com.zenratro.open.data;

public class WSMessage {
    public String vid;
    public String uid;
    public String type;
    public String ct;
    public String token;

    public WSMessage(String vid, String uid, String type, String ct, String token) {
        this.vid = vid;
        this.uid = uid;
        this.type = type;
        this.ct = ct;
        this.token = token;
    }

}
