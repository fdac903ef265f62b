/*
 * Shows a dialog with an on-screen digit keypad that builds a code in a text field, and also reads
 * a scanner that sends key events. Construction inflates the layout, routes every keypad button
 * through the single onClick, and creates a ScanKeyManager that forwards its results to mListener.
 * All key events go to that manager instead of the field, so the field changes only through keypad
 * taps. Callers must set the cancel and confirm listeners before the matching buttons can be
 * tapped, and must set the scan listener to receive scanned values.
 */
package com.tellanor.facepay.util

import android.app.Dialog
import android.content.Context
import android.view.KeyEvent
import android.view.View
import com.tellanor.facepay.R
import com.tellanor.facepay.databinding.LayoutNumberBinding

class NumberDialog : Dialog, View.OnClickListener {

    var mListener: OnScanDialogListener? = null
    /**
     * Created in initView, so it exists before any key event reaches dispatchKeyEvent.
     */
    lateinit var scanKeyManager: ScanKeyManager

    lateinit var dialog: NumberDialog
    lateinit var numberBinding: LayoutNumberBinding
    var cancelListener: OnCancelListener? = null
    var confirmListener: OnConfirmListener? = null

    interface OnCancelListener {
        fun close()
    }

    interface OnConfirmListener {

        fun confirm(num: String)
    }

    interface OnScanDialogListener {
        fun onScanResult(scanValue: String?)
    }

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        initView()
    }

    /**
     * 初始化布局
     */
    private fun initView() {
        numberBinding = LayoutNumberBinding.inflate(layoutInflater)
        setContentView(numberBinding.root)
        setCanceledOnTouchOutside(false)

        numberBinding.dialogClose.setOnClickListener(this)
        // The input field is registered too, but its id matches no branch in onClick, so tapping
        // it does nothing there.
        numberBinding.editGoodsCode.setOnClickListener(this)
        numberBinding.numberClear.setOnClickListener(this)
        numberBinding.numberDelete.setOnClickListener(this)
        numberBinding.numberEight.setOnClickListener(this)
        numberBinding.numberFive.setOnClickListener(this)
        numberBinding.numberFour.setOnClickListener(this)
        numberBinding.numberNine.setOnClickListener(this)
        numberBinding.numberOne.setOnClickListener(this)
        numberBinding.numberSeven.setOnClickListener(this)
        numberBinding.numberSix.setOnClickListener(this)
        numberBinding.numberTwo.setOnClickListener(this)
        numberBinding.numberThree.setOnClickListener(this)
        numberBinding.numberZero.setOnClickListener(this)
        numberBinding.numberOkTop.setOnClickListener(this)
        numberBinding.numberOkBottom.setOnClickListener(this)


        commonUtil.disableShowInput(numberBinding.editGoodsCode)

        // 将扫描结果转发给对话框监听器
        scanKeyManager = ScanKeyManager(object : ScanKeyManager.OnScanValueListener {
            override fun onScanValue(scanValue: String) {
                mListener?.onScanResult(scanValue)
            }
        })
    }


    fun setHint(hint: String) {
        numberBinding.editGoodsCode.hint = hint
    }

    /**
     * 捕获扫描枪的按键返回值。实现 KeyEvent 回调功能。
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Returning true consumes every key event, including Back, so none reaches the input field
        // or the default dialog handling. Closing therefore relies on the close button.
        scanKeyManager.analysisKeyEvent(event)
        return true
    }

    fun setOnScanDialogListener(listener: OnScanDialogListener) {
        this.mListener = listener
    }


    override fun onClick(v: View?) {
        when (v?.id) {

            R.id.dialog_close -> {
                // The close button only notifies cancelListener and does not dismiss the dialog
                // itself. A listener must be set through setOnCancelListener beforehand, or the !!
                // throws.
                cancelListener!!.close()
            }

            R.id.number_one -> {
                numberBinding.editGoodsCode.append("1")
            }

            R.id.number_two -> {
                numberBinding.editGoodsCode.append("2")
            }

            R.id.number_three -> {
                numberBinding.editGoodsCode.append("3")
            }

            R.id.number_four -> {
                numberBinding.editGoodsCode.append("4")
            }

            R.id.number_five -> {
                numberBinding.editGoodsCode.append("5")
            }

            R.id.number_six -> {
                numberBinding.editGoodsCode.append("6")
            }

            R.id.number_seven -> {
                numberBinding.editGoodsCode.append("7")
            }

            R.id.number_eight -> {
                numberBinding.editGoodsCode.append("8")
            }

            R.id.number_nine -> {
                numberBinding.editGoodsCode.append("9")
            }

            R.id.number_zero -> {
                numberBinding.editGoodsCode.append("0")

            }
            R.id.number_clear -> {
                numberBinding.editGoodsCode.setText("")
            }
            R.id.number_delete -> {
                // Removes the last character. For "123" the length is 3, so delete(2, 3) leaves
                // "12"; an empty field is left as it is.
                val deleteIndex: Int = numberBinding.editGoodsCode.text.length
                if (deleteIndex > 0) {
                    numberBinding.editGoodsCode.text.delete(deleteIndex - 1, deleteIndex)

                }
            }

            R.id.number_ok_top -> {
                // Passes the typed text, which may be empty, to confirmListener, which must
                // already be set. The field is then cleared for the next entry, and the bottom OK
                // button does the same.
                confirmListener!!.confirm(
                    numberBinding.editGoodsCode.text.toString()
                )
                numberBinding.editGoodsCode.setText("")
            }
            R.id.number_ok_bottom -> {
                confirmListener!!.confirm(
                    numberBinding.editGoodsCode.text.toString()
                )
                numberBinding.editGoodsCode.setText("")
            }
        }

    }

    /**
     * Takes the nested NumberDialog.OnCancelListener, not DialogInterface.OnCancelListener. It is
     * an overload beside the framework Dialog method of the same name.
     */
    fun setOnCancelListener(cancelListener: OnCancelListener) {
        this.cancelListener = cancelListener
    }

    fun setOnConfirmListener(confirmListener: OnConfirmListener) {
        this.confirmListener = confirmListener
    }

}
