/*
 * Feeds an ExpandableListView where each group is one card from the shared card list and each
 * group's children are a header row, one row per order, and, when paging is on, a trailing "show
 * more" row. The activity owns both lists and passes them by reference, so its changes appear here
 * after notifyDataSetChanged. Paging turns on once setLoadedPage receives an order total above
 * ten. Tapping an order opens OrderDetail with that Order. Tapping the footer advances the
 * activity's static page counter and fetches the next page on a new thread.
 */
package com.tordevia.tangshan.page;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordevia.tangshan.R;
import com.tordevia.tangshan.bean.CardsBean;
import com.tordevia.tangshan.bean.Order;

import java.io.Serializable;
import java.util.List;

/**
 * 交易记录适配器
 */
class RecordsAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<CardsBean> cards;
    private List<List<Order>> orderGroups;
    /**
     * Holds the order total plus one and stays 0 until setLoadedPage runs, so the footer row is
     * off by default; every "> 11" check below means "more than ten orders", one server page.
     */
    private int loadedPage;

    public RecordsAdapter(Context context, List<CardsBean> cards, List<List<Order>> orderGroups) {
        this.context = context;
        this.cards = cards;
        this.orderGroups = orderGroups;
    }

    //根据订单总数设置，值为总数加一
    public void setLoadedPage(int totalCount) {
        // Example: a total of 25 gives 26, which turns paging on; a total of 10 gives 11, which
        // leaves it off.
        loadedPage = totalCount + 1;
    }

    // 1、getChild，子项条目
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        Object obj = null;
        // With paging on, the index equal to the group's size is answered with an empty string
        // instead of an order; every other index is read straight from the list.
        if (loadedPage > 11) {
            if (childPosition == orderGroups.get(groupPosition).size()) {
                obj = "";

            } else {
                obj = orderGroups.get(groupPosition).get(childPosition);
            }
        } else {
            obj = orderGroups.get(groupPosition).get(childPosition);
        }
        return obj;
    }

    // 2、getChildId，子项条目 id 映射
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child position doubles as the id; hasStableIds returns false, so ids need not survive
        // data changes.
        return childPosition;
    }

    // 3、getChildView，子项条目视图
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        // This is false only at childPosition == size + 1, the footer slot. Child 0 is the header
        // and child n (n ≥ 1) shows order n - 1. The recycled view is ignored and a fresh layout
        // is inflated every time.
        if (childPosition - 1 != orderGroups.get(groupPosition).size()) {
            if (childPosition == 0) {
                view = LayoutInflater.from(context).inflate(R.layout.order_title, null);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.order_item, null);
                RelativeLayout relativeLayout = view.findViewById(R.id.content);

                OrderItemHolder holder = new OrderItemHolder();
                view.setTag(holder);

                holder.moneyView = view.findViewById(R.id.order_moneny);
                holder.timeView = view.findViewById(R.id.order_orderTime);
                holder.stateView = view.findViewById(R.id.order_orderState);

                // Children are offset by one because of the header row, so order index =
                // childPosition - 1.
                String moneny = orderGroups.get(groupPosition).get(childPosition - 1).getOrderMoney();
                String orderTime = orderGroups.get(groupPosition).get(childPosition - 1).getOrderTime();
                String orderState = orderGroups.get(groupPosition).get(childPosition - 1).getOrderState();
                holder.moneyView.setText(moneny + "");
                // orderTime must be at least eight characters; its first four, next two and next
                // two are joined with hyphens. A shorter string throws
                // StringIndexOutOfBoundsException.
                holder.timeView.setText(orderTime.substring(0, 4) + "-"
                        + orderTime.substring(4, 6) + "-"
                        + orderTime.substring(6, 8));
                String supplyTime = orderGroups.get(groupPosition).get(childPosition - 1).getSupplyTime();
                // orderState must parse as an integer or NumberFormatException is thrown. Each
                // known code only picks a colour, state 1 is the only one given visible text, and
                // codes not listed keep the layout's default text and colour.
                if (Integer.valueOf(orderState) == 0) {

                    holder.stateView.setText("");
                    holder.stateView.setTextColor(Color.RED);
                } else if (Integer.valueOf(orderState) == 1) {//待补登

                    holder.stateView.setText("已付款，待补登");
                    holder.stateView.setTextColor(Color.RED);

                    // Bold and underline are added only when the order has a supply time. setFlags
                    // replaces all of the paint's flags rather than adding to them.
                    if (supplyTime != null && !supplyTime.equals("")) {
                        holder.stateView.getPaint().setFlags(Paint.FAKE_BOLD_TEXT_FLAG | Paint.UNDERLINE_TEXT_FLAG);
                    }
                } else if (Integer.valueOf(orderState) == 2) {

                    holder.stateView.setText("");
                    holder.stateView.setTextColor(Color.GREEN);
                } else if (Integer.valueOf(orderState) == 7) {

                    holder.stateView.setText("");
                    holder.stateView.setTextColor(Color.GRAY);
                } else if (Integer.valueOf(orderState) == 9) {

                    holder.stateView.setText("");
                    holder.stateView.setTextColor(Color.BLUE);
                } else if (Integer.valueOf(orderState) == 6) {

                    holder.stateView.setText("");
                    holder.stateView.setTextColor(Color.DKGRAY);
                } else if (Integer.valueOf(orderState) == 5) {

                    holder.stateView.setText("");
                    holder.stateView.setTextColor(Color.BLUE);
                } else if (Integer.valueOf(orderState) == 8) {

                    holder.stateView.setText("");
                    holder.stateView.setTextColor(Color.RED);
                }
                // The listener captures the final positions and looks the order up again in the
                // shared list when clicked, not when the row is bound.
                relativeLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(context, OrderDetail.class);
                        // The cast requires Order to implement Serializable, otherwise a
                        // ClassCastException is thrown here.
                        intent.putExtra("order", (Serializable) orderGroups.get(groupPosition).get(childPosition - 1));
                        context.startActivity(intent);
                    }
                });
            }
        }
        // Reached with paging on only at index size + 1, the last of the size + 2 children
        // reported by getChildrenCount.
        if (loadedPage > 11) {
            if (childPosition == orderGroups.get(groupPosition).size() + 1) {
                view = LayoutInflater.from(context).inflate(R.layout.item_show_more, null);
                TextView textView = view.findViewById(R.id.show_more);
                // Hides the link once every order is loaded. Example: total 23 gives loadedPage
                // 24; after three pages the size is 23, 23 + 1 = 24, and the link is hidden.
                if (orderGroups.get(groupPosition).size() + 1 == loadedPage) {
                    textView.setVisibility(View.GONE);
                }
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The static flags make fetchOrders append instead of replace, and the
                        // page number is incremented before the thread reads it. context must be a
                        // TransactionRecords, or the cast in run throws.
                        TransactionRecords.loadingMore = true;
                        TransactionRecords.currentPage++;
                        new Thread() {
                            @Override
                            public void run() {
                                ((TransactionRecords) context).fetchOrders(TransactionRecords.selectedCardNo, TransactionRecords.currentPage);
                            }
                        }.start();
                        // This refresh runs before the fetch returns; the activity refreshes again
                        // when its handler gets message 2060.
                        notifyDataSetChanged();
                    }
                });
            }
        }


        return view;
    }

    // 4、getChildrenCount，子项条目数
    @Override
    public int getChildrenCount(int groupPosition) {
        // An empty orderGroups gives 0 children for every group. Otherwise it is the header plus
        // the orders, plus the footer when paging is on: 10 orders with a total of 25 gives 12.
        int size = 0;
        if (loadedPage > 11) {
            if (orderGroups.size() == 0) {
                size = 0;
            } else {
                size = orderGroups.get(groupPosition).size() + 2;
            }
        } else {
            if (orderGroups.size() == 0) {
                size = 0;
            } else {
                size = orderGroups.get(groupPosition).size() + 1;
            }
        }

        return size;
    }

    // 5、getGroup，父项条目
    @Override
    public Object getGroup(int groupPosition) {
        return cards.get(groupPosition);
    }

    // 6、getGroupCount，父项条目数
    @Override
    public int getGroupCount() {
        // A null card list counts as no groups.
        return cards == null ? 0 : cards.size();
    }

    // 7、getGroupId，父项条目 id 映射
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    // 8、getGroupView，父项条目视图
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        // Group rows reuse the recycled view through the tagged holder, unlike child rows.
        CardGroupHolder holder;
        if (view == null) {
            holder = new CardGroupHolder();
            view = LayoutInflater.from(context).inflate(R.layout.cardno_item, null);
            holder.cardNoView = view.findViewById(R.id.order_cardno);
            holder.arrowView = view.findViewById(R.id.arrow);
            view.setTag(holder);
        } else {
            holder = (CardGroupHolder) view.getTag();
        }
        // Down arrow when expanded, up arrow when collapsed.
        if (isExpanded) {// true展开，false收起
            holder.arrowView.setBackgroundResource(R.drawable.down);
        } else {

            holder.arrowView.setBackgroundResource(R.drawable.up);
        }
        String nickName = cards.get(groupPosition).getNICKNAME();
        // A non-empty nickname is shown before the card number, separated by two spaces.
        if (nickName != null && !nickName.equals("")) {
            holder.cardNoView.setText(nickName + "  " + cards.get(groupPosition).getCARDNO());
        } else {
            holder.cardNoView.setText(cards.get(groupPosition).getCARDNO());
        }

        return view;
    }

    // 9、hasStableIds，id 是否稳定
    @Override
    public boolean hasStableIds() {
        return false;
    }

    // 10、isChildSelectable，子项是否允许选中
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class CardGroupHolder {
        TextView cardNoView;
        ImageView arrowView;
    }

    class OrderItemHolder {
        TextView moneyView;
        TextView timeView;
        TextView stateView;
    }

}
