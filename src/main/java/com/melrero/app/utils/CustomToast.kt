/*
 * Builds a Toast whose view is inflated from toast_custom, puts the message into its tv_prompt
 * text view and centres it on screen. The two-argument constructor defaults to LENGTH_SHORT, and
 * show displays the toast.
 */
package com.melrero.app.utils

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.melrero.app.R

class CustomToast {
    private val toast:Toast
    private val textView:TextView

    constructor(context: Context?, message: String) : this(context, message, Toast.LENGTH_SHORT)
    constructor(context: Context?, message: String, duration:Int) {
        toast = Toast(context)
        toast.duration = duration
        val inflate = View.inflate(context, R.layout.toast_custom, null)
        textView = inflate.findViewById(R.id.tv_prompt)
        textView.text = message
        toast.view = inflate
        toast.setGravity(Gravity.CENTER,  0, 0)
    }

    fun show(){
        toast.show()
    }
}
