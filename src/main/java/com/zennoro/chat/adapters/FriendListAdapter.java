/*
 * Shows friends as rows with a name, number, unread badge and profile picture, and hands the
 * tapped row's FriendItem to a registered listener. Callers replace the whole list through
 * updatedItems, which redraws every row. Each bind asks dataHouse for the unread count of the
 * row's phone number, so counts are read fresh on every bind rather than kept in the items.
 */
package com.zennoro.chat.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoro.chat.R;
import com.zennoro.chat.configs.DataHouse;
import com.zennoro.chat.configs.Font;
import com.zennoro.chat.models.FriendItem;
import com.zennoro.chat.phputil.Support;

import java.util.List;

public class FriendListAdapter extends RecyclerView.Adapter<FriendListAdapter.FriendView> {

    /**
     * The caller's list itself, not a copy, and updatedItems swaps the reference. It may be null,
     * in which case getItemCount reports 0.
     */
    List<FriendItem> friendList;
    Context mContext;
    /**
     * Null until setInfoListener is called, and taps are ignored while it stays null.
     */
    OnInfoClick infoListener;
    DataHouse dataHouse;

    public FriendListAdapter(List<FriendItem> friendList, Context context) {
        this.friendList = friendList;
        this.mContext = context;
        dataHouse = new DataHouse(context);
    }

    public interface OnInfoClick {
        void findInfo(FriendItem item);
    }

    /**
     * The click handlers read this field when the tap happens, so a listener set after rows are
     * bound still receives their taps.
     */
    public void setInfoListener(OnInfoClick onInfoClick) {
        this.infoListener = onInfoClick;
    }


    @Override
    public FriendView onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.friend_list_item, parent, false);
        return new FriendView(rowView);
    }

    /**
     * Takes the given list as is and calls notifyDataSetChanged, so every visible row rebinds and
     * also rereads its unread count.
     */
    public void updatedItems(List<FriendItem> friendItemList) {
        this.friendList = friendItemList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final FriendView holder, final int position) {


        FriendItem row = friendList.get(position);


        holder.friendName.setText(String.format("%s", row.firstName));

        // A count of 0 hides the badge and any other value shows it. For example, 3 makes it
        // visible with the text "3".
        int unreadCount = dataHouse.getUnreadCount(row.phoneNo);
        if (unreadCount == 0) {
            holder.unreadContainer.setVisibility(View.GONE);
        } else {
            holder.unreadContainer.setVisibility(View.VISIBLE);
        }
        // The text is set even while the badge is hidden, so a recycled row never keeps another
        // friend's count.
        holder.unreadCount.setText(String.format("%s", unreadCount + ""));
        holder.friendNumber.setText(String.format("%s", row.phoneNo));

        // The tag carries the row's item, so a click reports the friend bound to that view when it
        // is tapped, not a position captured at bind time.
        holder.itemView.setTag(row);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoListener != null) {
                    infoListener.findInfo((FriendItem) v.getTag());
                }
            }
        });

        // The link is mended in a copy, so the item keeps the server's link. A null link still
        // loads, which shows the placeholder in place of a recycled row's picture.
        String image = row.image;
        if (image != null) {
            if (image.contains("https:/") && !image.contains("https://")) {
                image = image.substring(7);//Remove first 7 characters
                image = "https://" + image;
                Log.d("row.image", image);
            }
        }
        Support.Glide.load(image).placeholder(R.drawable.def_profile_image).into(holder.profileImage);

    }


    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return (null != friendList ? friendList.size() : 0);
    }

    /**
     * Looks up a row's views once when the holder is created.
     */
    static class FriendView extends RecyclerView.ViewHolder {

        TextView friendName, friendNumber, unreadCount;
        ImageView profileImage;
        View unreadContainer;

        public FriendView(View view) {

            super(view);
            friendName = view.findViewById(R.id.friend_name);
            friendNumber = view.findViewById(R.id.friend_number);
            unreadContainer = view.findViewById(R.id.unread_container);

            unreadCount = view.findViewById(R.id.unread_count_text);
            profileImage = view.findViewById(R.id.player_profile_image);


            // Typefaces are set here, once per holder, so rebinding a recycled row never has to
            // set them again.
            friendName.setTypeface(Font.getInstance(view.getContext()).getNormal());
            friendNumber.setTypeface(Font.getInstance(view.getContext()).getNormal());
        }
    }
}
