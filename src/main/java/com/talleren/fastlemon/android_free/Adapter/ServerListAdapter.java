/*
 * Binds CountryCluster entries to server rows showing a translated name, an icon, a lock and a
 * check mark. A row counts as unlocked when it is at position 0, the user is subscribed, or the
 * cluster has defaultUnlock set. Tapping a locked row opens SubscriptionActivity for a result;
 * tapping an unlocked row runs the cluster's runnable. The row marked onUse gets the shared
 * transition name on Lollipop and later.
 */
package com.talleren.fastlemon.android_free.Adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talleren.fastlemon.android_free.ChooseServerActivity;
import com.talleren.fastlemon.android_free.Model.CountryCluster;
import com.talleren.fastlemon.android_free.R;
import com.talleren.fastlemon.android_free.SubscriptionActivity;
import com.talleren.fastlemon.android_free.XActivity;

import weldaNor.IosUiProcessFrameworkEntryPoint.UiProcessApi;

import java.util.List;

public class ServerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final ChooseServerActivity mContext;
    private       List<CountryCluster> adapterData;
    private final LayoutInflater       layoutInflater;

    public ServerListAdapter(ChooseServerActivity context, List<CountryCluster> arrayList) {
        mContext = context;
        adapterData = arrayList;
        layoutInflater = LayoutInflater.from(context);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ServerListViewHolder(layoutInflater.inflate(R.layout.item_choose_server, parent, false));
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof ServerListViewHolder) {
            ((ServerListViewHolder) viewHolder).name.setText(UiProcessApi.KmgTranslate(adapterData.get(position).CountryName));
            ((ServerListViewHolder) viewHolder).icon.setImageDrawable(adapterData.get(position).Icon);
            ((ServerListViewHolder) viewHolder).iconLock.setVisibility(View.VISIBLE);
            // The lock is first shown and then hidden for unlocked rows, so a recycled holder
            // never keeps the previous row's state.
            if (position == 0 || UiProcessApi.IsSubscribed() || adapterData.get(position).defaultUnlock) {
                ((ServerListViewHolder) viewHolder).iconLock.setVisibility(View.GONE);
            }

            if (adapterData.get(position).onUse) {
                // the check mark is shown only for servers the user may use
                if (UiProcessApi.IsSubscribed() || adapterData.get(position).defaultUnlock || position == 0) {
                    ((ServerListViewHolder) viewHolder).choosedIcon.setVisibility(View.VISIBLE);
                }  else {
                    ((ServerListViewHolder) viewHolder).choosedIcon.setVisibility(View.GONE);
                }
                // Only the selected row carries the transition name and the others clear it, so
                // one view at a time is the shared element. setTransitionName needs API 21.
                if (XActivity.UpAndroidLollipop()) {
                    ((ServerListViewHolder) viewHolder).icon.setTransitionName("onChoosedServerName");
                }
            } else {
                if (XActivity.UpAndroidLollipop()) {
                    ((ServerListViewHolder) viewHolder).icon.setTransitionName("");
                }

                ((ServerListViewHolder) viewHolder).choosedIcon.setVisibility(View.GONE);
            }

            ((ServerListViewHolder) viewHolder).rootView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Locked rows open the subscription page with ChooseServerActivity's request
                    // code, which it gets back in onActivityResult. Unlocked rows run their own
                    // action.
                    if(!UiProcessApi.IsSubscribed() && position != 0 && !adapterData.get(position).defaultUnlock) {
                        UiProcessApi.EnterSubscriptionPageByChooseServer();
                        Intent intent = new Intent(mContext, SubscriptionActivity.class);
                        mContext.startActivityForResult(intent, ChooseServerActivity.SubscriptionPageCode);
                    }else {
                        // Each cluster supplies its own action.
                        adapterData.get(position).runnable.run();
                    }
                }
            });
        }
    }

    public int getItemCount() {
        return adapterData.size();
    }

    public static class ServerListViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        View rootView;
        ImageView choosedIcon;
        ImageView iconLock;

        ServerListViewHolder(View view) {
            super(view);
            rootView = view;
            icon = (ImageView) rootView.findViewById(R.id.icon);
            name = (TextView) rootView.findViewById(R.id.name);
            choosedIcon = (ImageView) rootView.findViewById(R.id.icon_choose);
            iconLock = (ImageView) rootView.findViewById(R.id.icon_lock);

            // Placeholder; onBindViewHolder replaces it, since rootView is this view.
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                }
            });
        }
    }
}
