/*
 * Displays a conversation's messages in two layouts: messages the user sent use the right-hand
 * layout and all others the left-hand one. For a row with an image URL, the message text is taken
 * as a local file path, and the picture is shown from that file. Tapping the picture opens
 * FullImage through the static fragment manager. New messages are appended one at a time with
 * updatedItems. Binding an incoming message with read flag 1 and a nonzero timestamp passes it to
 * dataHouse.updateReadFlag.
 */
package com.zennoro.chat.chatmodule;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennoro.chat.R;
import com.zennoro.chat.configs.DataHouse;
import com.zennoro.chat.models.FriendItem;
import com.zennoro.chat.phputil.Support;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.MessageView> {

    List<ChatMessage> chatList;
    Context mContext;
    DataHouse dataHouse;
    OnInfoClick infoListener;
    /**
     * Static because the static MessageView holders have no reference to the adapter. Each new
     * adapter overwrites it, so every holder uses the fragment manager of the most recently
     * created adapter.
     */
    static FragmentManager fm;

    public interface OnInfoClick {
        void findInfo(FriendItem item);
    }

    public ChatAdapter(List<ChatMessage> chatList, Context context, FragmentManager sfm) {
        // A null list is swapped for an empty one, so updatedItems can always add to it.
        if (chatList == null) {
            chatList = new ArrayList<ChatMessage>();
        }
        dataHouse = new DataHouse(context);
        fm = sfm;
        this.chatList = chatList;
        this.mContext = context;
    }

    public void setInfoListener(OnInfoClick onInfoClick) {
        this.infoListener = onInfoClick;
    }


    @Override
    public MessageView onCreateViewHolder(ViewGroup parent, int viewType) {
        MessageView viewHolder;
        // View type 0, which getItemViewType gives for the user's own messages, gets the
        // right-hand layout. Type 1 gets the left-hand one.
        if (viewType == 0) {
            View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_right, parent, false);
            viewHolder = new MessageView(rowView);
        } else {
            View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_left, parent, false);
            viewHolder = new MessageView(rowView);
        }

        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        ChatMessage message = chatList.get(position);
        if (message.isFromMe()) {
            return 0;
        } else {
            return 1;
        }

    }

    /**
     * Adds to the same list object the constructor received, so the caller's list grows too. With
     * 5 messages before the add, the new one is announced as inserted at index 5. If that
     * notification throws, a full refresh is done instead.
     */
    public void updatedItems(ChatMessage messagesItem) {
        chatList.add(messagesItem);
        try {
            notifyItemInserted(chatList.size() - 1);
        } catch (Exception e) {
            notifyDataSetChanged();
        }

    }

    @Override
    public void onBindViewHolder(final MessageView holder, final int position) {
        ChatMessage row = chatList.get(position);
        // Clears the picture and tag first. A recycled holder could otherwise show or open the
        // previous row's image. Both are set again only when a local file exists.
        holder.ivImage.setImageDrawable(null);
        holder.ivImage.setTag(null);
        if (row.isFromMe()) {
            holder.llProgress.setVisibility(View.GONE);
            // An image message keeps its local file path in the message text. The picture is set
            // only when that file exists.
            if (row.getImageUrl() != null && !row.getImageUrl().equals("")) {
                if (row.getMessage() != null && !row.getMessage().equals("") && new File(row.getMessage()).exists()) {
                    holder.ivImage.setImageURI(Uri.fromFile(new File(row.getMessage())));
                    holder.ivImage.setTag(row.getMessage());
                }
                // The image area is shown even when no file was found, leaving it blank with no
                // tag.
                holder.rlImage.setVisibility(View.VISIBLE);
                holder.chatText.setVisibility(View.GONE);
            } else {
                holder.chatText.setText(row.getMessage());
                holder.rlImage.setVisibility(View.GONE);
                holder.chatText.setVisibility(View.VISIBLE);
            }

        } else {
            // This runs on every bind of such a row, including rebinds after scrolling, not only
            // the first time it is shown.
            if (row.getIsRead() == 1 && row.getTimeStamp() != 0) {
                dataHouse.updateReadFlag(row);
            }
            // Both sides hide the progress area the same way.
            holder.llProgress.setVisibility(View.GONE);
            if (row.getImageUrl() != null && !row.getImageUrl().equals("")) {
                if (row.getMessage() != null && !row.getMessage().equals("") && new File(row.getMessage()).exists()) {
                    holder.ivImage.setImageURI(Uri.fromFile(new File(row.getMessage())));
                    holder.ivImage.setTag(row.getMessage());
                }
                holder.rlImage.setVisibility(View.VISIBLE);
                holder.chatText.setVisibility(View.GONE);
            } else {
                holder.chatText.setText(row.getMessage());
                holder.rlImage.setVisibility(View.GONE);
                holder.chatText.setVisibility(View.VISIBLE);
            }


        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (null != chatList ? chatList.size() : 0);
    }


    /**
     * The holder is its own click listener, but only ivImage is registered, so only taps on the
     * picture reach onClick.
     */
    static class MessageView extends RecyclerView.ViewHolder implements View.OnClickListener {


        CircleImageView profileImage;
        TextView chatText;
        LinearLayout llProgress;
        RelativeLayout rlImage;
        ImageView ivImage;

        public MessageView(View view) {

            super(view);
            profileImage = view.findViewById(R.id.player_profile_image);
            chatText = view.findViewById(R.id.text_message);
            llProgress = view.findViewById(R.id.llProgress);
            rlImage = view.findViewById(R.id.rlImage);
            ivImage = view.findViewById(R.id.ivImage);

            ivImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // A null tag means no local file was found at bind time, so the tap does nothing.
            if (v.getTag() != null) {
                Fragment f = new FullImage();
                Bundle b = new Bundle();
                // FullImage reads the path back under this same "imgPath" key.
                b.putString("imgPath", v.getTag().toString());
                f.setArguments(b);
                Support.startFragment(fm, f);
            }

        }
    }
}
