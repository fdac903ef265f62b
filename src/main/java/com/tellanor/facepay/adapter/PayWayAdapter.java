/*
 * Binds each PayBean to a pay button labelled with its name and balance, so a name of N and a
 * balance of 12.50 show as "N(￥12.50)". Whether the fund can pay is decided at bind time from
 * isUse. Only the exact string "1" counts, so null, "0" or " 1" all show the not-enough warning. A
 * click on a usable row passes the row's current adapter position to OnPayListener.
 */
package com.tellanor.facepay.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellanor.facepay.bean.PayBean;
import com.tellanor.facepay.databinding.AdapterPayWayBinding;

import java.util.List;

/**
 * The member's ways to pay: one button per fund with its name and balance. A fund whose isUse
 * isn't "1" shows "余额不足" and its button does not pay.
 */
public class PayWayAdapter extends RecyclerView.Adapter<PayWayAdapter.ViewHolder> {

    public interface OnPayListener {
        void onPay(int position);
    }

    private final Context context;
    private final List<PayBean> payList;
    /**
     * Null until setListener is called; clicks do nothing until then.
     */
    private OnPayListener listener;

    public PayWayAdapter(Context context, List<PayBean> payList) {
        this.context = context;
        this.payList = payList;
    }

    public void setListener(OnPayListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(AdapterPayWayBinding.inflate(LayoutInflater.from(context), parent, false));
    }

    @Override
    public int getItemCount() {
        return payList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PayBean bean = payList.get(position);
        AdapterPayWayBinding b = holder.binding;
        b.payButton.setText(bean.getName() + "(￥" + bean.getBalance() + ")");
        // Calling equals on the literal keeps a null isUse from throwing; null reads as not
        // usable.
        boolean usable = "1".equals(bean.getIsUse());
        if (usable) {
            // Both branches set visibility because holders are reused; without this, a row once
            // bound as unusable would keep its warning.
            b.layoutNotEnough.setVisibility(View.GONE);
            b.textNotEnough.setVisibility(View.GONE);
        } else {
            b.layoutNotEnough.setVisibility(View.VISIBLE);
            b.textNotEnough.setVisibility(View.VISIBLE);
            b.textNotEnough.setText("余额不足");
        }
        b.payButton.setOnClickListener(v -> {
            // usable is the value captured at this bind, so an unusable fund never reaches the
            // listener.
            if (usable && listener != null) {
                listener.onPay(holder.getAdapterPosition());
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final AdapterPayWayBinding binding;

        ViewHolder(AdapterPayWayBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
