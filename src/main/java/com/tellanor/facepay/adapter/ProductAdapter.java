package com.tellanor.facepay.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellanor.facepay.bean.ProductBean;
import com.tellanor.facepay.databinding.AdapterProductBinding;
import com.tellanor.facepay.util.Arith;

import java.math.BigDecimal;
import java.util.List;

/**
 * The retail cart: one row per goods with add, reduce and a typed quantity. After every change,
 * and once when the listener is set, the listener gets the totals. A quantity brought to 0
 * removes the row; an empty cart reports a payMoney of "0".
 */
public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ViewHolder> {

    public interface OnMoneyChangeListener {
        /**
         * payMoney: sum of price * num. payVipMoney: the member total, vipPrice * num for goods
         * with vipSet "1" and price * num for the rest. payNum: sum of num. vipSetMoney: sum of
         * vipPrice * num over the goods with a member price, "0" when there are none.
         */
        void onMoneyChange(String payMoney, String payVipMoney, String payNum, String vipSetMoney);
    }

    private final List<ProductBean> list;
    private final Context context;
    private OnMoneyChangeListener listener;

    public ProductAdapter(List<ProductBean> list, Context context) {
        this.list = list;
        this.context = context;
        // Goods added or removed through notifyDataSetChanged change the totals too.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyMoney();
            }
        });
    }

    public void setListener(OnMoneyChangeListener listener) {
        this.listener = listener;
        notifyMoney();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(AdapterProductBinding.inflate(LayoutInflater.from(context), parent, false));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ProductBean bean = list.get(position);
        AdapterProductBinding b = holder.binding;
        b.productName.setText(bean.getName());
        b.productSpecs.setText(bean.getSpecs());
        b.productPrice.setText("￥" + bean.getPrice());
        if ("1".equals(bean.getVipSet())) {
            b.productVipText.setVisibility(View.VISIBLE);
            b.productVipPrice.setVisibility(View.VISIBLE);
            b.productVipText.setText("会员价:");
            b.productVipPrice.setText("￥" + bean.getVipPrice());
        } else {
            b.productVipText.setVisibility(View.GONE);
            b.productVipPrice.setVisibility(View.GONE);
        }
        holder.setCount(bean.getNum());
    }

    /**
     * Sets the quantity of the row at position; 0 or less removes it.
     */
    private void changeNum(int position, BigDecimal num) {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (num.signum() <= 0) {
            list.remove(position);
            notifyDataSetChanged();
        } else {
            list.get(position).setNum(num.toPlainString());
            notifyMoney();
        }
    }

    private void notifyMoney() {
        if (listener == null) {
            return;
        }
        String payMoney = "0";
        String payVipMoney = "0";
        String payNum = "0";
        String vipSetMoney = "0";
        for (ProductBean bean : list) {
            String money = multiply(bean.getPrice(), bean.getNum());
            payMoney = Arith.add(payMoney, money);
            payNum = Arith.add(payNum, bean.getNum());
            if ("1".equals(bean.getVipSet())) {
                String vipMoney = multiply(bean.getVipPrice(), bean.getNum());
                payVipMoney = Arith.add(payVipMoney, vipMoney);
                vipSetMoney = Arith.add(vipSetMoney, vipMoney);
            } else {
                payVipMoney = Arith.add(payVipMoney, money);
            }
        }
        listener.onMoneyChange(payMoney, payVipMoney, payNum, vipSetMoney);
    }

    private static String multiply(String v1, String v2) {
        return new BigDecimal(v1).multiply(new BigDecimal(v2)).toPlainString();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final AdapterProductBinding binding;
        /** True while onBindViewHolder fills in the count, so that is not taken as typing. */
        private boolean settingCount;

        ViewHolder(AdapterProductBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            binding.add.setOnClickListener(v -> step(BigDecimal.ONE));
            binding.reduce.setOnClickListener(v -> step(BigDecimal.ONE.negate()));
            binding.productCount.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // An empty or unfinished entry keeps the last quantity until a number is typed.
                    if (settingCount || TextUtils.isEmpty(s)) {
                        return;
                    }
                    BigDecimal num;
                    try {
                        num = new BigDecimal(s.toString());
                    } catch (NumberFormatException e) {
                        return;
                    }
                    changeNum(getAdapterPosition(), num);
                }
            });
        }

        /** Adds delta to this row's quantity; a row brought to 0 is removed, not shown. */
        private void step(BigDecimal delta) {
            int pos = getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            BigDecimal num = new BigDecimal(list.get(pos).getNum()).add(delta);
            changeNum(pos, num);
            if (num.signum() > 0) {
                setCount(num.toPlainString());
            }
        }

        void setCount(String num) {
            settingCount = true;
            binding.productCount.setText(num);
            binding.productCount.setSelection(binding.productCount.getText().length());
            settingCount = false;
        }
    }
}
