/*
 * Feeds the navigation drawer list: a header row followed by one row per title from the
 * array_menus resource, leaving out the first array entry once a purchase is stored in
 * preferences. Each row's icon is chosen by matching its title against the menu string resources.
 * A tap passes the title to the OnMenuClickListener, which MainActivity supplies as itself.
 */
package com.prilavex.analogneonclock.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavex.analogneonclock.R;
import com.prilavex.analogneonclock.helper.AppPrefs;

import java.util.ArrayList;
import java.util.Arrays;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {
    private Context context;
    private ArrayList<String> menuItems;
    private OnMenuClickListener listener;
    public MenuAdapter(Context context,OnMenuClickListener listener) {
        this.context=context;
        this.listener=listener;
        String[] defaultMenus=context.getResources().getStringArray(R.array.array_menus);
        menuItems=new ArrayList<>();
        // With a stored purchase the first array entry is skipped. For an array of 7 titles that
        // leaves 6 rows plus the header, 7 in all, against 8 without a purchase.
        if (AppPrefs.getInstance().get(context.getString(R.string.prefKeyPurchase),false)){
            for (int i=0;i<defaultMenus.length;i++){
                if (i!=0)
                    menuItems.add(defaultMenus[i]);
            }
        }else {
            menuItems.addAll(Arrays.asList(defaultMenus));
        }
        // position 0 is the navigation header row
        menuItems.add(0,null);
    }

    @Override
    public int getItemCount() {
        return menuItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // View type 1 is the header and 2 a menu row; onCreateViewHolder and the holder
        // constructor branch on these values.
        if(position==0){
            return 1;
        }
        return 2;
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        if(viewType==1){
            v= LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.nav_header_main, parent,false);
            return new MenuViewHolder(v,viewType);
        }
        v= LayoutInflater.from(parent.getContext()).inflate(R.layout.row_menu_item, parent, false);
        return new MenuViewHolder(v,viewType);
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, int position) {

        // The header row has no title or listener, and its holder's fields are null, so binding
        // stops here.
        if(position==0){
            return;
        }
        final String title=menuItems.get(position);
        holder.titleView.setText(title);
        // Holders are recycled, so the ads label is hidden first and shown again only for the
        // support and more-apps rows.
        holder.adsView.setVisibility(View.GONE);
        if(title.equalsIgnoreCase(context.getString(R.string.menu_upgrade))){
            holder.iconView.setImageResource(R.drawable.ic_upgradetion);
        }else if(title.equalsIgnoreCase(context.getString(R.string.menu_support_to_developer))){
            holder.adsView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(R.drawable.ic_support);
        }else if(title.equalsIgnoreCase(context.getString(R.string.menu_moreapp))){
            holder.adsView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(R.drawable.ic_more_app);
        }else if(title.equalsIgnoreCase(context.getString(R.string.menu_feedback))){
            holder.iconView.setImageResource(R.drawable.ic_feedback);
        }else if(title.equalsIgnoreCase(context.getString(R.string.menu_contactus))){
            holder.iconView.setImageResource(R.drawable.ic_contact_us);
        }else if(title.equalsIgnoreCase(context.getString(R.string.menu_share))){
            holder.iconView.setImageResource(R.drawable.ic_share);
        }else if(title.equalsIgnoreCase(context.getString(R.string.menu_language))){
            holder.iconView.setImageResource(R.drawable.ic_language);
        }

    // The title is captured on each bind, so a recycled row reports the title it now shows.
    holder.container.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            listener.onMenuItemClick(title);
        }
    });
    }

    public interface OnMenuClickListener{
        void onMenuItemClick(String menuTitle);
    }

    /**
     * Views are looked up only for type 2 rows; in a header holder every field stays null.
     */
    public class MenuViewHolder extends RecyclerView.ViewHolder{
        private ImageView iconView;
        private TextView titleView,adsView;
        private LinearLayout container;
        public MenuViewHolder(View itemView,int viewType) {
            super(itemView);
            if(viewType==2) {
                container = itemView.findViewById(R.id.row_menu_item_llDrawerItem);
                titleView = itemView.findViewById(R.id.row_menu_item_tvDrawerItemName);
                adsView = itemView.findViewById(R.id.tvAds);
                iconView = itemView.findViewById(R.id.row_menu_item_ivDrawerItem);
            }
        }
    }
}
