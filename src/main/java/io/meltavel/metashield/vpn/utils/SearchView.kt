/*
 * A search bar with two modes. In hint mode it shows a centered search icon and hint text. In
 * search mode it shows an edit field and a cancel icon at the end. Clicking the bar calls
 * searchState, which switches to search mode, clears and focuses the field, and opens the
 * keyboard. The cancel icon calls holderState to restore the hint and close the keyboard, then
 * calls onCancel. Typing and the keyboard action both send the current text to
 * searchCallback.onChange.
 */
package io.meltavel.metashield.vpn.utils

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import io.meltavel.metashield.vpn.R

class SearchView : RelativeLayout {

    /**
     * The owner must set this before the user can click the bar. Clearing the field in
     * searchState, typing, the keyboard action and cancel all call it, and reading an unset
     * lateinit throws.
     */
    lateinit var searchCallback: SearchCallback
    private var llHolder = LinearLayout(context)
    private val etSearch: EditText = EditText(context)
    private val ivCancel: ImageView = ImageView(context)

    constructor(context: Context) : super(context) {
        initState()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initState()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initState()
    }

    private fun initState() {
        setBackgroundResource(R.drawable.search_bg)
        llHolder.orientation = LinearLayout.HORIZONTAL
        var params = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        llHolder.layoutParams = params
        llHolder.gravity = Gravity.CENTER_VERTICAL
        var imageView = ImageView(context)
        imageView.setImageResource(R.drawable.ic_search)

        llHolder.addView(imageView)
        var textView = TextView(context)
        textView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        textView.gravity = Gravity.CENTER_VERTICAL
        textView.text = context.getString(R.string.S_TYPE_TO_SEARCH)
        textView.setTextAppearance(context, R.style.TextViewRobotoMedium)
        textView.alpha = .5f
        textView.setTextColor(resources.getColor(R.color.colorAccent))
        textView.textSize = 16f
        llHolder.addView(textView)
        addView(llHolder)


        params = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.CENTER_VERTICAL)
        params.addRule(RelativeLayout.ALIGN_PARENT_END)
        params.marginEnd = dpToPx(10)
        ivCancel.layoutParams = params
        ivCancel.setImageResource(R.drawable.ic_cancel_small)
        ivCancel.alpha = .3f
        ivCancel.setOnClickListener {
            holderState()
            searchCallback.onCancel()
        }
        addView(ivCancel)

        // The field spans the width but stops 40dp before the end, which leaves room for the
        // cancel icon placed 10dp from the end. It is added last, so it draws above the other
        // children.
        params = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.marginStart = dpToPx(10)
        params.marginEnd = dpToPx(40)
        params.addRule(RelativeLayout.CENTER_VERTICAL)
        etSearch.layoutParams = params
        etSearch.setPadding(0, 0, 0, 0)
        etSearch.setTextAppearance(context, R.style.TextViewRobotoMedium)
        etSearch.setTextColor(resources.getColor(R.color.dark_grey_blue))
        etSearch.background = null
        etSearch.setSingleLine()
        etSearch.imeOptions = EditorInfo.IME_ACTION_DONE
        // The action id is ignored, so Done or an Enter key both report the current text and hide
        // the keyboard. Returning true marks the action as handled.
        etSearch.setOnEditorActionListener { _, _, _ ->
            searchCallback.onChange(etSearch.text.toString())
            hideKeyboard()
            true
        }
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Reports the full text on every change, including the clear done by searchState.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                searchCallback.onChange(s.toString())
            }
        })
        addView(etSearch)
        setOnClickListener {
            searchState()
        }
        // Starts in hint mode, so the field and cancel icon stay hidden until the bar is clicked.
        holderState()
    }

    /**
     * Does not clear the typed text; only searchState resets it.
     */
    fun holderState() {
        llHolder.visibility = VISIBLE
        etSearch.visibility = GONE
        ivCancel.visibility = GONE
        hideKeyboard()
    }

    /**
     * Always starts from an empty field, so entering search mode again drops the previous query
     * and the watcher reports an empty string.
     */
    fun searchState() {
        llHolder.visibility = GONE
        etSearch.visibility = VISIBLE
        ivCancel.visibility = VISIBLE
        etSearch.setText("")
        etSearch.requestFocus()
        showKeyboard()
    }

    private fun showKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(etSearch, 0)
    }

    private fun hideKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the root view's window token, so the request targets this window rather than the
        // field alone.
        imm.hideSoftInputFromWindow(rootView.windowToken, 0)
    }

    /**
     * The inverse of dpToPx, without truncation: 30px at 480 dpi gives 10f.
     */
    fun pxToDp(px: Float): Float {
        return px / (context.resources.displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT.toFloat())
    }

    /**
     * Scales by densityDpi over 160 and truncates the result. At 480 dpi, 10dp gives 30px; at 420
     * dpi, 10 * 2.625 = 26.25 gives 26px.
     */
    fun dpToPx(dp: Int): Int {
        return (dp * (context.resources.displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT.toFloat())).toInt()
    }

    /**
     * onChange receives the whole current text, not a diff. onCancel runs after the view has
     * returned to hint mode.
     */
    interface SearchCallback {
        fun onChange(search: String)
        fun onCancel()
    }
}
