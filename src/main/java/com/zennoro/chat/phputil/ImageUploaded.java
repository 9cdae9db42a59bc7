/*
 * Callback receiving an upload's response text with the caller's result type.
 */
package com.zennoro.chat.phputil;

public interface ImageUploaded {
    void onImageUploadedResult(int resultType, String response);
}
