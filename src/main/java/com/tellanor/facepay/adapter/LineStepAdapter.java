/*
 * Shows the magic-line steps as RecyclerView rows, each with the step name, its key text and two
 * click handlers. Edit does not pick a key itself: it passes the row's position to
 * setKeyCodeListener, which does the choosing. Clear empties key and keyCode on the StepBean held
 * in the list, then redraws. The list is kept by reference, so the caller and the adapter share
 * the same StepBean objects.
 */
package com.tellanor.facepay.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.tellanor.facepay.bean.StepBean;
import com.tellanor.facepay.databinding.AdapterStepBinding;

import java.util.List;

/**
 * The magic-line key steps: each row shows the step name and its key. Edit asks the listener to
 * choose a key for that step; clear empties the step's key and code.
 */
public class LineStepAdapter extends RecyclerView.Adapter<LineStepAdapter.ViewHolder> {

    public interface setKeyCodeListener {
        void onListener(int pos);
    }

    private final Context context;
    private final List<StepBean> list;
    /**
     * Null until setListener is called; edit clicks do nothing until then.
     */
    private setKeyCodeListener listener;

    public LineStepAdapter(Context context, List<StepBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setListener(setKeyCodeListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(AdapterStepBinding.inflate(LayoutInflater.from(context), parent, false));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        StepBean bean = list.get(position);
        holder.binding.textStepName.setText(bean.getName());
        holder.binding.textKey.setText(bean.getKey());
        holder.binding.textEdit.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read when the click happens, not taken from bind time, because
                // rows can move after they are bound.
                listener.onListener(holder.getAdapterPosition());
            }
        });
        holder.binding.textClear.setOnClickListener(v -> {
            // Like edit, clear looks up the step by the position at click time.
            StepBean step = list.get(holder.getAdapterPosition());
            step.setKey("");
            step.setKeyCode("");
            // Rebinds every row so the emptied key text shows at once.
            notifyDataSetChanged();
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final AdapterStepBinding binding;

        ViewHolder(AdapterStepBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
