/*
 * Sends the app's chat requests to the server: registration, the user list, chat messages and
 * profile pictures. Each JSON request is built as a JSONObject and handed to post, which
 * configures the caller's AjaxCallback and fires it through a new AQuery, so replies arrive only
 * through that callback. Image uploads take another path: the file is decoded to a Bitmap, turned
 * into a string and sent as name/value pairs through HitPHPService, whose reply is checked for its
 * developerMessage. A profile upload chains a second request that stores the returned URL on the
 * user's profile. Both upload methods report through ImageUploaded: 1 and the URL on success, or 0
 * and an empty string otherwise.
 */
package com.zennoro.chat.client;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zennoro.chat.chatmodule.ChatMessage;
import com.zennoro.chat.configs.ApiConfig;
import com.zennoro.chat.phputil.HitPHPService;
import com.zennoro.chat.phputil.ImageUploaded;
import com.zennoro.chat.phputil.Support;
import com.zennoro.chat.phputil.TaskCompleted;
import com.zennoro.chat.util.SharedPref;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkUtils {
	
	private static String getUrlRegister() {
		// Each URL getter reads ApiConfig.SERVER_URL on every call, so a changed base URL takes
		// effect from the next request.
		return ApiConfig.SERVER_URL+"chat/user";
					
	}

	private static String getUserListUrl() {
		return ApiConfig.SERVER_URL+"chat/users";
	}
 
	private static String getChatUrl() {
		return ApiConfig.SERVER_URL+"chat/message";
	}
	 

 
	private static String getMethodToSetProfileImageOfUser() {
		return ApiConfig.SERVER_URL+"chat/profile";
	}
 	
 	
	private static String getMethodToUploadImageOnServer() {
 		return ApiConfig.SERVER_URL+"uploadImage";
	}

	// Posts the JSON object as the request body and hands the answer to the callback
	private static void post(AQuery aq, String url, JSONObject params, AjaxCallback<String> callback) {
		// Configures the caller's callback in place with the URL, a String result type, POST, a
		// JSON content type and the JSON text as a UTF-8 body.
		callback.url(url).type(String.class).method(AQuery.METHOD_POST)
				.header("Content-Type", "application/json")
				.param(AQuery.POST_ENTITY, new StringEntity(params.toString(), "UTF-8"));
		// AQuery runs the request in the background and then calls the callback's callback method
		// with the reply body as a String.
		aq.ajax(callback);
	}
 	
	/**
	* Posts a chat message to the receiver of the given message.
	* 
	* @param context : Context of calling activity
	* @param chatMessage : Message to send
	* @param mAjax : Ajax Callback Object
	*/
	public static void sendChatMessage(Context context,ChatMessage  chatMessage,AjaxCallback<String> mAjax) { 
		JSONObject params = new JSONObject();
		
		try { 
			// The receiver number is sent twice, as phoneNo at the top level and as receiverNo
			// inside msg; senderName comes from the locally stored user name, not from the
			// message.
			params.put("phoneNo", chatMessage.getReceiverNo());
			JSONObject msg = new JSONObject();
			msg.put("senderNo", chatMessage.getSenderNo());
			msg.put("senderName" , SharedPref.getInstance(context).getUserName());
			msg.put("receiverNo", chatMessage.getReceiverNo()); 
			msg.put("type", chatMessage.getTypeInString());
			// A non-empty image URL replaces the text, so a message with image URL "x.jpg" and
			// text "hi" posts content "x.jpg"; a null or empty URL falls back to the text.
			if(chatMessage.getImageUrl()!=null && !chatMessage.getImageUrl().equals(""))
				msg.put("content", chatMessage.getImageUrl()); 
			else
				msg.put("content", chatMessage.getMessage()); 
			params.put("msg", msg);
			Log.e("sendChatMessage",params.toString());
			 
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The post comes after the catch, so the request is sent even if building the JSON stopped
		// partway.
		AQuery aq = new AQuery(context);
		post(aq, getChatUrl(), params, mAjax);
	}	
	/**
	* Posts the text of a chat message to the given mobile number.
	* 
	* @param context : Context of calling activity
	* @param mobileNumber : Mobile Number of the receiver
	* @param chatMessage : Message to send
	* @param mAjax : Ajax Callback Object
	*/
	public static void sendChatImage(Context context, String mobileNumber, ChatMessage  chatMessage,AjaxCallback<String> mAjax) { 
		JSONObject params = new JSONObject();
		
		try {
			
			// Here phoneNo and senderNo sit at the top level, the sender number is read from
			// SharedPref, and msg carries only the fixed type txt and the message text.
			params.put("phoneNo", mobileNumber);
			params.put("senderNo", SharedPref.getInstance(context).getUserNumber());  
			JSONObject msg = new JSONObject();
			msg.put("type", "txt");
			 
			msg.put("content", chatMessage.getMessage()); 
			 
			
			params.put("msg", msg);
			Log.e("sendChatMessage",params.toString());
			 
		} catch (JSONException e) {
			e.printStackTrace();
		}

		AQuery aq = new AQuery(context);
		post(aq, getChatUrl(), params, mAjax);
	}
	public static void setImageUrlOnProfile(Context context, String phoneNo , String imagePath , AjaxCallback<String>  callback){
		JSONObject params = new JSONObject();
		try {
			params.put("phoneNo",phoneNo);
			params.put("image",imagePath);
			Log.e("updateProfilePic",params.toString());
			
			AQuery aq = new AQuery(context);
			// The request is sent only when the JSON was built without an exception.
			post(aq, getMethodToSetProfileImageOfUser(), params, callback);
		} catch (JSONException e) {
			 
			e.printStackTrace();
		} 
		
		
		
	}
	/**
	 * @param context
	 * @param firstName first name of user
	 * @param lastName last name of user
	 * @param phoneNo mobile number of user
	 * @param gcmRegId GCM registration id
	 * @param callback Object of Ajax Callback
	 */

	public static void requestRegistration(Context context,String firstName,String lastName ,String phoneNo,String gcmRegId, AjaxCallback<String> callback) {
		JSONObject param = new JSONObject();
		try {
			param.put("firstName", firstName);
			param.put("lastName", lastName);
			param.put("phoneNo", phoneNo);
			param.put("gcmRegId", gcmRegId);  
			
		  	// The details are saved locally before the server answers, so they stay stored even if
		  	// registration then fails.
		  	SharedPref.getInstance(context).setUserDetails(firstName, phoneNo,phoneNo);
		  	Log.e("requestRegistration", param.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
 		AQuery aq = new AQuery(context);
 		post(aq, getUrlRegister(), param, callback);
 	}

	/**
	 * Call method to get the list of chat users.
	 * 
	 * @param context : Context of calling activity
	 * @param callback Object of Ajax Callback
	 */
	public static void getUserList(Context context, AjaxCallback<String> callback) {
		AQuery aq = new AQuery(context);
		// This three-argument ajax call makes a GET request, not a JSON POST.
		aq.ajax(getUserListUrl(), String.class, callback); 
	}
	
	public static void UploadProfileImageToServer(final Context con,String image_path, final String filename, final ImageUploaded interfaceObj) {

 		
 		 	
 		// The whole file is decoded into memory before Support.bitmapToString turns it into a
 		// string.
 		Bitmap bmp = BitmapFactory.decodeFile((new File(image_path)).getAbsolutePath());
 		
		final String image =  Support.bitmapToString(bmp);
	 	

		List<NameValuePair> pair = new ArrayList<NameValuePair>();
	
		// The server receives the name with .jpeg appended, so filename is expected without an
		// extension.
		pair.add(new BasicNameValuePair("filename", filename+".jpeg"));
		pair.add(new BasicNameValuePair("image", image));
 
		new HitPHPService(con, pair, new TaskCompleted() {

			@Override
			public void onResponse(int reqCode, String result) {

				// A null or empty reply, any other developerMessage or a parse error all end in
				// onImageUploadedResult(0, "").
				if (result != null && !result.equals("")) {

					try {
						JSONObject obj = new JSONObject(result);
						if (obj.getString("developerMessage").equals(
								"FILE_UPLOADED")) {
							final String image_url = removeExtraSlash(obj
									.getString("successMessage"));
							Log.d("ImageUrl", image_url);
							
					 		// The filename argument is sent as the phone number, and the
					 		// ImageUploaded result waits for this second request.
					 		setImageUrlOnProfile(con, filename, image_url, new AjaxCallback<String>(){
								@Override
								public void callback(String url, String data, AjaxStatus status) {
									
									try{
										JSONObject obj = new JSONObject(data);
										// Success is reported with the cleaned URL only when the
										// profile endpoint answers PATH_UPDATED; an unparseable
										// reply reports 0.
										if(obj.getString("developerMessage").equals("PATH_UPDATED")){
											interfaceObj.onImageUploadedResult(1, image_url);
										}else{
											interfaceObj.onImageUploadedResult(0, "");
										}
									}catch(Exception e){
										e.printStackTrace();
										interfaceObj.onImageUploadedResult(0, "");
									}
									Log.d("data", ""+data);
									Log.d("status", ""+status.getMessage());
								}
									
							});
							
						} else {
							interfaceObj.onImageUploadedResult(0, "");
							
						}
					} catch (Exception e) {
						e.printStackTrace();
						interfaceObj.onImageUploadedResult(0, "");
					}
				} else {
					interfaceObj.onImageUploadedResult(0, "");
				}
			}

		}, getMethodToUploadImageOnServer(),false, 1).execute();

	}
	
	public static String removeExtraSlash(String data) {
		
		// String.replace makes one pass over non-overlapping pairs: "a//b" becomes "a/b", but
		// "a///b" becomes "a//b".
		return data.replace("//", "/");
	}

	public static void UploadChatImageToServer(Context con,String image_path, final String filename, final ImageUploaded interfaceObj) {
 
 		Bitmap bmp = BitmapFactory.decodeFile((new File(image_path)).getAbsolutePath());
 		
		final String image =  Support.bitmapToString(bmp);
 

		List<NameValuePair> pair = new ArrayList<NameValuePair>();
	
		pair.add(new BasicNameValuePair("filename", filename+".jpeg"));
		pair.add(new BasicNameValuePair("image", image));
 

		new HitPHPService(con, pair, new TaskCompleted() {

			@Override
			public void onResponse(int reqCode, String result) {

				if (result != null && !result.equals("")) {

					try {
						JSONObject obj = new JSONObject(result);
						if (obj.getString("developerMessage").equals(
								"FILE_UPLOADED")) {
							// The returned successMessage is passed on unchanged, and no profile
							// update follows.
							final String image_url =  (obj
									.getString("successMessage"));
							interfaceObj.onImageUploadedResult(1, image_url);
							
						} else {
							interfaceObj.onImageUploadedResult(0, "");
							
						}
					} catch (Exception e) {
						interfaceObj.onImageUploadedResult(0, "");
					}
				} else {
					interfaceObj.onImageUploadedResult(0, "");
				}
			}

		}, getMethodToUploadImageOnServer(),false, 1).execute();

	}
}
