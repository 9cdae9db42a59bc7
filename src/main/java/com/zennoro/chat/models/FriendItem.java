/*
 * Plain holder of one friend's identity, contact and registration fields.
 */
package com.zennoro.chat.models;

public class FriendItem {

    public String userSid;
    public String image;
    public String firstName;
    public String lastName;
    public String phoneNo;
    public String gcmRegId;
}
