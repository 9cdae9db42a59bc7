/*
 * Keeps the friend list and chat history in a local SQLite database through SQLiteOpenHelper,
 * which creates both tables on first use and rebuilds them when the version changes. Each public
 * method opens the database, runs one query or write and closes it again, and all of them are
 * synchronized on the helper instance. Rows are read back by column position, so the column order
 * in onCreate must match the indexes the readers use. The chat TimeStamp is set at insert time and
 * is also the key updateReadFlag matches on.
 */
package com.zennoro.chat.configs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zennoro.chat.chatmodule.ChatMessage;
import com.zennoro.chat.models.FriendItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Local database holding the friend list and the chat records.
 */

public class DataHouse extends SQLiteOpenHelper
{

	private static final String DATABASE_NAME = "WisenCrazyChat";
	/**
	 * Raising this number makes Android call onUpgrade on existing installs, which discards all
	 * stored friends and chats.
	 */
	private static final int DATABASE_VERSION=3;

	private static final String TABLE_FRIEND_LIST = "FriendList";
	private static final String KEY_NAME = "Name";
	private static final String KEY_NUMBER = "Number";
	private static final String KEY_GCM = "GCM";
	
	private static final String TABLE_CHAT = "ChatRecord";
	private static final String KEY_SNO = "SNo";
	private static final String KEY_SENDER = "Sender";
	private static final String KEY_RECEIVE = "Receiver";
	private static final String KEY_MESSAGE = "Message";
	private static final String KEY_MESSAGE_TYPE = "Type";
	private static final String KEY_IMAGE_URL = "ImageUrl";
	private static final String KEY_FROM_ME = "FromMe";
	private static final String KEY_TIME_STAMP = "TimeStamp";
	private static final String KEY_READ_FLAG = "ReadFlag";

	
	
	public DataHouse(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	public static void init(Context con)
	{
		new DataHouse(con);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// Friend columns are read by position as 0 Name, 1 Number and 2 GCM, so this order must be
		// kept.
		String CREATE_FRIEND_TABLE = "CREATE TABLE " + TABLE_FRIEND_LIST + "("  
				+ KEY_NAME + " TEXT," 
				+ KEY_NUMBER + " TEXT,"  
				+ KEY_GCM + " TEXT)";
		
		// Readers take Sender through ReadFlag at indexes 1 to 8, with SNo at 0 as the
		// autoincrement key; FromMe holds 1 for true and 0 for false.
		String CREATE_CHAT_TABLE = "CREATE TABLE " + TABLE_CHAT + "("  
				+ KEY_SNO + " INTEGER PRIMARY KEY AUTOINCREMENT," 
				+ KEY_SENDER + " TEXT," 
				+ KEY_RECEIVE + " TEXT," 
				+ KEY_MESSAGE + " TEXT," 
				+ KEY_MESSAGE_TYPE + " INTEGER," 
				+ KEY_IMAGE_URL + " TEXT," 
				+ KEY_FROM_ME + " INTEGER," 
				+ KEY_TIME_STAMP + " INTEGER," 
				+ KEY_READ_FLAG + " INTEGER)";

		db.execSQL(CREATE_FRIEND_TABLE);
		db.execSQL(CREATE_CHAT_TABLE);
		
		
	}

	// Update older database to its latest version
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Nothing is migrated: both tables are dropped and recreated empty.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_FRIEND_LIST );
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CHAT );
		onCreate(db);
	}
 
	// Replace the stored friend list with the given one
	public synchronized void addFriendList(FriendItem[] mFriendList) {
		
		// Old rows are removed first, so an empty array leaves no friends stored.
		deleteAllFriends();
		SQLiteDatabase db = this.getWritableDatabase();
		for (FriendItem friendItem : mFriendList) {
			// Inserting Row
			ContentValues values = new ContentValues();
			values.put(KEY_NAME, friendItem.firstName);
			values.put(KEY_NUMBER, friendItem.phoneNo);
			values.put(KEY_GCM, friendItem.gcmRegId);
			
			// Insert row
			db.insert(TABLE_FRIEND_LIST, null, values);
		}
		db.close(); // Close operations

	}

	// Get the stored friend list, last inserted first
	public synchronized List<FriendItem> getFriendList()
	{
		List<FriendItem> savedData = new ArrayList<FriendItem>();
		
		String selectQuery = "SELECT  * FROM " + TABLE_FRIEND_LIST;
		
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		
		// An empty table gives an empty list.
		if (cursor != null && cursor.getCount() > 0) {
			if(cursor.moveToLast())
			{
				// looping through all rows and adding to list
				do {
					
					FriendItem friendItem = new FriendItem();
					
					friendItem.firstName = cursor.getString(0);
					friendItem.phoneNo = cursor.getString(1);
					friendItem.gcmRegId = cursor.getString(2);
					savedData.add(friendItem);
				} while (cursor.moveToPrevious());
			}
		}
		
		cursor.close();
		db.close(); 
		return savedData;
	}
	
	private synchronized void deleteAllFriends()
	{
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("DELETE FROM " + TABLE_FRIEND_LIST);
	}
	
	private synchronized FriendItem getFriend(String number)
	{
		// Returns null when no row matches; if several rows share the number, only the first one
		// read is used.
		FriendItem friendItem = null;
		
		String selectQuery = "SELECT  * FROM " + TABLE_FRIEND_LIST + " WHERE " + KEY_NUMBER + "=?";
		
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(number) });
		
		if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			
			 
					
				friendItem = new FriendItem();
				
				friendItem.firstName = cursor.getString(0);
				friendItem.phoneNo = cursor.getString(1);
				friendItem.gcmRegId = cursor.getString(2);
				
				cursor.close();
				db.close(); 
			 
		}
		return friendItem;
		
	}
	
	public synchronized List<ChatMessage> getChatList(String number) 
	{
		List<ChatMessage> savedData = new ArrayList<ChatMessage>();
		
		// A message belongs to the conversation when the number is either its sender or its
		// receiver.
		String selectQuery = "SELECT  * FROM " + TABLE_CHAT + " WHERE " + KEY_SENDER + "=? OR " + KEY_RECEIVE + "=? ORDER BY "+KEY_TIME_STAMP+" DESC";
		
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(number), String.valueOf(number) });
		
		if (cursor != null && cursor.getCount() > 0) {
			// Rows arrive newest first, so walking backwards from the last row gives oldest first:
			// timestamps 300, 200, 100 become the list 100, 200, 300.
			if(cursor.moveToLast())
			{
				// looping through all rows and adding to list
				do {
					
					ChatMessage chatMessage = new ChatMessage();
					
					chatMessage.setSenderNo(cursor.getString(1));
					chatMessage.setReceiverNo(cursor.getString(2));
					chatMessage.setMessage(cursor.getString(3));
					chatMessage.setType(cursor.getInt(4));
					chatMessage.setImageUrl(cursor.getString(5));
					chatMessage.setIsFromMe(cursor.getInt(6)==1);
					chatMessage.setTimeStamp(cursor.getLong(7));
					chatMessage.setIsRead(cursor.getInt(8));
					savedData.add(chatMessage);
				} while (cursor.moveToPrevious());
			}
		}
		
		cursor.close();
		db.close(); 
		return savedData;
	}
	
	public synchronized int getUnreadCount(String number) 
	{
		
		// Only messages sent by the number with ReadFlag 0 are counted; messages sent to that
		// number are not.
		String selectQuery = "SELECT  * FROM " + TABLE_CHAT + " WHERE " + KEY_SENDER + "=? AND "+KEY_READ_FLAG+"=0";
		
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(number) });
		
		if (cursor != null) {
			int count= cursor.getCount();
			cursor.close();
			db.close();
			return count;
		}else{
			db.close();
		}
		
		return 0;
	}
	
	
	public synchronized void insertChatItem(ChatMessage mItem)
	{
		
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put(KEY_SENDER, mItem.getSenderNo());
		values.put(KEY_RECEIVE, mItem.getReceiverNo());
		values.put(KEY_MESSAGE, mItem.getMessage());
		values.put(KEY_MESSAGE_TYPE, mItem.getType());
		values.put(KEY_IMAGE_URL, mItem.getImageUrl());
		values.put(KEY_FROM_ME, mItem.isFromMe()? 1 : 0);
		// The stored time is the insert time, not the message's own timestamp, so updateReadFlag
		// needs a message read back through getChatList.
		values.put(KEY_TIME_STAMP, System.currentTimeMillis());
		// ReadFlag is stored as given, and getUnreadCount counts the rows where it is 0.
		values.put(KEY_READ_FLAG, mItem.getIsRead());
		
		// Insert row
		db.insert(TABLE_CHAT, null, values);
		db.close(); // Close database
		 
	}
	
	
	public synchronized void updateReadFlag(ChatMessage mItem){
				SQLiteDatabase db = this.getWritableDatabase();
				try{
		        	 // Rows are matched on TimeStamp alone, so all rows inserted in the same
		        	 // millisecond are marked read together.
		        	 String selectQuery = "UPDATE  " + TABLE_CHAT +" SET "+KEY_READ_FLAG +" =1 WHERE "+KEY_TIME_STAMP + "="+mItem.getTimeStamp();
					db.execSQL(selectQuery);
					db.close();
		        }catch(Exception e){
		        	db.close();
		        }
		
	}
	
}
