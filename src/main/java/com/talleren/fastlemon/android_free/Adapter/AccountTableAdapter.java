/*
 * Flattens grouped AccountOperate lists into one adapterData list and binds it to settings rows.
 * It marks each group's last entry ItemTypeLast and appends an AccountOperate(true) entry after
 * every group. The itemType ordinals choose the view type and which row lines are drawn. Rows are
 * matched by title to add extras: the Feedback dot, the Daily Gift button and the Powerful Unblock
 * protocol button.
 */
package com.talleren.fastlemon.android_free.Adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kmgAndroid.kmgString;
import com.talleren.fastlemon.android_free.Model.AccountOperate;
import com.talleren.fastlemon.android_free.MoreActivity;
import com.talleren.fastlemon.android_free.R;
import com.talleren.fastlemon.android_free.View.ProtocolDialog;

import weldaNor.IosUiProcessFrameworkEntryPoint.UiProcessApi;

import java.util.ArrayList;
import java.util.List;

public class AccountTableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Null until a row titled Feedback is bound; after that it points at that row's green dot
     * view.
     */
    public View dot;
    private final Context mContext;
    private       List<List<AccountOperate>> mData;
    private final LayoutInflater layoutInflater;
    private       Activity       mActivity;
    private List<AccountOperate> adapterData;

    /**
     * Ordinals are stored in AccountOperate.itemType and returned as view types.
     */
    public enum ItemType {
        ItemTypeNormal, ItemTypeDivider, ItemTypeLast,
    }

    public AccountTableAdapter(Context context, Activity activity, List<List<AccountOperate>> arrayList) {
        mContext = context;
        mActivity = activity;
        mData = arrayList;
        layoutInflater = LayoutInflater.from(context);
        notifyDataSetChanged();
        adapterData = new ArrayList<>();
        for (List<AccountOperate> l : mData) {
            // Only the last index of each group is marked ItemTypeLast; other entries keep their
            // itemType.
            for (int i = 0; i < l.size(); i++) {
                if (i == l.size() - 1) {
                    l.get(i).itemType = ItemType.ItemTypeLast.ordinal();
                }
            }
            adapterData.addAll(l);
            // Appended after every group, including the final one.
            adapterData.add(new AccountOperate(true));
        }
    }

    /**
     * The divider type gets the header layout, which binds no data; every other type gets the
     * setting row layout.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == ItemType.ItemTypeDivider.ordinal()
                ? new DividerViewHolder(layoutInflater.inflate(R.layout.item_account_page_setting_header, parent, false))
                : new AccountViewHolder(layoutInflater.inflate(R.layout.item_account_page_setting, parent, false));
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof AccountViewHolder) {
            if (adapterData.get(position).itemType == ItemType.ItemTypeDivider.ordinal()) {
            } else {
                // Each line is set either way, because holders are recycled between rows.
                if (adapterData.get(position).itemType == ItemType.ItemTypeLast.ordinal()) {
                    ((AccountViewHolder) viewHolder).dividerLine.setVisibility(View.GONE);
                } else {
                    ((AccountViewHolder) viewHolder).dividerLine.setVisibility(View.VISIBLE);
                }
                // The top line shows only on position 0, and the bottom line only at the last
                // index of adapterData.
                if (position == 0) {
                    ((AccountViewHolder) viewHolder).topLine.setVisibility(View.VISIBLE);
                } else {
                    ((AccountViewHolder) viewHolder).topLine.setVisibility(View.GONE);
                }
                if (position == adapterData.size() - 1) {
                    ((AccountViewHolder) viewHolder).bottomLine.setVisibility(View.VISIBLE);
                } else {
                    ((AccountViewHolder) viewHolder).bottomLine.setVisibility(View.GONE);
                }
                ((AccountViewHolder) viewHolder).titleView.setText(adapterData.get(position).title);
                ((AccountViewHolder) viewHolder).icon.setImageResource(adapterData.get(position).iconId);
                ((AccountViewHolder) viewHolder).rootView.setOnClickListener(new View.OnClickListener() {
                    // The command is picked with the position captured at bind time.
                    public void onClick(View view) {
                        adapterData.get(position).command.run();
                    }
                });

                // The Feedback row's dot is kept in dot, so code outside the adapter can toggle it.
                if (adapterData.get(position).title == "Feedback") {
                    dot = ((AccountViewHolder) viewHolder).greenDot;
                }

                if (adapterData.get(position).hasNew) {
                    ((AccountViewHolder) viewHolder).greenDot.setVisibility(View.VISIBLE);
                } else {
                    ((AccountViewHolder) viewHolder).greenDot.setVisibility(View.GONE);
                }

                if (!kmgString.isNullOrEmpty(adapterData.get(position).version)) {
                    ((AccountViewHolder) viewHolder).version.setText(UiProcessApi.KmgTranslate(adapterData.get(position).version));
                } else {
                    ((AccountViewHolder) viewHolder).version.setText("");
                }

                if (adapterData.get(position).title == "Daily Gift") {
                    ((AccountViewHolder) viewHolder).giftButton.setVisibility(View.VISIBLE);
                    ((AccountViewHolder) viewHolder).giftButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            adapterData.get(position).command.run();

                        }
                    });

                    // A checked-in Daily Gift row shows a disabled button reading Preparing.
                    if (adapterData.get(position).hasCheckIn){
                        // change button to disabled
                        ((AccountViewHolder) viewHolder).giftButton.setEnabled(false);
                        ((AccountViewHolder) viewHolder).giftButton.setText("Preparing");
                    }
                } else {
                    ((AccountViewHolder) viewHolder).giftButton.setVisibility(View.GONE);
                }

                // Compared with the translated title. Clicking requires mActivity to be a
                // MoreActivity, because the dialog is fetched through that cast.
                if (adapterData.get(position).title.equals(UiProcessApi.KmgTranslate("Powerful Unblock"))) {
                    ((AccountViewHolder) viewHolder).protocolNoteButton.setVisibility(View.VISIBLE);
                    ((AccountViewHolder) viewHolder).protocolNoteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ProtocolDialog protocolDialog = ((MoreActivity)mActivity).getProtocolDialog();
                            protocolDialog.show();
                        }
                    });
                } else {
                    ((AccountViewHolder) viewHolder).protocolNoteButton.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Sums the group entries, adds one per group and subtracts one, so the final appended entry is
     * never shown. Groups of 3 and 2 fill adapterData with 7 entries but give 2 + 5 - 1 = 6.
     */
    public int getItemCount() {
        int number = 0;
        for (List<AccountOperate> l : mData) {
            number += l.size();
        }
        return mData.size() + number - 1;
    }

    /**
     * Only two types come back, so ItemTypeLast rows map to normal and use AccountViewHolder.
     */
    public int getItemViewType(int position) {
        return adapterData.get(position).itemType == ItemType.ItemTypeDivider.ordinal() ? ItemType.ItemTypeDivider
                .ordinal() : ItemType.ItemTypeNormal.ordinal();
    }

    /**
     * Linear scan that stops at the first index equal to position.
     */
    private boolean isInArray(int position, int[] dividerIndex) {
        boolean found = false;
        for (int index : dividerIndex) {
            if (position == index) {
                found = true;
                break;
            }
        }

        return found;
    }

    public static class AccountViewHolder extends RecyclerView.ViewHolder {
        Button giftButton;
        View bottomLine;
        View dividerLine;
        ImageView icon;
        RelativeLayout protocolNoteButton;
        View rootView;
        View greenDot;
        TextView titleView;
        View topLine;
        TextView version;
        ImageView cellRight;

        AccountViewHolder(View view) {
            super(view);
            rootView = view;
            giftButton = (Button) rootView.findViewById(R.id.button_gift);
            titleView = (TextView) rootView.findViewById(R.id.cell_title);
            icon = (ImageView) rootView.findViewById(R.id.cell_icon);
            dividerLine = rootView.findViewById(R.id.dividerLine);
            topLine = rootView.findViewById(R.id.topLine);
            bottomLine = rootView.findViewById(R.id.bottomLine);
            greenDot = rootView.findViewById(R.id.cell_new);
            version = (TextView) rootView.findViewById(R.id.cell_version);
            cellRight = (ImageView) rootView.findViewById(R.id.cell_right);
            protocolNoteButton = (RelativeLayout) rootView.findViewById(R.id.protocolNoteButton);

            // Placeholder listener; onBindViewHolder replaces it because rootView is this same
            // view.
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                }
            });
        }
    }

    public static class DividerViewHolder extends RecyclerView.ViewHolder {
        DividerViewHolder(View view) {
            super(view);
        }
    }
}
