/*
 * Plain holder for one message's fields, set and read through getters and setters that do no
 * checking. The type is kept as an int and converted to and from the wire strings with
 * SharedPref's constants. timeStamp is the value a stored thread is ordered by.
 */
package com.zennoro.chat.chatmodule;

import com.zennoro.chat.util.SharedPref;

/**
 * One chat message, sent or received, as stored in DataHouse.
 */
public class ChatMessage {

    private boolean isFromMe;
    private String senderNo;
    private String receiverNo;
    private String message;
    private int type;
    private String imageUrl;
    private long timeStamp;
    private int isRead;

    public boolean isFromMe() {
        return isFromMe;
    }

    public void setIsFromMe(boolean isFromMe) {
        this.isFromMe = isFromMe;
    }

    public String getSenderNo() {
        return senderNo;
    }

    public void setSenderNo(String senderNo) {
        this.senderNo = senderNo;
    }

    public String getReceiverNo() {
        return receiverNo;
    }

    public void setReceiverNo(String receiverNo) {
        this.receiverNo = receiverNo;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    // The type as it travels on the wire: "txt" or "img"
    public String getTypeInString() {
        return type == SharedPref.CHAT_TYPE_IMAGE ? "img" : "txt";
    }

    /**
     * Any string other than "img", null included, maps to the text type. So
     * getTypeInInt(getTypeInString()) keeps only the image/text split: a type equal to neither
     * constant comes back as CHAT_TYPE_TEXT.
     */
    public int getTypeInInt(String type) {
        return "img".equals(type) ? SharedPref.CHAT_TYPE_IMAGE : SharedPref.CHAT_TYPE_TEXT;
    }
}
