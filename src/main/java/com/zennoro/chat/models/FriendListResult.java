/*
 * Result holder pairing a developer message with a friend list.
 */
package com.zennoro.chat.models;

import java.util.List;

public class FriendListResult {

    public String developerMessage;
    public List<FriendItem> successMessage;
}
