/*
 * Feeds a ListView with exchange records, one row per ExchangeListClass entry in the list passed
 * to the constructor. The adapter keeps a reference to that list, so the row count and the rows
 * follow whatever the list holds when the ListView asks. getView inflates a row only when the
 * ListView has none to recycle. It keeps the row's seven TextViews in an ExchangeListView stored
 * as the view's tag, and refills them on every call.
 */
package com.ralmenex.Controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralmenex.Model.ExchangeListClass;
import com.ralmenex.R;
import com.ralmenex.View.ExchangeListView;

import java.util.ArrayList;

public class ExchangeListAdaptor extends BaseAdapter {
    Context context;
    ArrayList<ExchangeListClass> exchange_list;

    public ExchangeListAdaptor(Context context, ArrayList<ExchangeListClass> exchange_list) {
        this.context = context;
        this.exchange_list = exchange_list;
    }

    @Override
    public int getCount() {
        return exchange_list.size();
    }

    @Override
    public Object getItem(int position) {
        return exchange_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, e.g. the third row has id 2.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExchangeListView holder;
        // A recycled row already carries its holder in the tag, so the findViewById lookups run
        // once per inflated row, not once per bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.exchange_row, parent, false);
            holder = new ExchangeListView(convertView.findViewById(R.id.tv_transaction), convertView.findViewById(R.id.tv_success),
                    convertView.findViewById(R.id.tv_BranchName), convertView.findViewById(R.id.tv_exchange_coins),
                    convertView.findViewById(R.id.tv_exchange_charges), convertView.findViewById(R.id.tv_total_coins),
                    convertView.findViewById(R.id.tv_date_time));
            convertView.setTag(holder);
        } else {
            holder = (ExchangeListView) convertView.getTag();
        }
        ExchangeListClass exchange = exchange_list.get(position);
        holder.getTv_transaction().setText(exchange.getTType());
        holder.getTv_success().setText(exchange.getTransStatus());
        holder.getTv_BranchName().setText(exchange.getBranchName());
        // Each of the three amounts gets a label prefix; the value follows exactly as the getter
        // returns it.
        holder.getTv_exchange_coins().setText("Coins : " + exchange.getExchange_Coin());
        holder.getTv_exchange_charges().setText("Charges : " + exchange.getExchange_Charges());
        holder.getTv_total_coins().setText("Total Coins : " + exchange.getTotal_Coin());
        // Date and time are joined with one space into a single line.
        holder.getTv_date_time().setText(exchange.getEntryDate() + " " + exchange.getEntryTime());
        return convertView;
    }
}
