// Stand-in for the live streaming SDK's user (com.zego.zegoavkit2.entity.ZegoUser): the id and name
// a channel login carries.
package com.zego.zegoavkit2.entity;

public class ZegoUser {
    public final String userID;
    public final String userName;

    public ZegoUser(String userID, String userName) {
        this.userID = userID;
        this.userName = userName;
    }
}
