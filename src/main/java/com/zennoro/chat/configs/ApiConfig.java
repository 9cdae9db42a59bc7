/*
 * Builds the chat server's endpoint URLs by appending paths to the changeable SERVER_URL base.
 */
package com.zennoro.chat.configs;

public class ApiConfig {
 
	public static String SERVER_URL =  "https://203.0.113.10/";
 
	
	public static String getFriendListUrl(){
		return  SERVER_URL+ "chat/users";
	}
	
	public static String getUpdateUrl(String number, String regId)
	{
		return String.format(SERVER_URL+ "chat/user/gcm/%s/%s",number,regId);
	}
 
}
